package com.sg.velviRel.core;

import android.os.Bundle;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.FrameDriver;

import org.robolectric.Robolectric;

/** Test host: runs a listener on the frame driver, so Gdx.files, Gdx.gl and Gdx.graphics are there. */
public class TestApp extends AndroidApplication {
	private static ApplicationListener next;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		AndroidApplicationConfiguration c = new AndroidApplicationConfiguration();
		c.useGL20 = true;
		initialize(next, c);
	}

	/** Starts listener: its create() and resize() have run. */
	public static TestApp start(ApplicationListener listener) {
		next = listener;
		TestApp app = Robolectric.buildActivity(TestApp.class).setup().get();
		FrameDriver.surface(app, 480, 848);
		return app;
	}

	public static TestApp start() {
		return start(new ApplicationAdapter() {
		});
	}
}
