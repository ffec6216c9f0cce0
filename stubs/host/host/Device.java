package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.FrameDriver;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.IntArray;
import com.sg.bellerix.egame.MainActivity;
import com.sg.velviRel.GMain;
import com.sg.velviRel.core.exSprite.GNumSprite;
import com.sg.velviRel.core.util.GDirectedGame;
import com.sg.velviRel.core.util.GLayer;
import com.sg.velviRel.core.util.GStage;
import com.sg.velviRel.gameLogic.base.TextActor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

/**
 * Stand-in for the device (test scope): it starts MainActivity, runs frames on its own clock through
 * FrameDriver, touches the 480x848 screen, types, presses back and the dialogs' buttons, and reports
 * what the Android side shows.
 */
public class Device {
	public static final int WIDTH = 480, HEIGHT = 848;
	private static final int[] BUTTONS = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE };
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	private final PrintStream out;
	private Object screen;
	private int toasts, dialogs, notifications, alarms, payments;
	private long downTime;
	private boolean finishing;

	private Device(PrintStream out) {
		this.out = out;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		FrameDriver.surface(activity, WIDTH, HEIGHT);
		report();
	}

	/** Starts the game; what happens is printed to out (null: printed nowhere). */
	public static Device start(PrintStream out) {
		return new Device(out);
	}

	/**
	 * One frame, then the Android side's messages. Robolectric's clock, which libGDX reads for the
	 * frame time, first moves on by a 30th of a second: the device's time, however fast the host runs.
	 */
	public void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		FrameDriver.frame(activity);
		shadowOf(Looper.getMainLooper()).idle();
		report();
	}

	/**
	 * Runs frames, 30 to a second of the device's time, for the given seconds; never faster than
	 * real time, for libGDX's Timer waits on a thread of its own.
	 */
	public void run(float seconds) {
		for (int n = Math.max(1, Math.round(seconds * 30)); n > 0; n--) {
			long t = System.nanoTime();
			frame();
			long left = 33 - (System.nanoTime() - t) / 1000000;
			if (left > 0) {
				try {
					Thread.sleep(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/** A touch down and up at the game's coordinates (y down). */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(0.1f);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.1f);
	}

	/** A touch that moves from one point to another before it ends. */
	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		run(0.05f);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
			run(0.05f);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(0.1f);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
		((AndroidInput) Gdx.input).onTouch(((AndroidGraphics) Gdx.graphics).getView(), e);
		e.recycle();
	}

	/** Types on the soft keyboard, a character at a time; '\b' is the delete key. */
	public void type(String text) {
		View view = ((AndroidGraphics) Gdx.graphics).getView();
		AndroidInput input = (AndroidInput) Gdx.input;
		for (char c : text.toCharArray()) {
			long now = SystemClock.uptimeMillis();
			if (c == '\b') {
				input.onKey(view, KeyEvent.KEYCODE_DEL, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0));
				input.onKey(view, KeyEvent.KEYCODE_DEL, new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0));
			} else {
				input.onKey(view, KeyEvent.KEYCODE_UNKNOWN, new KeyEvent(now, String.valueOf(c), KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
			}
			run(0.05f);
		}
	}

	/** The back key: MainActivity.onBackPressed, then the Android side's messages. */
	public void back() {
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		report();
	}

	/**
	 * Presses the button so labelled on the Android dialog showing, then the Android side's messages.
	 * The game's System.exit throws SecurityException("exit 0") after them.
	 */
	public void press(String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button button = null;
		for (int which : BUTTONS) {
			if (dialog != null && dialog.isShowing() && label.contentEquals(dialog.getButton(which).getText())) {
				button = dialog.getButton(which);
			}
		}
		if (button == null) {
			throw new IllegalArgumentException("no button " + label + " on a dialog showing");
		}
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			button.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setSecurityManager(before);
			report();
		}
	}

	/** The screen the game shows now. */
	public Object screen() {
		try {
			Field f = GDirectedGame.class.getDeclaredField("screen");
			f.setAccessible(true);
			return GMain.me == null ? null : f.get(GMain.me);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Prints the actors on each stage layer. */
	public static void show(PrintStream out) {
		for (GLayer layer : GLayer.values()) {
			out.println("layer " + layer);
			for (Actor a : GStage.getLayer(layer).getChildren()) {
				show(out, a, "  ");
			}
		}
	}

	private static void show(PrintStream out, Actor a, String indent) {
		StringBuilder s = new StringBuilder(indent);
		String name = a.getClass().getName();
		s.append(name.substring(name.lastIndexOf('.') + 1));
		s.append(String.format(" at %.0f,%.0f size %.0fx%.0f", a.getX(), a.getY(), a.getWidth(), a.getHeight()));
		if (!a.isVisible()) {
			s.append(" hidden");
		}
		String region = regionOf(a);
		if (region != null) {
			s.append(" ").append(region);
		}
		String text = textOf(a);
		if (text != null) {
			s.append(" text \"").append(text.replace("\n", "\\n")).append("\"");
		}
		out.println(s);
		if (a instanceof Group) {
			for (Actor c : ((Group) a).getChildren()) {
				show(out, c, indent + "  ");
			}
		}
	}

	/** The atlas region or file name of the first region an actor holds. */
	public static String regionOf(Actor a) {
		if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable) {
			return nameOf(((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion());
		}
		for (Class<?> c = a.getClass(); c != Actor.class && c != Group.class && c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!TextureRegion.class.isAssignableFrom(f.getType()) || java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				try {
					f.setAccessible(true);
					String name = nameOf((TextureRegion) f.get(a));
					if (name != null) {
						return name;
					}
				} catch (ReflectiveOperationException | RuntimeException e) {
					// not readable: no name shown
				}
			}
		}
		return null;
	}

	/** The number or words an actor draws: a GNumSprite's, a TextActor's, a Label's or a TextField's. */
	public static String textOf(Actor a) {
		if (a instanceof Label) {
			return ((Label) a).getText().toString();
		}
		if (a instanceof TextField) {
			return ((TextField) a).getText();
		}
		try {
			if (a instanceof TextActor) {
				Field text = TextActor.class.getDeclaredField("text");
				text.setAccessible(true);
				return String.valueOf(text.get(a));
			}
			if (a instanceof GNumSprite) {
				Field codes = GNumSprite.class.getDeclaredField("codes"), extra = GNumSprite.class.getDeclaredField("extra");
				codes.setAccessible(true);
				extra.setAccessible(true);
				IntArray glyphs = (IntArray) codes.get(a);
				StringBuilder s = new StringBuilder();
				for (int i = 0; i < glyphs.size; i++) {
					// a digit, a space (-1) or a character of the extra glyphs
					int g = glyphs.get(i);
					s.append(g < 0 ? ' ' : g < 10 ? (char) ('0' + g) : ((String) extra.get(a)).charAt(g - 10));
				}
				return s.toString();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	private static String nameOf(TextureRegion r) {
		if (r instanceof TextureAtlas.AtlasRegion) {
			return "region " + ((TextureAtlas.AtlasRegion) r).name;
		}
		if (r != null && r.getTexture().getTextureData() instanceof FileTextureData) {
			String file = "file " + ((FileTextureData) r.getTexture().getTextureData()).getFileHandle().path();
			// a part of the image: where it starts
			boolean whole = r.getRegionWidth() == r.getTexture().getWidth() && r.getRegionHeight() == r.getTexture().getHeight();
			return whole ? file : file + "@" + r.getRegionX() + "," + Math.round(Math.min(r.getV(), r.getV2()) * r.getTexture().getHeight());
		}
		return null;
	}

	/** Prints each screen change, toast, dialog, notification, alarm, payment and the activity finishing once. */
	private void report() {
		Object now = screen();
		if (now != screen) {
			screen = now;
			if (now != null) {
				print("screen " + now.getClass().getSimpleName());
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			print("toast " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			Dialog d = shown.get(dialogs);
			StringBuilder s = new StringBuilder("dialog");
			if (d instanceof AlertDialog) {
				AlertDialog ad = (AlertDialog) d;
				s.append(" \"").append(shadowOf(ad).getMessage()).append("\"");
				for (int which : BUTTONS) {
					Button b = ad.getButton(which);
					if (b != null && b.getVisibility() == android.view.View.VISIBLE) {
						s.append(" [").append(b.getText()).append("]");
					}
				}
			}
			print(s.toString());
		}
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> ns = shadowOf(nm).getAllNotifications();
		if (ns.size() != notifications) {
			notifications = ns.size();
			for (Notification n : ns) {
				print("notification \"" + n.extras.getString(Notification.EXTRA_TEXT) + "\"");
			}
		}
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		int scheduled = shadowOf(am).getScheduledAlarms().size();
		if (scheduled != alarms) {
			alarms = scheduled;
			print("alarms scheduled " + scheduled + (scheduled > 0 ? ", next at " + shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs() : ""));
		}
		if (activity.isFinishing() && !finishing) {
			finishing = true;
			print("activity finishing");
		}
		List<ShadowLog.LogItem> pays = ShadowLog.getLogsForTag("EgamePay");
		for (; payments < pays.size(); payments++) {
			if (pays.get(payments).msg.startsWith("pay ")) {
				print("payment " + pays.get(payments).msg.substring(4));
			}
		}
	}

	private void print(String line) {
		if (out != null) {
			out.println(line);
		}
	}
}
