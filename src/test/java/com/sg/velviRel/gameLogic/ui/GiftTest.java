package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Loading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The gift packs from the map: each asks billing; unpaid grants nothing and closes back. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	@Test
	public void eachPackAsksBillingAndUnpaidGrantsNothing() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> {
			Global.myRank = 12;
			Global.startGameTime = now;
			Global.isXSGifts = true;
			Global.xsGiftTime = now;
			Global.money = 50;
		});
		p.toMap();
		int asked = Player.payments().size();
		// the 1-yuan pack at the entry, then from the icons: 1-yuan, 20-yuan, the timed 4-yuan
		buy(p, "gift/1fen.png");
		p.until("the menu", () -> MainUI.shopGroup.isVisible());
		p.tap("mainbtn019");
		buy(p, "gift/1fen.png");
		p.tap("item0");
		buy(p, "gift/chaozhi.png");
		p.tap("mainbtn008");
		buy(p, "gift/xianshi.png");
		// the bulletin's first page: the 20-yuan pack, closed back to the bulletin
		p.tap("mainbtn022");
		p.tap("lijilq");
		buy(p, "gift/renxing.png");
		p.see("loading/ggl.png");
		p.tap("xxx");
		p.until("the menu", () -> MainUI.shopGroup.isVisible());

		assertEquals(Arrays.asList("5166147 1元礼包: unpaid", "5166147 1元礼包: unpaid", "5166149 20元超值土豪包: unpaid",
				"5166152 4元限时折扣礼包: unpaid", "5166150 20元有钱任性包: unpaid"), Player.payments().subList(asked, asked + 5));
		assertEquals(50, Global.money);
		assertEquals(20, Global.life_max);
		assertFalse(Global.isYiFen);
		assertFalse(Global.isFreehour);
		for (int[] tool : Global.tools) {
			assertEquals(0, tool[0]);
		}
		p.device.back();
		p.untilScreen(Loading.class);
	}

	/** On the pack's panel: buy, answered unpaid, and close. */
	private static void buy(Player p, String panel) {
		p.see(panel);
		p.tap("lijigm");
		p.device.run(0.5f);
		p.tap("xxx");
		p.until("the pack closed", () -> p.find(panel).size == 0);
	}
}
