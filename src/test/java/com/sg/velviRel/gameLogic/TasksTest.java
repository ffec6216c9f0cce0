package com.sg.velviRel.gameLogic;

import static com.sg.velviRel.gameLogic.Levels.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.net.RankingUp;
import com.sg.velviRel.gameLogic.ui.StartUI;
import com.sg.velviRel.gameLogic.ui.VictoryUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The task kinds, level after level from the frontier at 100 (each won opens the next): the boss
 * (100), points (101), ice (102), fruit (103), gems of a colour with points (104), a special swap
 * (105), line specials (106) and an L/T special (107). Each counts as the player plays and, once
 * done, ends its level won.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	@Test
	public void eachKindCountsAndEndsItsLevel() {
		Player p = Player.startWithSave(() -> Levels.frontier(100));
		Levels.openPanel(p, 100);
		p.begin();

		// the boss (row 1, col 4) loses a life for each gem of a line beside it: the swap of
		// (0,3) and (1,3) lines up row 0 over it and column 3 at its left, two hits
		assertEquals("boss:4/4", GameRank.task.toString());
		for (int left = 4; left > 0; left = done()) {
			Levels.fill();
			put(0, 0, 4);
			put(0, 0, 5);
			put(0, 1, 3);
			put(4, 0, 3);
			put(4, 2, 3);
			put(4, 3, 3);
			p.swap(new int[] { 0, 3, 1, 3 });
			int was = left;
			// a chain may have hit it once more: one life left takes one hit
			p.until("two hits", () -> done() <= Math.max(was - 2, 0));
			if (done() > 0) {
				Levels.settle(p);
			}
		}
		next(p);

		// points
		clearUntilWon(p);
		next(p);

		// ice: the whole board cleared breaks the single ice and cracks the double; again, all gone
		assertEquals("task50:0/25", GameRank.task.toString());
		Levels.swapRainbows(p);
		Levels.settle(p);
		assertTrue(done() >= 16);
		assertFalse(GameRank.task.isCompleted());
		Levels.swapRainbows(p);
		p.until("the ice gone", () -> GameRank.task.toString().equals("task50:25/25"));
		next(p);

		// fruit: three above a line at the bottom fall onto the exits and leave
		assertEquals("task63:0/3", GameRank.task.toString());
		Levels.fill();
		for (int col = 0; col < 3; col++) {
			put(63, 7, col);
		}
		put(0, 8, 0);
		put(0, 8, 1);
		put(1, 8, 2);
		put(0, 8, 3);
		p.swap(new int[] { 8, 2, 8, 3 });
		p.until("the fruit out", () -> GameRank.task.toString().equals("task63:3/3"));
		next(p);

		// 12 gems of colour 3 and 2480 points: a rainbow swapped with one clears the colour, the
		// level goes on for the points
		assertEquals("task2:0/12,star:2480", GameRank.task.toString());
		Levels.fill();
		put(54, 8, 3);
		put(2, 8, 4);
		p.swap(new int[] { 8, 3, 8, 4 });
		// read when the colour is done, before the gems falling in may chain to the points
		p.until("the colour done", () -> GameRank.task.toString().equals("task2:12/12,star:2480"));
		assertFalse(GameRank.task.isCompleted());
		clearUntilWon(p);
		next(p);

		// the striped pair of the level's own board
		p.swap(new int[] { 2, 1, 2, 2 });
		next(p);

		// two striped gems swapped: both go off
		assertEquals("hengshu:0/2", GameRank.task.toString());
		Levels.fill();
		put(10, 8, 3);
		put(12, 8, 4);
		p.swap(new int[] { 8, 3, 8, 4 });
		p.until("two line specials", () -> GameRank.task.toString().equals("hengshu:2/2"));
		next(p);

		// a wrapped gem in a line of three
		assertEquals("blade:0/1", GameRank.task.toString());
		Levels.fill();
		put(0, 8, 0);
		put(18, 8, 1);
		put(1, 8, 2);
		put(0, 8, 3);
		p.swap(new int[] { 8, 2, 8, 3 });
		p.until("the L/T special", () -> GameRank.task.toString().equals("blade:1/1"));
		p.until("the victory panel", 90, () -> p.has(GLayer.ui, VictoryUI.class));
	}

	/** The whole board cleared whenever it waits for a move, until the level is won. */
	private static void clearUntilWon(Player p) {
		p.until("the victory panel", 90, () -> {
			if (GameMap.isCtrl() && !GameMap.isMoving() && !GameRank.task.isCompleted()) {
				Levels.swapRainbows(p);
			}
			return p.has(GLayer.ui, VictoryUI.class);
		});
	}

	/** The first count of the task: "task50:16/25" gives 16 (for the boss: the lives left). */
	private static int done() {
		String s = GameRank.task.toString();
		return Integer.parseInt(s.substring(s.indexOf(':') + 1, s.indexOf('/')));
	}

	/** The level won; Next, the rank-up, the map opens the next level: Begin. */
	private static void next(Player p) {
		p.until("the victory panel", 90, () -> p.has(GLayer.ui, VictoryUI.class));
		int rank = RankChoose.curRank;
		p.tap("anniuzi1.png@0,135");
		p.until("the rank-up", () -> p.has(GLayer.top, RankingUp.class));
		p.tap("01");
		p.untilScreen(RankChoose.class);
		p.until("the next level's start panel", () -> StartUI.isShow());
		assertEquals(rank + 1, RankChoose.curRank);
		p.begin();
	}
}
