/*
 * Starts NotifierService directly with an id extra and reads back the notification it posts. Every
 * id gets the same title, and ids 0, 1 and 7 each get their own text. A start with a null intent
 * must return START_NOT_STICKY.
 */
package com.sg.bellerix.egame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifierServiceTest {

	/**
	 * Returns the text of the first posted notification, after checking that its title is the
	 * common one.
	 */
	private String shownFor(NotifierService service, int id) {
		Intent intent = new Intent(service, NotifierService.class).putExtra("id", id);
		service.onStartCommand(intent, 0, 1);
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("宝石消消乐", n.extras.getString(Notification.EXTRA_TITLE));
		return n.extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void eachIdPostsItsText() {
		NotifierService service = Robolectric.setupService(NotifierService.class);
		assertEquals("生命值已经满了，点我开始游戏", shownFor(service, 0));
		assertEquals("倒计时结束，点我继续游戏开始挑战", shownFor(service, 1));
		assertEquals("点我继续游戏", shownFor(service, 7));
	}

	@Test
	public void nullIntentIsNotRestarted() {
		NotifierService service = Robolectric.setupService(NotifierService.class);
		// START_NOT_STICKY means the system is not asked to restart the service after a start with
		// no intent.
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
	}
}
