package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Loading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The shop: billing asked and unpaid grants nothing; gold buys at the discount; too little gold asks the 15-yuan pack. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Test
	public void itemsAreBoughtWithGoldOrAskedOfBilling() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> {
			Global.myRank = 12;
			Global.isYiFen = true;
			Global.startGameTime = now;
			Global.money = 11;
			for (int id : new int[] { 1, 3, 7 }) {
				Global.tools[id][1] = 1;
			}
		});
		p.toMap();
		p.tap("xxx");
		int asked = Player.payments().size();

		// the 15-yuan pack before the shop: unpaid
		p.tap("mainbtn012");
		p.tap("lijigm");
		p.tap("xxx");
		p.see("chaojishangcheng");
		// the banner's 20-yuan pack, the hammers and 20 gold: all unpaid
		p.tap("lingqu1");
		p.tap("item7d");
		p.tap("biaoti3");
		p.tap("coin1");
		p.device.run(0.5f);
		assertEquals(Arrays.asList("5166148 15元闯关神器包: unpaid", "5166149 20元超值土豪包: unpaid",
				"5166144 白金锤子x3: unpaid", "5166134 20金币: unpaid"), Player.payments().subList(asked, asked + 4));
		assertEquals(11, Global.money);
		assertEquals(0, Global.tools[7][0]);
		assertEquals(0, Global.tools[2][0]);

		// the page of gold items: 12 gold at 8/10 is too much, the 15-yuan pack is asked instead
		p.device.drag(100, 520, 400, 520);
		p.until("the items page", () -> p.see("dian1").getX() == 226);
		p.tap("item3d");
		p.tap("lijigoumai");
		p.device.run(0.5f);
		assertEquals("5166148 15元闯关神器包: unpaid", Player.payments().get(asked + 4));
		assertEquals(11, Global.money);
		p.tap("30");
		p.until("the dialog closed", () -> !p.has(GLayer.top, ConfigUI.class));
		// 12 gold at 9/10: 10 taken; the day's first spend opens the lottery, then the item comes
		p.tap("item1d");
		p.tap("lijigoumai");
		p.until("the lottery", 10, () -> p.has(GLayer.top, FirstLottery.class));
		assertEquals(1, Global.money);
		assertEquals(0, Global.tools[1][0]);
		p.tap("bxb");
		p.tap("30");
		p.until("the item granted", () -> Global.tools[1][0] == 1);
		assertTrue(Global.money >= 1);

		p.tap("29");
		p.until("the shop closed", () -> !p.has(GLayer.top, MarketUI.class));
		p.device.back();
		p.untilScreen(Loading.class);
	}
}
