/*
 * Sends requests the way the game does, through GMessage, and checks what the Android side does
 * with them. More games gives a toast. A payment is answered with cancel, a toast and a log line.
 * A notification request sets an alarm whose firing starts NotifierService, and a false request
 * then leaves no alarm. Each test starts from a save through later and runs the device briefly
 * before checking.
 */
package com.sg.bellerix.egame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sg.velviRel.Player;
import com.sg.velviRel.core.util.GMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game's requests through GMessage, AndroidMessage and MainActivity's handler. */
@RunWith(RobolectricTestRunner.class)
public class HandlerTest {

	/** A later start, which shows the bulletin on the title. */
	private static Player later() {
		// An empty edit still starts from a save, which is what makes this a later start rather
		// than a first one.
		return Player.startWithSave(() -> {
		});
	}

	@Test
	public void moreGamesOpensTheChannelsPage() {
		Player p = later();
		p.tap("xxx");
		p.tap("loading/moregame.png");
		assertEquals("更多游戏暂不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaymentIsAnsweredUnpaid() {
		Player p = later();
		final StringBuilder answers = new StringBuilder();
		GMessage.send(7, new GMessage.NoticeInterface() {
			public void sendSuccess() {
				answers.append("success ");
			}

			public void sendFail() {
				answers.append("fail ");
			}

			public void sendCancel() {
				answers.append("cancel ");
			}
		});
		// The answer is only checked after the device runs for 0.1 s, which gives the posted
		// request time to be handled.
		p.device.run(0.1f);
		// Only the cancel callback fired, exactly once; neither success nor fail was appended.
		assertEquals("cancel ", answers.toString());
		assertEquals("道具移动次数加5步支付失败", ShadowToast.getTextOfLatestToast());
		// Index 1 picks the second EgamePay log entry, the one with the payment code, the item
		// name and the unpaid result.
		assertEquals("pay 5166141 移动次数加5步: unpaid", ShadowLog.getLogsForTag("EgamePay").get(1).msg);
	}

	@Test
	public void notificationsAreScheduledFiredAndCancelled() {
		Player p = later();
		AlarmManager am = (AlarmManager) p.device.activity.getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		// Id 1 in 60000 ms: the alarm's trigger time must equal now plus that delay to within one
		// second.
		GMessage.notification(true, 1, 60000L);
		p.device.run(0.1f);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		assertEquals(now + 60000L, alarm.getTriggerAtMs(), 1000);
		// the alarm starts NotifierService with the id, which shows that id's text
		shadowOf(am).fireAlarm(alarm);
		Intent intent = shadowOf(p.device.activity.getApplication()).getNextStartedService();
		Robolectric.buildService(NotifierService.class, intent).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) p.device.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("倒计时结束，点我继续游戏开始挑战", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		GMessage.notification(true, 0, 60000L);
		// After this false call no alarm remains scheduled, including the id 0 alarm set just
		// before.
		GMessage.notification(false, 0, 0L);
		p.device.run(0.1f);
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());
	}
}
