/*
 * Countdown timer in milliseconds, advanced by frame deltas through an update service registered
 * with GStage under its name. begin stores the duration and trigger, then resetTime sets the start
 * from the clock or from a given timestamp. When the elapsed count reaches the duration, the
 * update deactivates the timer and runs the trigger once. dispose unregisters both hooks.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.sg.velviRel.core.util.GStage;

import java.util.Calendar;

public class GTimer implements LifecycleListener {
	private long startTime;
	private long endTime;
	private long time;
	private long count;
	private long start;
	private boolean active;
	private String timerName;
	private GTimeTrigger trigger;

	public GTimer(String timerName) {
		this.timerName = timerName;
		Gdx.app.addLifecycleListener(this);
		GStage.registerUpdateService(this.timerName, new GStage.GUpdateService() {

			@Override
			public boolean update(float delta) {
				if (active) {
					count += delta * 1000;
					if ((startTime + count) >= endTime) {
						active = false;
						if (trigger != null) {
							trigger.run();
						}
					}
				}
				return false;
			}
		});
	}

	public void begin(long start, long time, GTimeTrigger trigger) {
		active = true;
		this.time = time;
		this.trigger = trigger;
		resetTime(start);
	}

	public void resetTime(long start) {
		Calendar calendar = Calendar.getInstance();
		long curTime = calendar.getTimeInMillis();
		this.start = start;
		// Zero starts the countdown now; any other start is a past timestamp whose elapsed time,
		// clamped at zero, counts as already used.
		if (start == 0) {
			startTime = curTime;
			count = 0;
		} else {
			startTime = start;
			count = Math.max(0, curTime - startTime);
		}
		endTime = startTime + time;
	}

	/**
	 * Completes the timer without running the trigger.
	 */
	public void end() {
		count = time;
		active = false;
	}

	/**
	 * Adds a full duration, so an active timer fires on the next update.
	 */
	public void skipTime() {
		count += time;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isComplete() {
		return (startTime + count) >= endTime;
	}

	public long getStartTime() {
		if (!active) {
			return 0;
		}
		return startTime;
	}

	public long getRemainTime() {
		return Math.max(0, time - count);
	}

	@Override
	public void dispose() {
		GStage.registerUpdateService(timerName, null);
		Gdx.app.removeLifecycleListener(this);
	}

	/**
	 * 125000 gives 02:05; minutes are not capped, so an hour gives 60:00.
	 */
	public static String formatTime(long millis) {
		int seconds = (int) (millis / 1000);
		int min = seconds / 60;
		int sec = seconds % 60;
		return (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
	}

	public interface GTimeTrigger {
		void run();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {
		if (active) {
			resetTime(start);
		}
	}
}
