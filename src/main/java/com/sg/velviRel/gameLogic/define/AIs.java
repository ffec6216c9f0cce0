/*
 * Hands out Tile.AI behaviours by number: 2, 3 and 4 return shared static instances, while 1 gives
 * the tile a fresh copyID and returns null, as does any other number.
 */
package com.sg.velviRel.gameLogic.define;

import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Util;
import com.sg.velviRel.gameLogic.tile.CandyTile;
import com.sg.velviRel.gameLogic.tile.Tile;

public class AIs {

	/**
	 * Only ever increased in this class, so each case-1 tile gets a higher copyID than the one
	 * before.
	 */
	public static int currentID = 0;

	public static Tile.AI getAI(Tile tile, int n) {
		switch (n) {
		case 1:
			currentID++;
			tile.copyID = currentID;
			break;
		case 2:
			return randomMove;
		case 3:
			return countDown;
		case 4:
			return boss1;
		}
		return null;
	}

	public static Tile.AI randomMove = new Tile.AI() {
		@Override
		public void run(Tile tile) {
		}
	};

	public static Tile.AI countDown = new Tile.AI() {
		@Override
		public void run(Tile tile) {
			// Only valid for CandyTile instances.
			CandyTile ctile = (CandyTile) tile;
			// Takes 5 per run: a time of 12 goes to 7, then 2, then -3, which hits the tile,
			// clears GameRank.stepCount and plays the "defeat" particle on the third run.
			ctile.time -= 5;
			if (ctile.time <= 0) {
				tile.hit();
				GameRank.stepCount = 0;
				Util.addParticle("defeat", GameRank.effectAtlas, GLayer.additive, 240, 424);
				System.out.println("bomb!!!");
			}
		}
	};

	public static Tile.AI boss1 = new Tile.AI() {
		@Override
		public void run(Tile tile) {
		}
	};

}
