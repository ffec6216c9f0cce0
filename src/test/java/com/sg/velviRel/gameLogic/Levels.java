package com.sg.velviRel.gameLogic;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.ui.StartUI;

/**
 * The way into a level for the level tests (a save at a rank, the map, the marker, the start
 * panel) and the board as the player sees it.
 */
class Levels {

	/** The marker of a level: challenge markers sit between the levels. */
	static int marker(int rank) {
		for (int i = 0, n = 0;; i++) {
			if (!Global.isChallenging(i) && ++n == rank) {
				return i;
			}
		}
	}

	/**
	 * A save whose frontier is the level: its marker the last open one, the challenges below it
	 * passed, no gift offer of the day.
	 */
	static void frontier(int rank) {
		Global.myRank = marker(rank);
		for (int i = 0; 36 + 16 * i < Global.myRank; i++) {
			Global.challengeScores[i][2] = 1;
		}
		Global.startGameTime = Global.getTime();
		Global.firstLottery = true;
		Global.shouChongTime = Global.getTime();
		Global.timeStart = Global.getTime();
	}

	/** From a later start: the map, the day's offer closed, the level's marker tapped: its start panel. */
	static void openPanel(Player p, int rank) {
		p.toMap();
		// the day's offer, closed once it stands
		for (int quiet = 0; quiet < 10; quiet++) {
			if (p.find("xxx").size > 0) {
				p.tap("xxx");
				quiet = 0;
			}
			p.device.run(0.2f);
		}
		tapMarker(p, rank);
	}

	/** On the map, once at rest, the level's marker tapped: its start panel. */
	static void tapMarker(Player p, int rank) {
		p.until("the map at rest", () -> RankChoose.me.state == RankChoose.MapState.stop);
		p.tapMarker(marker(rank));
		p.until("the start panel", () -> p.has(GLayer.top, StartUI.class));
	}

	/** Until the board waits for a move, and the points of the last one have flown to the score. */
	static void settle(Player p) {
		rest(p);
		p.device.run(1.5f);
	}

	/** Until the board waits for a move. */
	static void rest(Player p) {
		p.until("the board at rest", () -> GameMap.isCtrl() && !GameMap.isMoving());
	}

	/** Puts a tile on the candy layer the way the board's items do. */
	static void put(int id, int row, int col) {
		GameMap.getCandyTile(row, col).removeGridWithoutNotify();
		GameMap.createTile(id, GameMap.LEV_CANDY, row, col);
	}

	/**
	 * Gems of five colours over the whole board, colour (2 row + col) mod 5: no line, no move but
	 * at the top right (3 of colour 1 there by a swap), so that the board needs no shuffle. Cells
	 * under a block (stone, chocolate, boss) stay as they are.
	 */
	static void fill() {
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 9; col++) {
				if (GameMap.getTile(GameMap.LEV_BLOCK, row, col) == null) {
					put((2 * row + col) % 5, row, col);
				}
			}
		}
		put(1, 0, 8);
		put(1, 1, 7);
	}

	/** Two rainbow gems swapped clear the board: a task of points done at once; the board waits again. */
	static void rainbows(Player p) {
		swapRainbows(p);
		settle(p);
		org.junit.Assert.assertTrue(GameRank.task.isCompleted());
	}

	/** Two rainbow gems laid at the bottom and swapped: the whole board cleared. */
	static void swapRainbows(Player p) {
		fill();
		put(54, 8, 3);
		put(54, 8, 4);
		p.swap(new int[] { 8, 3, 8, 4 });
	}

	static int id(int row, int col) {
		return GameMap.getCandyTile(row, col).id;
	}
}
