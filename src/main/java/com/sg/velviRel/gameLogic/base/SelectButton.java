/*
 * Toggle button that can share a SelectButtonGroup with others: a click runs regret, which checks
 * or unchecks it and asks the optional CheckCallBack first. Checking a grouped button selects it,
 * cancels any other checked button and disables the rest; unchecking cancels every button in the
 * group. While normal, the button counts seconds in act. When the count reaches five it plays a
 * shake, or a skip hint with sound when isSkip is set, and returns to normal once those actions
 * end.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.sg.velviRel.core.util.GSound;
import com.sg.velviRel.gameLogic.Util;

public class SelectButton extends Group {
	private enum State {
		normal, checked, wait, tip, unable,
	}

	public interface CheckCallBack {
		boolean check();

		void cancel();
	}

	private State state = State.normal;
	private SelectButtonGroup buttonGroup;
	private CheckCallBack callBack;
	private int level = 0;
	/**
	 * Seconds counted toward the five-second hint; the float constructor sets its first value.
	 */
	private float waitTime;
	private float startTime;
	private boolean isSkip = false;
	private float x, y;

	public static class SelectButtonGroup {
		Array<SelectButton> buttons = new Array<SelectButton>();

		public void add(SelectButton... button) {
			for (SelectButton item : button) {
				buttons.add(item);
				item.buttonGroup = this;
			}
		}

		public void clear() {
			buttons.clear();
		}

		/**
		 * Buttons are compared with equals. Every other button becomes unable, and regret ignores
		 * it until release sets it back to normal.
		 */
		void check(SelectButton button) {
			for (SelectButton item : buttons) {
				if (button.equals(item)) {
					button.select();
				} else {
					if (item.isChecked()) {
						item.cancel();
					}
					item.unable();
				}
			}
		}

		public void release() {
			for (SelectButton item : buttons) {
				item.cancel();
			}
		}

		public SelectButton getSelectButton() {
			for (SelectButton item : buttons) {
				if (item.isChecked()) {
					return item;
				}
			}
			return null;
		}
	}

	public SelectButton() {
		super();
		addListener(new ClickListener() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				regret();
			}
		});
	}

	/**
	 * A check only goes ahead when there is no callback or check() returns true; cancel() runs
	 * before unchecking whenever a callback is set.
	 */
	public void regret() {
		if (state != State.unable) {
			if (isChecked()) {
				if (callBack != null) {
					callBack.cancel();
				}
				unCheck();
			} else {
				if (callBack == null || callBack.check()) {
					check();
				}
			}
		}
	}

	public SelectButton(float waitTime) {
		this();
		this.waitTime = waitTime;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		switch (state) {
		case normal:
			waitTime += delta;
			if (waitTime >= 5) {
				move();
				// The count restarts from startTime, so with startTime 2 each later hint comes
				// three seconds after the previous one.
				waitTime = startTime;
			}
			break;
		case checked:
			break;
		case unable:
			break;

		default:
			// wait and tip return to normal once the hint actions end.
			if (getActions().size == 0) {
				state = State.normal;
			}
			break;
		}
	}

	/**
	 * Also moves the current count forward: starting from zero, startTime 2 brings the first hint
	 * at three seconds.
	 */
	public void setStartTime(float startTime) {
		this.startTime = startTime;
		waitTime += startTime;
	}

	private void move() {
		state = State.wait;
		if (isSkip) {
			GSound.playSound("last5.ogg");
			Util.addButtonSkip(this, getWidth() / 2, getHeight());
		} else {
			this.setOrigin(getWidth() / 2, getHeight() / 2);
			Util.shake(this);
		}
	}

	public void setSkip(boolean skip) {
		// Turning skip off stops any running hint and resets scale, rotation and y to 718.
		if (isSkip != skip) {
			if (!skip) {
				clearActions();
				setScale(1);
				setY(718);
				setRotation(0);
			}
			state = State.normal;
			isSkip = skip;
		}
	}

	public boolean getSkip() {
		return this.isSkip;
	}

	public boolean isChecked() {
		return state == State.checked;
	}

	private void check() {
		if (buttonGroup != null) {
			buttonGroup.check(this);
		} else {
			select();
		}
	}

	private void unCheck() {
		if (buttonGroup != null) {
			buttonGroup.release();
		} else {
			cancel();
		}
	}

	private void select() {
		state = State.checked;
		setScale(1);
		// Stops a running hint so the checked button stays still.
		clearActions();
		setRotation(0);
	}

	private void cancel() {
		state = State.normal;
		setScale(1);
		clearActions();
	}

	private void unable() {
		state = State.unable;
		setScale(0.9f);
		clearActions();
	}

	protected void sizeChanged() {
		super.sizeChanged();
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	public void addActor(Actor actor, float x, float y) {
		addActor(actor);
		actor.setPosition(x, y);
	}

	public void setCallBack(CheckCallBack callBack) {
		this.callBack = callBack;
	}
}
