package com.sg.velviRel.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;

/** Starts as GMain does: an input multiplexer, the stage, then the first screen. */
class TestGame extends GDirectedGame {
	private final GScreen first;

	TestGame(GScreen first) {
		this.first = first;
	}

	@Override
	public void create() {
		Gdx.input.setInputProcessor(new InputMultiplexer());
		GStage.init(480, 848, 0, 0, null);
		setScreen(first);
	}
}
