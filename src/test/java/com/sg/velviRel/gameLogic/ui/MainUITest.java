package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Loading;
import com.sg.velviRel.gameLogic.RankChoose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map's menu: each button opens its panel; the menu hides while it is open and comes back. */
@RunWith(RobolectricTestRunner.class)
public class MainUITest {

	@Test
	public void eachButtonOpensItsPanel() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> {
			Global.myRank = 12;
			Global.startGameTime = now;
			Global.isXSGifts = true;
			Global.xsGiftTime = now;
		});
		p.toMap();
		// the 1-yuan gift at the entry, closed
		p.tap("xxx");
		p.until("the gift icons by progress", () -> RankChoose.me.mainUI.isAscendantOf(MainUI.yfGroup)
				&& RankChoose.me.mainUI.isAscendantOf(MainUI.giftGroup) && RankChoose.me.mainUI.isAscendantOf(MainUI.xsGroup)
				&& p.find("mainbtn011").size > 0);

		open(p, "13", "huodeshengming1", "29");
		// money and shop: the 15-yuan gift first, then the market at gold or at items
		open(p, "14", "gift/chuangguan.png", null);
		p.tap("xxx");
		p.see("chaojishangcheng");
		// the page dot of the gold page
		assertEquals(252, p.see("dian1").getX(), 0);
		close(p, "29", "chaojishangcheng");
		open(p, "mainbtn012", "gift/chuangguan.png", null);
		p.tap("xxx");
		p.see("chaojishangcheng");
		assertEquals(200, p.see("dian1").getX(), 0);
		close(p, "29", "chaojishangcheng");
		open(p, "mainbtn021", "diban00000", "29");
		open(p, "mainbtn022", "loading/ggl.png", "xxx");
		open(p, "mainbtn020", "kefuxinxi.png", "30");
		open(p, "mainbtn016", "hrph", "29");
		open(p, "mainbtn019", "gift/1fen.png", "xxx");
		open(p, "item0", "gift/chaozhi.png", "xxx");
		open(p, "mainbtn008", "gift/xianshi.png", "xxx");
		open(p, "mainbtn011", "jianglilingqu", "30");
		// the settings open beside the menu; back closes them
		p.tap("46");
		p.see("menu1");
		p.device.back();
		p.until("the settings closed", () -> p.find("menu1").size == 0);

		// no panel left its back action behind: back leaves the map
		p.device.back();
		p.untilScreen(Loading.class);
	}

	/** Taps the button; the panel shows and the menu hides; the panel's close (if given) brings it back. */
	private static void open(Player p, String button, String panel, String close) {
		p.tap(button);
		p.see(panel);
		if (close != null) {
			p.until("the menu hidden", () -> !MainUI.shopGroup.isVisible());
			close(p, close, panel);
		}
	}

	private static void close(Player p, String close, String panel) {
		p.tap(close);
		p.until("the panel closed", () -> p.find(panel).size == 0);
		p.until("the menu back", () -> MainUI.shopGroup.isVisible() && MainUI.shopGroup.getScaleX() == 1);
		assertTrue(MainUI.signGroup.isVisible());
	}
}
