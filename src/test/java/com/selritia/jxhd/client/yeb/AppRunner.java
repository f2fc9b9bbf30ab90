/*
 * Runs tests as RobolectricTestRunner does, but for each test method it takes the default
 * class-loader configuration and marks org.apache.http as not acquired, so the sandbox loader
 * leaves that package to the parent loader.
 */
package com.selritia.jxhd.client.yeb;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, except that org.apache.http comes from httpclient: android-all holds older classes
 * of that package which would hide it inside the sandbox.
 */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Building from the default configuration keeps every other instrumentation setting for
		// the method.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}
}
