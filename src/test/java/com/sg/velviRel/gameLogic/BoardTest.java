package com.sg.velviRel.gameLogic;

import static com.sg.velviRel.gameLogic.Levels.id;
import static com.sg.velviRel.gameLogic.Levels.put;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.tile.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The board of level 2 (ice in the middle, 29 steps) as the player moves on it. Each case lays
 * gems over the board first (Levels.fill) and its own at the bottom, where only what the case
 * does can change them.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	@Test
	public void swapsMatchesSpecialsAndShuffle() {
		Player p = Player.startWithSave(() -> Levels.frontier(2));
		Levels.openPanel(p, 2);
		p.begin();
		int steps = GameRank.stepCount;

		// a swap that makes no line goes back and costs nothing
		Levels.fill();
		Tile a = GameMap.getCandyTile(8, 0), b = GameMap.getCandyTile(8, 1);
		p.swap(new int[] { 8, 0, 8, 1 });
		Levels.settle(p);
		assertSame(a, GameMap.getCandyTile(8, 0));
		assertSame(b, GameMap.getCandyTile(8, 1));
		assertEquals(steps, GameRank.stepCount);
		assertEquals(0, GameRank.score);

		// two taps swap; a line of 3 goes, the gems above fall, and the 3 they make falling goes too
		Levels.fill();
		put(1, 7, 1);
		put(0, 8, 0);
		put(0, 8, 1);
		put(1, 8, 2);
		put(0, 8, 3);
		p.tapCell(8, 2);
		p.tapCell(8, 3);
		Levels.settle(p);
		assertEquals(--steps, GameRank.stepCount);
		// 60, then 60 twice for the second of a chain
		assertTrue(GameRank.score >= 180);
		assertArrayEquals(new int[] { 4, 3, 4, 2, 0, 1, 2, 3, 4 }, row(8));

		// a line of 4 leaves a striped gem of its colour, a line of 5 a rainbow gem, a cross a wrapped gem
		int[][] lines = { { 2, 8, 0, 8, 1, 8, 3, 7, 2, 14 }, { 0, 8, 0, 8, 1, 8, 3, 8, 4, 7, 2, 54 }, { 4, 8, 0, 8, 1, 6, 2, 7, 2, 8, 3, 22 } };
		for (int[] l : lines) {
			Levels.fill();
			for (int i = 1; i < l.length - 1; i += 2) {
				put(l[0], l[i], l[i + 1]);
			}
			if (l[0] == 4) {
				p.swap(new int[] { 8, 3, 8, 2 });
			} else {
				p.swap(new int[] { 7, 2, 8, 2 });
			}
			Levels.settle(p);
			assertEquals(--steps, GameRank.stepCount);
			assertEquals(l[l.length - 1], id(8, l[0] == 4 ? 2 : 0));
		}

		// two striped gems swapped clear their row and column: the ice of column 4 breaks
		String ice = GameRank.task.toString();
		Levels.fill();
		put(10, 8, 3);
		put(12, 8, 4);
		p.swap(new int[] { 8, 3, 8, 4 });
		Levels.settle(p);
		assertEquals(--steps, GameRank.stepCount);
		assertNotEquals(ice, GameRank.task.toString());
		assertNotEquals(10, id(8, 3));

		// a cage beside a line of 3 breaks with it: 60 for the line, 100 for the cage, counted once
		Levels.fill();
		put(0, 8, 0);
		put(0, 8, 1);
		put(0, 7, 2);
		put(52, 8, 3);
		int score = GameRank.score;
		p.swap(new int[] { 7, 2, 8, 2 });
		// points count as their numbers reach the bar: the line's and the cage's in one frame, what
		// falls in and lines up again frames later
		for (int f = 0; GameRank.score == score && f < 90; f++) {
			p.device.frame();
		}
		assertEquals(score + 160, GameRank.score);
		Levels.settle(p);
		assertEquals(--steps, GameRank.stepCount);

		// no move left: "no moves", then the same gems shuffled into a board with a move and no line
		Levels.fill();
		put(3, 0, 8);
		put(4, 1, 7);
		int[] before = ids();
		// the board checks itself as after a hammer blow
		GameMap.me.setState(GameMap.State.check);
		p.until("the no-moves notice", () -> GameMap.state == GameMap.State.resetStart);
		Levels.settle(p);
		int[] after = ids();
		assertFalse(Arrays.equals(before, after));
		Arrays.sort(before);
		Arrays.sort(after);
		assertArrayEquals(before, after);
		assertFalse(GameMap.me.checkReset());
		assertEquals(steps, GameRank.stepCount);
	}

	private static int[] row(int row) {
		int[] ids = new int[9];
		for (int col = 0; col < 9; col++) {
			ids[col] = id(row, col);
		}
		return ids;
	}

	private static int[] ids() {
		int[] ids = new int[81];
		for (int i = 0; i < 81; i++) {
			ids[i] = id(i / 9, i % 9);
		}
		return ids;
	}
}
