package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.ui.AddStepUI;
import com.sg.velviRel.gameLogic.ui.StartUI;
import com.sg.velviRel.gameLogic.ui.TaskFailed;
import com.sg.velviRel.gameLogic.ui.VictoryUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 5, passed before: 20 steps to swap its two striped gems together once. */
@RunWith(RobolectricTestRunner.class)
public class StepLevelTest {

	@Test
	public void wonReplayedAndLost() {
		Player p = Player.startWithSave(() -> Levels.frontier(6));
		Levels.openPanel(p, 5);
		Levels.begin(p);
		assertEquals("swap22:0/1", GameRank.task.toString());
		// the swap counts; the task done ends the level won
		Levels.swap(p, 2, 1, 2, 2);
		p.until("the swap counted", () -> GameRank.task.toString().equals("swap22:1/1"));
		p.until("the victory panel", 90, () -> p.has(GLayer.ui, VictoryUI.class));

		// Replay: the start panel, then the level anew on the same screen
		Object screen = p.device.screen();
		p.tap("anniuzi1.png@0,90");
		p.until("the start panel", () -> StartUI.isShow());
		Levels.begin(p);
		assertSame(screen, p.device.screen());
		assertEquals("swap22:0/1", GameRank.task.toString());
		assertEquals(20, GameRank.stepCount);

		// 20 moves with no such swap: the steps run out with the task undone, and more steps are offered
		for (int i = 0; i < 20; i++) {
			Levels.fill();
			Levels.swap(p, 1, 7, 0, 7);
			if (i < 19) {
				Levels.rest(p);
				assertEquals(19 - i, GameRank.stepCount);
			}
		}
		p.until("more steps offered", () -> p.has(GLayer.top, AddStepUI.class));
		assertFalse(GameRank.task.isCompleted());
		// refused: the level is lost, 5 lives with it
		p.tap("30");
		p.until("the failure panel", () -> p.has(GLayer.ui, TaskFailed.class));
		assertEquals(Global.life_max - 5, Global.life);
	}
}
