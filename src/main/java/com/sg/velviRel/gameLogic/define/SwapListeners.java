/*
 * Decides and applies the special effect when two candies are swapped, based on each candy's swap
 * kind from the SWAP_* constants. checkSwap only reports whether a pair would trigger an effect,
 * while swap runs it through doSwap, then counts a step, notifies GameRank and hits ice under both
 * candies. Both sort the pair so the lower kind comes first, letting one branch cover e.g. NORMAL
 * with RAINBOW in either order. doSwap stores its unsorted src argument in a static field that
 * swap23 and swap55 read.
 */
package com.sg.velviRel.gameLogic.define;

import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.tile.CandyTile;

public class SwapListeners {
	public static final int SWAP_NULL = 0;
	public static final int SWAP_NORMAL = 1;
	public static final int SWAP_2 = 2;
	public static final int SWAP_33 = 3;
	public static final int SWAP_RAINBOW = 4;
	public static final int SWAP_BOMB = 5;
	public static final int SWAP_ROLL = 6;

	/**
	 * Must agree with doSwap: roll pairs and the handled kind pairs give true, while 2+5, 3+5, 5+5
	 * and any unlisted pair, such as NORMAL+NORMAL or anything with SWAP_NULL, give false.
	 */
	public static boolean checkSwap(CandyTile src, CandyTile swap) {
		boolean swapped = true;
		if (src.swap == SWAP_ROLL || swap.swap == SWAP_ROLL)// 滚动
		{

		} else {
			int one = src.swap;
			int swap1 = swap.swap;
			// Sort so one <= swap1; RAINBOW (4) swapped onto NORMAL (1) becomes one=1, swap1=4.
			if (one > swap1) {
				one = swap.swap;
				swap1 = src.swap;
			}

			if (one == SWAP_NORMAL && swap1 == SWAP_RAINBOW)
			{

			} else if (one == SWAP_2 && swap1 == SWAP_2)
			{

			} else if (one == SWAP_2 && swap1 == SWAP_33)
			{

			} else if (one == SWAP_2 && swap1 == SWAP_RAINBOW)
			{

			} else if (one == SWAP_2 && swap1 == SWAP_BOMB)
			{
				swapped = false;
			} else if (one == SWAP_33 && swap1 == SWAP_33)
			{

			} else if (one == SWAP_33 && swap1 == SWAP_RAINBOW)//消同类
			{

			} else if (one == SWAP_33 && swap1 == SWAP_BOMB)
			{
				swapped = false;
			} else if (one == SWAP_RAINBOW && swap1 == SWAP_RAINBOW)//消所有
			{

			} else if (one == SWAP_RAINBOW && swap1 == SWAP_BOMB)
			{

			} else if (one == SWAP_BOMB && swap1 == SWAP_BOMB)
			{
				swapped = false;
			} else
				swapped = false;
		}

		return swapped;
	}

	/**
	 * Refused while GameMap.isMove is set. Both kinds are captured before doSwap so GameRank
	 * receives them as they were before any handler ran.
	 */
	public static boolean swap(CandyTile src, CandyTile swap) {
		boolean moved = false;
		int one = src.swap;
		int one1 = swap.swap;
		if (!GameMap.isMove) {
			if (doSwap(src, swap)) {
				GameMap.countStep();
				GameRank.swapNotify(one, one1, src);

				src.hitIce();
				swap.hitIce();
				moved = true;

			}

		}
		return moved;
	}

	private static CandyTile srcCandy;

	private static boolean doSwap(CandyTile src, CandyTile swap) {
		boolean swapped = true;
		srcCandy = src;
		// A roll candy overrides the kind table; the roll candy is always passed first to
		// swapRoll.
		if (src.swap == SWAP_ROLL || swap.swap == SWAP_ROLL)// 滚动
		{
			if (src.swap == SWAP_ROLL)
				swapRoll(src, swap);
			else
				swapRoll(swap, src);
		} else {
			int one = src.swap;
			int swap1 = swap.swap;
			CandyTile candy1 = src;
			CandyTile candy2 = swap;
			if (one > swap1) {
				one = swap.swap;
				swap1 = src.swap;
				candy1 = swap;
				candy2 = src;
			}

			if (one == SWAP_NORMAL && swap1 == SWAP_RAINBOW)
			{
				swap14(candy1, candy2);
			} else if (one == SWAP_2 && swap1 == SWAP_2)// hv
			{
				swap22(candy1, candy2);
			} else if (one == SWAP_2 && swap1 == SWAP_33)
			{
				swap23(candy1, candy2);
			} else if (one == SWAP_2 && swap1 == SWAP_RAINBOW)
			{
				swap24(candy1, candy2);
			} else if (one == SWAP_2 && swap1 == SWAP_BOMB)
			{
				return false;
			} else if (one == SWAP_33 && swap1 == SWAP_33)
			{
				swap33(candy1, candy2);;
			} else if (one == SWAP_33 && swap1 == SWAP_RAINBOW)//消同类
			{
				swap34(candy1, candy2);
			} else if (one == SWAP_33 && swap1 == SWAP_BOMB)
			{
				return false;
			} else if (one == SWAP_RAINBOW && swap1 == SWAP_RAINBOW)//消所有
			{
				swap44(candy1, candy2);
			} else if (one == SWAP_RAINBOW && swap1 == SWAP_BOMB)
			{
				swap45(candy1, candy2);
			} else
				swapped = false;
		}

		return swapped;
	}

