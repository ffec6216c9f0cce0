/*
 * Group button that runs Util.autoScale while idle. Pressing stops it, fades the button to 0.8
 * alpha and shrinks it to 0.9; release restores alpha and restarts it.
 */
package com.sg.velviRel.gameLogic.base;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.sg.velviRel.gameLogic.Util;

public class ScaleButton extends Group {
	/**
	 * Set while a touch is held.
	 */
	boolean isPressed;

	public ScaleButton() {
		Util.autoScale(this);
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				isPressed = true;
				getColor().a = 0.8f;
				Util.autoScaleStop(ScaleButton.this);
				setScale(0.9f);
				// Returning true makes this listener receive the matching touchUp.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				isPressed = false;
				getColor().a = 1;
				Util.autoScale(ScaleButton.this);
			}
		});
	}

	protected void sizeChanged() {
		super.sizeChanged();
		// A centred origin makes scaling pivot about the middle.
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	public void addActor(Actor actor, float x, float y) {
		addActor(actor);
		actor.setPosition(x, y);
	}
}
