package com.google.android.gles_jni;

/** Stand-in for the device's EGL context (test scope): the real one starts a native GL. */
public class EGLContextImpl extends javax.microedition.khronos.egl.EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public javax.microedition.khronos.opengles.GL getGL() {
		return null;
	}
}
