/*
 * Puts one +5-step item in stock, cuts level 32 to one step and runs out twice. The first offer
 * spends the stock and play resumes with five steps. The second, with no stock, asks billing, gets
 * unpaid, and the level is lost.
 */
package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.base.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddStepUITest {

	@Test
	public void stepsRunOut() {
		Player p = Player.startWithSave(() -> {
			Global.myRank = 31;
			// Index 0 of the tool row is the stock, which the first offer spends.
			Global.tools[Global.ITEM_ADDSTEP][0] = 1;
		});
		// level 32 (clear the ice), cut to one step
		Data.getRankData(32).steps = 1;
		p.toLevel();
		p.move();
		// with stock: +5 steps used, play goes on
		p.tap("jixu1");
		p.until("play goes on", () -> GameMap.isCtrl() && !GameRank.isPaused);
		assertEquals(5, GameRank.stepCount);
		assertEquals(0, Global.tools[Global.ITEM_ADDSTEP][0]);
		for (int i = 0; i < 5; i++) {
			p.move();
			// Each move waits for control or the offer, so the next move never starts while the
			// board settles.
			p.until("the next step", () -> GameMap.isCtrl() || p.has(GLayer.top, AddStepUI.class));
		}
		// without: the discounted +5 asks billing, which answers unpaid: the level is lost
		p.tap("jixu1a");
		p.until("the failure panel", () -> p.has(GLayer.ui, TaskFailed.class));
		assertTrue(Player.payments().get(0).startsWith("5166140 "));
		assertEquals(0, Global.tools[Global.ITEM_ADDSTEP][0]);
		assertEquals(0, GameRank.stepCount);
		assertEquals(15, Global.life);
	}
}
