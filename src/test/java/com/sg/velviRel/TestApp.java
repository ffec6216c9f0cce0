package com.sg.velviRel;

import org.robolectric.Robolectric;

import android.os.Bundle;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.FrameDriver;

/** A test activity running a given listener, on the renderer stand-in. */
public class TestApp extends AndroidApplication {
	private static ApplicationListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useGL20 = true;
		initialize(listener, cfg);
	}

	/** Starts the activity; the listener's create() and resize() have run. */
	public static TestApp start(ApplicationListener l) {
		listener = l;
		TestApp app = Robolectric.buildActivity(TestApp.class).setup().get();
		FrameDriver.surface(app, 480, 848);
		return app;
	}

	public void frame() {
		FrameDriver.frame(this);
	}
}
