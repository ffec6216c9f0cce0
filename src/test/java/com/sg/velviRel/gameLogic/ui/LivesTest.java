package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.Loading;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Lives on the map: caught up after time passed, the countdown, the reminder switch, life bought with gold. */
@RunWith(RobolectricTestRunner.class)
public class LivesTest {

	@Test
	public void livesComeBackAndAreBoughtWithGold() {
		final long now = System.currentTimeMillis();
		// 2 of 20 lives, the last one lost 7 minutes ago; today's first spend is past
		Player p = Player.startWithSave(() -> {
			Global.myRank = 12;
			Global.isYiFen = true;
			Global.startGameTime = now;
			Global.life = 2;
			Global.timeStart = now - 420000;
			Global.money = 100;
			Global.firstLottery = true;
			Global.shouChongTime = now;
		});
		p.toMap();
		p.tap("xxx");
		// one point back for the 5 minutes passed
		p.until("the life bubble caught up", () -> Global.life == 3);

		p.tap("13");
		p.see("huodeshengming1");
		// the countdown to full: 16 more points of 5 minutes after the one under way
		p.device.run(0.5f);
		long left = 16 * 300000L + now - 420000 + 600000 - System.currentTimeMillis();
		assertEquals(left / 1000, seconds(shown(LessLife.getInstance(), "time")), 2);

		assertTrue(LessLife.isRemind);
		p.tap("shengming8");
		assertFalse(LessLife.isRemind);

		p.tap("life/goumaishengming.png");
		p.tap("lijigoumai");
		p.until("the lives bought", 10, () -> Global.life == 20 && !p.has(GLayer.top, LessLife.class));
		assertEquals(80, Global.money);
		// the purchase was saved, with the switch
		Global.life = 0;
		LessLife.isRemind = true;
		Global.saveRead();
		assertEquals(20, Global.life);
		assertEquals(80, Global.money);
		assertFalse(LessLife.isRemind);

		p.device.back();
		p.untilScreen(Loading.class);
	}

	/** The text a number sprite shows, read from its glyphs. */
	static String shown(Object owner, String name) {
		return Device.textOf(ReflectionHelpers.<Actor>getField(owner, name));
	}

	/** Seconds of a time shown as h:mm:ss or mm:ss. */
	static long seconds(String time) {
		long s = 0;
		for (String t : time.split(":")) {
			s = s * 60 + Long.parseLong(t);
		}
		return s;
	}
}
