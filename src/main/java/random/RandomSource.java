/*
 * Abstract int generator with a static default. getDefault returns a source fetched once from
 * u7.b_2.a.b() when the class loads. DEFAULT forwards each nextInt call to that source.
 */
package random;

import a8.g_2;

import java.io.Serializable;

public abstract class RandomSource {
    public static final DefaultRandomSource DEFAULT = new DefaultRandomSource(null);
    /**
     * Assigned during class initialization after DEFAULT. DEFAULT reads it only when nextInt is
     * called.
     */
    private static final RandomSource delegate = u7.b_2.a.b();

    public static final RandomSource getDefault() {
        return delegate;
    }

    public abstract int nextInt();

    public static final class DefaultRandomSource extends RandomSource implements Serializable {
        /**
         * The g_2 argument is ignored; the call only runs the private constructor.
         */
        public DefaultRandomSource(g_2 marker) {
            this();
        }

        @Override
        public int nextInt() {
            return RandomSource.getDefault().nextInt();
        }

        private DefaultRandomSource() {
        }
    }
}
