package com.sg.velviRel.gameLogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.GameRank;
import com.sg.velviRel.gameLogic.Global;
import com.sg.velviRel.gameLogic.RankChoose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** A challenge marker's first stage won: the day's wait, its reminder switch, and gold to skip it. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
	private static final int[] RANKS = { 202, 203, 204 };

	@Test
	public void aStageWonStartsTheDaysWaitThatGoldSkips() {
		final long now = System.currentTimeMillis();
		Player p = Player.startWithSave(() -> {
			Global.myRank = 36;
			Global.money = 30;
			Global.isYiFen = true;
			Global.startGameTime = now;
		});
		p.openChallengeStage();
		p.until("the stage's start panel", () -> p.has(GLayer.top, StartChallengeUI.class));
		// back leaves it for the map, whose menu comes back
		p.device.back();
		p.until("the map's menu", () -> !p.has(GLayer.top, StartChallengeUI.class) && MainUI.shopGroup.isVisible()
				&& MainUI.shopGroup.getScaleX() == 1);

		p.tapMarker(36);
		p.tap("tiaozhan");
		p.until("the stages", () -> p.has(GLayer.ui, ChallengeStart.class));
		p.tap("tiaozhan");
		p.begin();
		assertTrue(GameRank.isChallenge);
		assertEquals(202, RankChoose.curRank);
		p.play("the stage won", 150, () -> p.has(GLayer.ui, ChallengeVictoryUI.class));
		assertEquals(1, Global.getCount(36, RANKS));
		assertTrue(Global.startTime >= now);

		// next: the map shows the stages again, the second one waiting a day, a reminder set for its end
		p.tap("141.png@0,64");
		p.untilScreen(RankChoose.class);
		p.see("dengdai");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) p.device.activity.getSystemService(Context.ALARM_SERVICE));
		long day = 24 * 3600 * 1000L;
		assertEquals(Global.startTime + day, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 60000);
		// the reminder switch
		p.tap("shengming8");
		p.until("no reminder", () -> alarms.getScheduledAlarms().isEmpty());
		assertFalse(ChallengeStart.isNotice);
		p.tap("shengming8");
		p.until("the reminder again", () -> alarms.getScheduledAlarms().size() == 1);
		assertTrue(ChallengeStart.isNotice);

		// 19 gold skip the wait: the second stage is open
		p.tap("tiaoguo24");
		p.until("the wait skipped", () -> p.find("tiaoguo24").size == 0);
		assertEquals(11, Global.money);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(Global.startTime <= System.currentTimeMillis() - day);
		p.tap("tiaozhan");
		p.until("the second stage's start panel", () -> p.has(GLayer.top, StartChallengeUI.class));
		assertEquals(203, RankChoose.curRank);
	}
}
