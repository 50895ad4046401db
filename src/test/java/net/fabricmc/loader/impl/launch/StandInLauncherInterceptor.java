package net.fabricmc.loader.impl.launch;

import org.junit.platform.launcher.LauncherInterceptor;

// Stand-in for the part of Fabric Loader's launch that tests need: sets Mixin up before any test class loads
// and makes the transforming class loader the context class loader, so JUnit defines the test classes (and
// everything they use) through it, with the mixins applied. Not Fabric's code.
public class StandInLauncherInterceptor implements LauncherInterceptor {
	static {
		// Tests keep the mod's config folder in target/, not in the working directory.
		if (System.getProperty("fabric.standin.configDir") == null) System.setProperty("fabric.standin.configDir", "target/config");
	}

	/**
	 * init runs when JUnit creates the interceptor, taking the boolean system property
	 * fabric.standin.client.
	 */
	private final ClassLoader game = StandInLauncher.init(Boolean.getBoolean("fabric.standin.client"));

	@Override
	public <T> T intercept(Invocation<T> invocation) {
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		// Classes that JUnit loads during the invocation come through the game loader.
		thread.setContextClassLoader(game);
		try {
			return invocation.proceed();
		} finally {
			// Restored in finally, so the previous loader returns even when a test throws.
			thread.setContextClassLoader(previous);
		}
	}

	@Override
	public void close() {
	}
}
