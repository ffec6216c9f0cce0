package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Loading;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A paid answer grants: the 15-yuan pack before the shop, then the shop opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidPackTest.PayingEgamePay.class, instrumentedPackages = "cn.egame.terminal.paysdk")
public class PaidPackTest {

	/** Billing that pays (this test only). */
	@Implements(EgamePay.class)
	public static class PayingEgamePay {
		@Implementation
		public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
			listener.paySuccess(params);
		}
	}

	@Test
	public void thePaidPackIsGrantedAndTheShopOpens() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> {
			Global.myRank = 12;
			Global.isYiFen = true;
			Global.startGameTime = now;
			Global.firstLottery = true;
			Global.shouChongTime = now;
		});
		p.toMap();
		p.tap("xxx");
		p.tap("mainbtn012");
		p.tap("lijigm");
		p.until("the pack paid", () -> Global.money == 188);
		assertEquals("道具15元闯关神器包支付成功", ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { 1, 2, 3, 5 }) {
			assertEquals(1, Global.tools[id][0]);
		}
		// what was got, tapped away: the shop
		p.see("gmhd");
		p.device.run(1);
		p.device.tap(240, 424);
		p.see("chaojishangcheng");
		p.tap("29");
		p.until("the shop closed", () -> !p.has(GLayer.top, MarketUI.class));
		// neither the pack nor the shop left a back action: back leaves the map
		p.device.back();
		p.untilScreen(Loading.class);
	}
}
