package com.sg.velviRel.core.action.exAction;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * A pooled action whose body is given: it runs each act until the body returns true.
 */
public class GSimpleAction extends Action {
	public interface GActInterface {
		/** actors: the actor the action is on. true = done. */
		boolean run(float delta, Actor... actors);
	}

	private GActInterface body;

	public static GSimpleAction simpleAction(GActInterface body) {
		GSimpleAction action = Actions.action(GSimpleAction.class);
		action.body = body;
		return action;
	}

	@Override
	public boolean act(float delta) {
		return body.run(delta, actor);
	}

	@Override
	public void reset() {
		super.reset();
		body = null;
	}
}
