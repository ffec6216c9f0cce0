package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.GameMap;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.base.Data;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/** What a paid answer grants in a level; the other tests see the stand-in's unpaid answer grant nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidInLevelTest.PaidBilling.class, instrumentedPackages = "cn.egame.terminal.paysdk")
public class PaidInLevelTest {

	/** Billing that answers paid (test code only). */
	@Implements(EgamePay.class)
	public static class PaidBilling {
		@Implementation
		protected static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
			listener.paySuccess(params);
		}
	}

	@Test
	public void paidPurchasesGrant() {
		Player p = Player.startWithSave(() -> {
			Global.myRank = 31;
			Global.tools[Global.ITEM_HAMMER][1] = 1;
			Global.firstLottery = true;
			Global.shouChongTime = System.currentTimeMillis();
		});
		// level 32 (clear the ice), cut to one step
		Data.getRankData(32).steps = 1;
		p.toLevel();
		// a hammer bought in the level: granted, then the game goes on
		p.tap("item7");
		p.until("the game goes on", () -> !GameRank.isPaused);
		assertEquals(Data.itemDatas[Global.ITEM_HAMMER].num, Global.tools[Global.ITEM_HAMMER][0]);
		// the discounted +5 steps bought when the step runs out: granted and used at once
		p.move();
		p.tap("jixu1a");
		p.until("play goes on", () -> GameMap.isCtrl() && !GameRank.isPaused);
		assertEquals(5, GameRank.stepCount);
		assertEquals(0, Global.tools[Global.ITEM_ADDSTEP][0]);
		assertEquals(1, Global.tools[Global.ITEM_ADDSTEP][2]);
	}
}
