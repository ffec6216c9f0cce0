/*
 * Drives the map through the challenge marker at 36 from a save with 100 gold and the first stage
 * passed. The help hint is shown and dismissed. The stages panel then shows the second stage
 * waiting and schedules one alarm, and gold buys every stage. The test checks that the gold, the
 * stage count, the rank, the alarm and the cloud all change together, then steps through two story
 * frames until the story flag is set.
 */
package com.sg.velviRel.gameLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.gameLogic.define.CustomVar;
import com.sg.velviRel.gameLogic.ui.ChallengeStart;
import com.sg.velviRel.gameLogic.ui.MainUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** A challenge marker: asking for help is not open; 59 gold open all its stages and lift the cloud. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeUITest {
	private static final int[] RANKS = { 202, 203, 204 };

	@Test
	public void goldOpensTheStagesAndTheCloudLifts() {
		final long now = System.currentTimeMillis();
		// startTime only an hour back: the second stage is shown waiting, not open.
		Player p = Player.startWithSave(() -> {
			Global.myRank = 36;
			Global.money = 100;
			Global.isYiFen = true;
			Global.startGameTime = now;
			Global.firstLottery = true;
			Global.shouChongTime = now;
			Global.challengeScores[0][0] = 1500;
			Global.startTime = now - 3600 * 1000L;
		});
		p.toMap();
		p.tap("xxx");
		// Held in a local so the lambdas below keep reading this map instance.
		RankChoose map = RankChoose.me;
		p.tapMarker(36);
		p.tap("qiuzhubig");
		p.see("baby4.png");
		p.device.tap(240, 100);
		p.until("the hint gone", () -> p.find("baby4.png").size == 0);
		// the stages: the second waits, its reminder set
		p.tap("tiaozhan");
		p.see("dengdai");
		// Robolectric's shadow of the activity's AlarmManager lets the scheduled reminders be
		// counted.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) p.device.activity.getSystemService(Context.ALARM_SERVICE));
		p.until("the reminder", () -> alarms.getScheduledAlarms().size() == 1);
		p.tap("29");
		p.until("the map's menu", () -> !p.has(GLayer.ui, ChallengeStart.class) && MainUI.shopGroup.isVisible()
				&& MainUI.shopGroup.getScaleX() == 1);

		// Lifting the cloud makes the map taller, so its height now is the mark to wait past.
		float cut = map.map.getHeight();
		p.tapMarker(36);
		p.tap("anniuzi2");
		p.until("the cloud lifted", () -> map.map.getHeight() > cut);
		// 100 - 59 = 41.
		assertEquals(41, Global.money);
		assertEquals(3, Global.getCount(36, RANKS));
		assertEquals(37, Global.myRank);
		// Buying the stages also clears the reminder.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// the cloud now hides the next challenge
		assertNotNull(map.yunLock);
		assertEquals(map.points.get(52).getY() - 50, map.yunLock.getY(), 0);

		// the walk to the next marker, then the story of the open challenge
		p.see("tv/w2.png");
		// maxRank is already 37 while the walk frame shows.
		assertEquals(37, RankChoose.maxRank);
		// Two seconds of frames run before each tap on the story.
		p.device.run(2);
		p.device.tap(240, 600);
		p.see("tv/w3.png");
		p.device.run(2);
		p.device.tap(240, 600);
		p.until("the story told", () -> p.find("tv/w3.png").size == 0 && p.find("tv/board.png").size == 0);
		assertEquals(1, CustomVar.vars[6]);
	}
}