	/**
	 * Direction from the partner's position: 1 when the partner has a smaller column, 2 when it
	 * has a larger row, 3 a smaller row, otherwise 0. Later checks override earlier ones, so a row
	 * difference wins over a column difference.
	 */
	public static void swapRoll(CandyTile roll, CandyTile swap) {
		int dir = 0;
		if (roll.col > swap.col) {
			dir = 1;
		}
		if (roll.row < swap.row) {
			dir = 2;
		}
		if (roll.row > swap.row) {
			dir = 3;
		}
		GameMap.addRemoveEvent(RemoveEvents.rollEvent(roll.row, roll.col, dir));
		roll.removeGrid();
	}

	/**
	 * The higher-kind candy is passed first: RAINBOW before NORMAL here, and before SWAP_2 in
	 * swap24.
	 */
	public static void swap14(CandyTile src, CandyTile swap) {
		GameMap.addRemoveEvent(RemoveEvents.colorClearEvent(swap, src));
	}

	public static void swap24(CandyTile src, CandyTile swap) {
		GameMap.addRemoveEvent(RemoveEvents.levelUpEvent(swap, src));
	}

	public static void swap25(CandyTile src, CandyTile swap) {
		GameMap.addRemoveEvent(RemoveEvents.bombEvent_up(swap, 3, src, 0));
	}

	public static void swap33(CandyTile src, CandyTile swap) {
		int row = src.row;
		int col = src.col;
		GameMap.addRemoveEvent(RemoveEvents.TLTLEvent(row, col));
		swap.delayRemoveGrid();
		src.delayRemoveGrid();
	}

	public static void swap34(CandyTile src, CandyTile swap) {
		GameMap.addRemoveEvent(RemoveEvents.color34Event(swap, src));
	}

	public static void swap35(CandyTile src, CandyTile swap) {
		GameMap.addRemoveEvent(RemoveEvents.bombEvent_up(swap, 3, src, 1));
	}

	/**
	 * Both candies are scheduled for delayed removal before the clear event, which is centered on
	 * src's cell.
	 */
	public static void swap44(CandyTile src, CandyTile swap) {
		int row = src.row;
		int col = src.col;
		src.delayRemoveGrid();
		swap.delayRemoveGrid();
		GameMap.addRemoveEvent(RemoveEvents.clearEvent(row, col));
	}

	/**
	 * Unlike swap14 and swap24, the arguments keep their order: RAINBOW first, then BOMB.
	 */
	public static void swap45(CandyTile src, CandyTile swap) {
		GameMap.addRemoveEvent(RemoveEvents.levelUpEvent(src, swap));
	}

	/**
	 * Queues both line events at src's cell with src's link type, then removes both candies with
	 * delay.
	 */
	public static void swap22(CandyTile src, CandyTile swap) {
		int row = src.row;
		int col = src.col;
		int one = src.linkType;
		GameMap.addRemoveEvent(RemoveEvents.hEvent(row, col, one));
		GameMap.addRemoveEvent(RemoveEvents.vEvent(row, col, one));
		src.delayRemoveGrid();
		swap.delayRemoveGrid();
	}

	public static void swap23(CandyTile src, CandyTile swap) {
		// Centered on srcCandy, not on the sorted src. hrow and hleng clamp a three-wide band to
		// the board: row 0 gives hrow 0 and hleng 2, and row 4 gives 3 and 3.
		int row = srcCandy.row;
		int col = srcCandy.col;
		int one = srcCandy.linkType;
		int hrow = Math.max(0, row - 1);
		int hleng = Math.min(9, row + 2) - hrow;
		int vcol = Math.max(0, col - 1);
		int vleng = Math.min(9, col + 2) - vcol;
		System.err.println("SwapListeners.swap23() hleng" + hleng + " : vleng" + vleng);
		src.delayRemoveGrid();
		swap.delayRemoveGrid();
		GameMap.addRemoveEvent(RemoveEvents.hvEvent(row, col, one));
	}

	/**
	 * Uses srcCandy's cell and link type, and removes both candies immediately rather than with
	 * delay.
	 */
	public static void swap55(CandyTile src, CandyTile swap) {
		int type = srcCandy.linkType;
		GameMap.addRemoveEvent(RemoveEvents.bombEvent(srcCandy.row, srcCandy.col, type, 9));
		src.removeGrid();
		swap.removeGrid();
	}
}
