package com.elvevel.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The runner of every test, so that all share one sandbox (a native library binds to one class loader only).
 * android-all carries old org.apache.http classes that the sandbox would prefer over httpclient's: all of
 * org.apache.http comes from the class path instead. The game's library com.elvevel.lib is instrumented as
 * Android's own classes are, so that its clock (System.currentTimeMillis, e.g. for its alarms) is the device's.
 */
public class AppRunner extends RobolectricTestRunner {
	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
				.addInstrumentedPackage("com.elvevel.lib.")
				.build();
	}
}
