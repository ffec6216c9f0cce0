package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.ui.VictoryUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 35, a teach level: 1100 points in 15 steps, every step to be played. */
@RunWith(RobolectricTestRunner.class)
public class TeachLevelTest {

	@Test
	public void endsWhenTheStepsRunOut() {
		Player p = Player.startWithSave(() -> Levels.frontier(35));
		Levels.openPanel(p, 35);
		p.begin();
		// the task done at the first step, the level goes on to the last
		Levels.rainbows(p);
		for (int steps = 13; steps >= 0; steps--) {
			assertEquals(steps + 1, GameRank.stepCount);
			Levels.fill();
			p.swap(new int[] { 1, 7, 0, 7 });
			if (steps > 0) {
				Levels.rest(p);
			}
		}
		p.until("the victory panel", 90, () -> p.has(GLayer.ui, VictoryUI.class));
	}
}
