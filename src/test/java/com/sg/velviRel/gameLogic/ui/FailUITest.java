package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.base.Data;
import com.sg.velviRel.gameLogic.base.TextActor;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FailUITest {

	/** The reason the failure panel gives. */
	public static String reason(Player p) {
		p.until("the failure panel", () -> p.has(GLayer.ui, FailUI.class));
		for (Actor a : p.see("73").getParent().getChildren()) {
			if (a instanceof TextActor) {
				return Device.textOf(a);
			}
		}
		throw new AssertionError("no reason shown");
	}

	@Test
	public void levelFailed() {
		// the day's first-spend lottery already played
		Player p = Player.startWithSave(() -> {
			Global.myRank = 31;
			Global.money = 89;
			Global.firstLottery = true;
			Global.shouChongTime = System.currentTimeMillis();
		});
		// level 32 (clear the ice), cut to one step; it runs out, the extra steps are declined
		Data.getRankData(32).steps = 1;
		p.toLevel();
		p.move();
		p.until("the extra steps offer", () -> p.has(GLayer.top, AddStepUI.class));
		p.tap("30");
		p.until("the level lost", () -> p.has(GLayer.ui, TaskFailed.class));
		assertEquals(15, Global.life);
		assertEquals("你未消除所有冰\n块！", reason(p));

		// replay: the gift offer, then the start panel of the same level
		p.tap("anniuzi1.png@0,225");
		p.see("gift/renxing.png");
		p.tap("xxx");
		p.begin();
		p.move();
		p.until("the extra steps offer", () -> p.has(GLayer.top, AddStepUI.class));
		p.device.back();
		assertEquals("你未消除所有冰\n块！", reason(p));
		assertEquals(10, Global.life);

		// skip the level for 89 gold: three stars and 5 lives back, to the victory panel
		p.tap("anniuzi1.png@0,270");
		p.until("the victory panel", () -> p.has(GLayer.ui, VictoryUI.class));
		assertEquals(0, Global.money);
		assertEquals(GameRank.rankData.scores[2], Global.scores[32]);
		assertEquals(15, Global.life);
	}
}
