package com.sg.velviRel.gameLogic.define;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

/**
 * An action over time, handing update the share done. Unlike TemporalAction the interpolation
 * applies to the last step too, so a there-and-back interpolation ends where it started.
 */
public abstract class TimeAction extends Action {
	private float duration, time;
	private Interpolation interpolation;
	private boolean began, complete;
	private Runnable completionListener;

	@Override
	public boolean act(float delta) {
		if (complete) {
			return true;
		}
		Pool pool = getPool();
		setPool(null); // not returned to the pool while it runs
		try {
			if (!began) {
				// before the percent: begin may set the duration
				begin();
				began = true;
			}
			time += delta;
			complete = time >= duration;
			float percent = complete ? 1 : time / duration;
			if (interpolation != null) {
				percent = interpolation.apply(percent);
			}
			update(percent);
			if (complete && completionListener != null) {
				completionListener.run();
			}
			return complete;
		} finally {
			setPool(pool);
		}
	}

	/** Called on the first act, before the first update. */
	protected void begin() {
	}

	/** percent: the interpolated share of the duration done. */
	protected abstract void update(float percent);

	public void setDuration(float duration) {
		this.duration = duration;
	}

	/** null: the share as it is. */
	public void setInterpolation(Interpolation interpolation) {
		this.interpolation = interpolation;
	}

	/** Runs once, when the action completes. */
	public void setCompletionListener(Runnable completionListener) {
		this.completionListener = completionListener;
	}

	@Override
	public void restart() {
		time = 0;
		began = false;
		complete = false;
	}

	@Override
	public void reset() {
		super.reset();
		duration = 0;
		interpolation = null;
		completionListener = null;
	}
}
