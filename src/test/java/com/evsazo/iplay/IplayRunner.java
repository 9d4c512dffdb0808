/*
 * A Robolectric test runner that starts the stub server when it is built for a test class. It
 * keeps the server's package out of the sandbox.
 */
package com.evsazo.iplay;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.Server;

/**
 * Runs the app's screens under Robolectric against the replacement server, which it starts once
 * on loopback and keeps outside the sandbox (real clock, one shared state).
 */
public class IplayRunner extends RobolectricTestRunner {

	public IplayRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		Server.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes under stubserver are left to the parent class loader, not Robolectric's
		// instrumenting one. Their static state is therefore shared by all sandboxes and runs
		// without shadows.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver").build();
	}
}
