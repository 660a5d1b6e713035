package random;

import java.util.Random;

/** Holds one {@link Random} per thread for {@link PerThreadRandom}. */
final class RandomStorage extends ThreadLocal<Random> {
	@Override
	protected Random initialValue() {
		return new Random();
	}
}
