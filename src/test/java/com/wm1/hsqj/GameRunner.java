/*
 * Runs each test with Robolectric's usual class-loader settings plus one change: any class under
 * javax.microedition is loaded inside the sandbox. createClassLoaderConfig takes the configuration
 * Robolectric built for the test method and wraps it in Acquiring. Acquiring copies that
 * configuration's nine settings out of its private fields and widens shouldAcquire.
 */
package com.wm1.hsqj;

import java.lang.reflect.Field;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, loading the game's own javax.microedition layer into its Android sandbox: Robolectric never loads
 * javax.* classes there, and outside it that layer would see another Android than the game does.
 */
public class GameRunner extends RobolectricTestRunner {

	public GameRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new Acquiring(super.createClassLoaderConfig(method));
	}

	static final class Acquiring extends InstrumentationConfiguration {

		Acquiring(InstrumentationConfiguration config) {
			// The nine values are passed by position, so their order must match the superclass
			// constructor's parameters; a renamed field makes field throw and the test fails
			// before it starts.
			super(field(config, "classNameTranslations"), field(config, "interceptedMethods"), field(config, "instrumentedPackages"),
					field(config, "instrumentedClasses"), field(config, "classesToNotAcquire"), field(config, "packagesToNotAcquire"),
					field(config, "classesToNotInstrument"), field(config, "packagesToNotInstrument"),
					field(config, "classesToNotInstrumentRegex"));
		}

		@Override
		public boolean shouldAcquire(String name) {
			// The prefix is checked first, so these classes are acquired whatever Robolectric's
			// own rule says; every other name falls through to it unchanged.
			return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
		}

		@SuppressWarnings("unchecked")
		private static <T> T field(InstrumentationConfiguration config, String name) {
			try {
				Field field = InstrumentationConfiguration.class.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(config);
			} catch (ReflectiveOperationException e) {
				// Any reflective failure, such as a missing field or a refused access, ends test
				// setup here rather than leaving a half-copied configuration.
				throw new IllegalStateException(e);
			}
		}
	}
}
