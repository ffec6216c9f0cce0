package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.ui.VictoryUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 10, timed: 600 points in 75 s. */
@RunWith(RobolectricTestRunner.class)
public class TimedLevelTest {

	@Test
	public void endsWhenTheClockRunsOut() {
		Player p = Player.startWithSave(() -> Levels.frontier(10));
		Levels.openPanel(p, 10);
		p.begin();
		assertTrue(GameRank.timeCount < 75);
		// the task done at once, the level goes on until the clock has run out
		Levels.rainbows(p);
		assertTrue(GameRank.timeCount > 0);
		p.until("the victory panel", 120, () -> p.has(GLayer.ui, VictoryUI.class));
		assertEquals(0, GameRank.timeCount, 0);
	}
}
