/*
 * Drives a back press on the title into the exit dialog and checks both answers. Cancelling shows
 * a toast and keeps the activity running. Exiting finishes the activity and leaves an alarm set
 * for when lives are full again.
 */
package com.sg.bellerix.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.sg.velviRel.Player;
import com.sg.velviRel.gameLogic.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Back on the title asks the channel's exit dialog through MainActivity's handler. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	/**
	 * The save is edited before launch, so the title starts with this life count and a
	 * regeneration clock starting now.
	 */
	private Player titleWithLife(int life) {
		Player p = Player.startWithSave(() -> {
			Global.life = life;
			Global.timeStart = Global.getTime();
		});
		p.tap("xxx");
		p.see("start");
		p.device.run(2); // the title's back action comes 1.6 s after its scene
		return p;
	}

	private static void exitDialog(Player p) {
		p.device.back();
		assertEquals("确定退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void cancelKeepsTheGame() {
		Player p = titleWithLife(20);
		exitDialog(p);
		p.device.press("取消");
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		assertTrue(!p.device.activity.isFinishing());
	}

	@Test
	public void exitRemindsWhenLifeIsFullAndFinishes() {
		Player p = titleWithLife(7);
		exitDialog(p);
		long now = System.currentTimeMillis();
		// The exit press may end in a SecurityException; it is accepted when its message is exit
		// 0, and the finishing and alarm checks run either way.
		try {
			p.device.press("退出");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		}
		assertTrue(p.device.activity.isFinishing());
		AlarmManager am = (AlarmManager) p.device.activity.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		// 12 lives more at 5 minutes each, after the 5 minutes of the one coming now
		long delay = alarm.getTriggerAtMs() - now;
		// With 7 lives, 13 are missing: the delay must lie between 12 * 300000 + 290000 = 3890000
		// ms and 13 * 300000 + 1000 = 3901000 ms, allowing for time passed since the clock
		// started.
		assertTrue(delay + " ms", delay > 12 * 300000L + 290000L && delay <= 13 * 300000L + 1000L);
	}
}
