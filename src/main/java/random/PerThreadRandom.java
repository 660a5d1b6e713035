/*
 * Kotlin Random whose operations run on the java.util.Random returned by RandomStorage.get().
 * AbstractPlatformRandom fetches it through getImpl on each call.
 */
package random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.AbstractPlatformRandom;

import java.util.Random;

public final class PerThreadRandom extends AbstractPlatformRandom {
	private final RandomStorage storage = new RandomStorage();

	/**
	 * Returns the random generator held by the storage.
	 */
	@Override
	public Random getImpl() {
		// A null from storage makes the Kotlin check throw NullPointerException.
		Object value = storage.get();
		Intrinsics.checkNotNullExpressionValue(value, "implStorage.get()");
		return (Random) value;
	}
}
