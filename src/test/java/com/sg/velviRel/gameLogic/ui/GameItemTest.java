package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.base.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameItemTest {

	@Test
	public void itemsInALevel() {
		Player p = Player.startWithSave(() -> {
			Global.myRank = 30;
			for (int id : new int[] { 7, 8, 9, 12 }) {
				Global.tools[id][0] = 1;
				Global.tools[id][1] = 1;
			}
		});
		// level 31: 22 steps; row 4 of the board is a wall; its target out of reach, so that no
		// lucky chain ends it
		p.see("xxx");
		Data.getRankData(31).task[0][1] = 1000000;
		p.toLevel();
		p.tap("item9");
		assertEquals(27, GameRank.stepCount);
		assertEquals(0, Global.tools[9][0]);

		// the hammer waits for a cell: a wall is refused, a candy is smashed
		p.tap("item7");
		p.tapCell(4, 4);
		assertEquals(1, Global.tools[7][0]);
		p.tapCell(2, 4);
		assertEquals(0, Global.tools[7][0]);
		p.until("the hammer's score", () -> GameRank.score > 0);
		p.until("the board idles", GameMap::isCtrl);

		// the wand turns the tapped candy into a special of its colour
		int id = GameMap.getCandyTile(3, 2).id;
		p.tap("item8");
		p.tapCell(3, 2);
		assertEquals(0, Global.tools[8][0]);
		assertNotEquals(id, GameMap.getCandyTile(3, 2).id);
		p.until("the board idles", GameMap::isCtrl);

		// free swap: two candies that line up nothing change places, no step taken
		p.tap("item12");
		int[] s = Player.findSwap(false);
		int a = GameMap.getCandyTile(s[0], s[1]).id, b = GameMap.getCandyTile(s[2], s[3]).id;
		p.swap(s);
		p.until("the board idles", GameMap::isCtrl);
		assertEquals(b, GameMap.getCandyTile(s[0], s[1]).id);
		assertEquals(a, GameMap.getCandyTile(s[2], s[3]).id);
		assertEquals(27, GameRank.stepCount);
		assertEquals(0, Global.tools[12][0]);

		// while the board moves, a slot does nothing
		Actor slot = p.see("item9");
		Vector2 v = slot.localToStageCoordinates(new Vector2(slot.getWidth() / 2, slot.getHeight() / 2));
		p.move();
		assertFalse(GameMap.isCtrl());
		p.device.tap(v.x, v.y);
		assertEquals(0, Player.payments().size());
		p.until("the board idles", GameMap::isCtrl);

		// no stock: billing is asked, answers unpaid; the game goes on and nothing is granted
		p.tap("item9");
		p.until("the unpaid answer", () -> !GameRank.isPaused);
		assertEquals(1, Player.payments().size());
		assertTrue(Player.payments().get(0).startsWith("5166141 "));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("支付失败"));
		assertEquals(0, Global.tools[9][0]);
		assertEquals(26, GameRank.stepCount);
		assertFalse(GameRank.isPaused);
	}
}
