package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Stand-in for the device's renderer (test scope): plays the GL thread through AndroidGraphics' own
 * callbacks, with a GL20 that draws nothing. It sits in libGDX's package to reach AndroidGraphics'
 * package-private GL fields.
 */
public final class FrameDriver {
	/** The GL10 handed to the renderer callbacks; only glViewport is called on it. */
	static final javax.microedition.khronos.opengles.GL10 JGL = (javax.microedition.khronos.opengles.GL10) Proxy
			.newProxyInstance(FrameDriver.class.getClassLoader(),
					new Class<?>[] { javax.microedition.khronos.opengles.GL10.class }, (p, m, a) -> zero(m.getReturnType()));

	static Object zero(Class<?> t) {
		if (t == boolean.class) return false;
		if (t == int.class) return 0;
		if (t == float.class) return 0f;
		if (t == long.class) return 0L;
		return null;
	}

	/** A GL20 that draws nothing: ids count up, shaders compile and link, glGetError is 0. */
	public static GL20 gl20() {
		int[] ids = { 0 };
		return (GL20) Proxy.newProxyInstance(FrameDriver.class.getClassLoader(), new Class<?>[] { GL20.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "glGetShaderiv":
			case "glGetProgramiv":
				int pname = (Integer) a[1];
				((IntBuffer) a[2]).put(0, pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES ? 0 : 1);
				return null;
			case "glGetIntegerv":
				((IntBuffer) a[1]).put(0, 4096);
				return null;
			case "glCheckFramebufferStatus":
				return GL20.GL_FRAMEBUFFER_COMPLETE;
			case "glGetString":
			case "glGetShaderInfoLog":
			case "glGetProgramInfoLog":
				return "";
			case "hashCode":
				return System.identityHashCode(p);
			case "equals":
				return p == a[0];
			case "glGetError":
				return 0;
			}
			return m.getReturnType() == int.class ? ++ids[0] : zero(m.getReturnType());
		});
	}

	/** The surface appears: the listener's create() and resize(w, h) run. */
	public static void surface(AndroidApplication app, int w, int h) {
		// music loads without decoding its file, and plays for an hour before it ends
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		AndroidGraphics g = (AndroidGraphics) app.getGraphics();
		GL20 gl = gl20();
		g.gl20 = gl; // setupGL() then keeps it and builds no native AndroidGL20
		g.gl = gl;
		Gdx.gl = gl;
		Gdx.gl20 = gl;
		Gdx.gl10 = null;
		Gdx.gl11 = null;
		g.onSurfaceCreated(JGL, null);
		g.onSurfaceChanged(JGL, w, h);
	}

	/** One frame: posted runnables, input events and the listener's render(). */
	public static void frame(AndroidApplication app) {
		((AndroidGraphics) app.getGraphics()).onDrawFrame(JGL);
	}

	/**
	 * Runs a lifecycle call that waits for the GL thread (the activity's pause, and its destroy when
	 * finishing), drawing frames on a second thread meanwhile as a device does.
	 */
	public static void whileRendering(AndroidApplication app, Runnable lifecycleCall) {
		java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
		Thread gl = new Thread(() -> {
			while (!done.get()) {
				frame(app);
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "GL thread");
		gl.start();
		try {
			lifecycleCall.run();
		} finally {
			done.set(true);
			try {
				gl.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
