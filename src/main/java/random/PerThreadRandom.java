package random;

import a8.i_2;

import java.util.Random;

public final class PerThreadRandom extends RandomBase {
	private final RandomStorage storage = new RandomStorage();

	/**
	 * Returns the random generator held by the storage.
	 */
	@Override
	public Random getRandom() {
		Object value = storage.get();
		i_2.d(value, "implStorage.get()");
		return (Random) value;
	}
}
