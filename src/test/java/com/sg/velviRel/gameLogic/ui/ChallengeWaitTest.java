package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A challenge waiting for its second stage, with too little gold to open or to skip. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeWaitTest {
	private static final int[] RANKS = { 202, 203, 204 };

	@Test
	public void theWaitShowsItsEndAndTooLittleGoldAsksForThePack() {
		final long now = System.currentTimeMillis();
		final long hour = 3600 * 1000L;
		Player p = Player.startWithSave(() -> {
			Global.myRank = 36;
			Global.money = 18;
			Global.isYiFen = true;
			Global.startGameTime = now;
			Global.challengeScores[0][0] = 1500;
			Global.startTime = now - hour;
		});
		p.toMap();
		p.tap("xxx");
		p.tapMarker(36);
		// too little gold to open all three stages: the 15-yuan pack is asked for, nothing opens
		int asked = Player.payments().size();
		p.tap("anniuzi2");
		p.until("the pack asked for", () -> Player.payments().size() > asked);
		assertEquals("5166148 15元闯关神器包: unpaid", Player.payments().get(asked));
		assertEquals(1, Global.getCount(36, RANKS));
		assertEquals(18, Global.money);

		// the stages: the first passed, the second waiting, its reminder set for the day's end
		p.tap("tiaozhan");
		p.see("dengdai");
		p.see("gamestarttbgm014");
		Array<Actor> shut = p.find("gamestarttbgm016");
		assertEquals(2, shut.size);
		AlarmManager am = (AlarmManager) p.device.activity.getSystemService(Context.ALARM_SERVICE);
		p.until("the reminder", () -> shadowOf(am).getScheduledAlarms().size() == 1);
		assertEquals(now + 23 * hour, shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs(), 60000);
		// the waiting stage and the last one tell why they are shut
		p.tap(shut.get(1).getParent());
		p.see("baby2");
		p.device.tap(240, 100);
		p.until("the hint gone", () -> p.find("baby2").size == 0);
		p.tap(shut.get(0).getParent());
		p.see("baby3");
		p.device.tap(240, 100);
		p.until("the hint gone", () -> p.find("baby3").size == 0);

		// too little gold to skip the wait
		p.tap("tiaoguo24");
		p.until("the pack asked for", () -> Player.payments().size() > asked + 1);
		assertEquals("5166148 15元闯关神器包: unpaid", Player.payments().get(asked + 1));
		p.see("tiaoguo24");
		assertEquals(18, Global.money);
		assertTrue(Global.startTime > now - 2 * hour);
	}
}
