package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.ui.AddStepUI;
import com.sg.velviRel.gameLogic.ui.StartUI;
import com.sg.velviRel.gameLogic.ui.VictoryUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 5, passed before: 20 steps to swap its two striped gems together once. */
@RunWith(RobolectricTestRunner.class)
public class StepLevelTest {

	@Test
	public void wonReplayedAndOutOfSteps() {
		Player p = Player.startWithSave(() -> Levels.frontier(6));
		Levels.openPanel(p, 5);
		p.begin();
		assertEquals("swap22:0/1", GameRank.task.toString());
		// the swap counts; the task done ends the level won
		p.swap(new int[] { 2, 1, 2, 2 });
		p.until("the swap counted", () -> GameRank.task.toString().equals("swap22:1/1"));
		p.until("the victory panel", 90, () -> p.has(GLayer.ui, VictoryUI.class));

		// Replay (the level cut to 2 steps): the start panel, then the level anew on the same screen
		Data.getRankData(5).steps = 2;
		Object screen = p.device.screen();
		p.tap("anniuzi1.png@0,90");
		p.until("the start panel", () -> StartUI.isShow());
		p.begin();
		assertSame(screen, p.device.screen());
		assertEquals("swap22:0/1", GameRank.task.toString());
		assertEquals(2, GameRank.stepCount);

		// moves with no such swap: the steps run out with the task undone; more steps are offered
		Levels.fill();
		p.swap(new int[] { 1, 7, 0, 7 });
		Levels.rest(p);
		assertEquals(1, GameRank.stepCount);
		Levels.fill();
		p.swap(new int[] { 1, 7, 0, 7 });
		p.until("more steps offered", () -> p.has(GLayer.top, AddStepUI.class));
		assertEquals(0, GameRank.stepCount);
		assertFalse(GameRank.task.isCompleted());
	}
}
