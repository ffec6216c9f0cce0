package com.sg.velviRel.gameLogic.net;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Loading;
import com.sg.velviRel.gameLogic.RankChoose;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account panel of the map's settings: the head changed from the grid, kept by the save. */
@RunWith(RobolectricTestRunner.class)
public class SelectIconTest {

	@Test
	public void theHeadChosenIsShownAndSaved() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> {
			Global.myRank = 3;
			Global.isYiFen = true;
			Global.startGameTime = now;
			Ranking.meInfo.name = "abc12";
		});
		p.toMap();
		p.tap("xxx");
		p.until("the map at rest", () -> !RankChoose.me.isRun());
		p.tap("46");
		p.tap("64");
		p.see("zhanghao");
		Actor head = p.see("touxiangkuang").getParent().getChildren().get(3);
		assertEquals("file texture/touxiang.png@0,0", Device.regionOf(head));
		// the grid of ten heads: the eighth is taken
		p.tap("gaitouxiang");
		p.until("the grid", () -> p.find("touxiangxuankuang").size > 0);
		p.tap("touxiang.png@150,75");
		assertEquals(7, Ranking.meInfo.head);
		assertEquals("file texture/touxiang.png@150,75", Device.regionOf(head));
		p.until("the grid closed", () -> p.find("touxiangxuankuang").size == 0);
		// inviting is not open
		p.tap("yaoqing");
		p.see("baby4.png");
		p.device.tap(240, 100);
		p.until("the hint gone", () -> p.find("baby4.png").size == 0);
		p.tap("29");
		p.until("the panel closed", () -> !p.has(GLayer.top, SelectIcon.class));

		// quit to the title: the save has the head
		p.tap("46");
		p.tap("61");
		p.untilScreen(Loading.class);
		Ranking.meInfo.head = 0;
		Global.saveRead();
		assertEquals(7, Ranking.meInfo.head);
		assertEquals("abc12", Ranking.meInfo.name);
	}
}
