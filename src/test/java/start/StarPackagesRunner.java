package start;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;

/**
 * Robolectric 4.18.1 never loads a class whose name starts with "com.sun." into its sandbox
 * (InstrumentationConfiguration.PACKAGES_TO_NEVER_ACQUIRE, a fixed list checked in shouldAcquire
 * before the configured instrumentedPackages), so the engine's up-call classes in com.sun.star
 * (clipboard bridge, media player, file picker) would come from the test's own class loader,
 * outside the Android sandbox. This runner keeps the configuration robolectric.properties gives and
 * only lets the sandbox load com.sun.star.* as well.
 */
public class StarPackagesRunner extends RobolectricTestRunner {
    public StarPackagesRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        try {
            return new StarConfiguration(super.createClassLoaderConfig(method));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class StarConfiguration extends InstrumentationConfiguration {
        @SuppressWarnings("unchecked")
        StarConfiguration(InstrumentationConfiguration c) throws ReflectiveOperationException {
            super((Map<String, String>) get(c, "classNameTranslations"),
                    (Collection<MethodRef>) get(c, "interceptedMethods"),
                    (Collection<String>) get(c, "instrumentedPackages"),
                    (Collection<String>) get(c, "instrumentedClasses"),
                    (Collection<String>) get(c, "classesToNotAcquire"),
                    (Collection<String>) get(c, "packagesToNotAcquire"),
                    (Collection<String>) get(c, "classesToNotInstrument"),
                    (Collection<String>) get(c, "packagesToNotInstrument"),
                    (String) get(c, "classesToNotInstrumentRegex"));
        }

        private static Object get(InstrumentationConfiguration c, String name) throws ReflectiveOperationException {
            Field field = InstrumentationConfiguration.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(c);
        }

        @Override
        public boolean shouldAcquire(String name) {
            return name.startsWith("com.sun.star.") || super.shouldAcquire(name);
        }
    }
}
