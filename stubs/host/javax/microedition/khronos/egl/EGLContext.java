package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

/**
 * Stand-in for the device's EGL (test scope; it precedes android-all on the class path). The real
 * class starts a native EGL that Robolectric lacks. This one hands out an EGL10 that does nothing
 * and reports one matching config, so libGDX picks its GL20 surface view.
 */
public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, m, args) -> {
				if (m.getName().equals("eglChooseConfig") && args[4] instanceof int[]) ((int[]) args[4])[0] = 1;
				Class<?> r = m.getReturnType();
				if (r == boolean.class) return m.getName().equals("eglChooseConfig") || m.getName().equals("eglInitialize");
				if (r == int.class) return 0x3000; // EGL_SUCCESS
				return null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract javax.microedition.khronos.opengles.GL getGL();
}
