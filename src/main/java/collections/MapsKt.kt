package collections

/**
 * Returns an empty read-only map.
 */
public fun <K, V> emptyMap(): kotlin.collections.Map<K, V> =
    @Suppress("UNCHECKED_CAST") (EmptyMap as kotlin.collections.Map<K, V>)

/**
 * Returns a new read-only map with the specified [pairs] as its entries, with the entries
 * iterated in the order they appear in the [pairs] array.
 *
 * The returned map preserves the entry iteration order.
 * If any of two pairs would have the same key the last one gets added to the map.
 */
public fun <K, V> mapOf(vararg pairs: kotlin.Pair<K, V>): kotlin.collections.Map<K, V> =
    if (pairs.size > 0) pairs.putAllArrayPairsTo(LinkedHashMap<K, V>(mapCapacity(pairs.size))) else emptyMap()

/**
 * Returns an empty read-only map if this map is empty and a single entry map if it
 * contains just one entry; otherwise returns this map without copying.
 */
public fun <K, V> kotlin.collections.Map<K, V>.optimizeReadOnlyMap(): kotlin.collections.Map<K, V> =
    when (size) {
        // With two or more entries this map itself is returned, so later changes to a mutable
        // receiver show through the result.
        0 -> emptyMap()
        1 -> firstEntryMap()
        else -> this
    }

/**
 * Puts all the given [pairs] into this mutable map.
 */
public fun <K, V> kotlin.collections.MutableMap<in K, in V>.putAllPairs(pairs: kotlin.collections.Iterable<kotlin.Pair<K, V>>): kotlin.Unit {
    for (elem in pairs) {
        // A later pair overwrites an earlier one with the same key, but in a LinkedHashMap the key
        // keeps its first position.
        put(elem.first, elem.second)
    }
}

/**
 * Puts all the given [pairs] into this mutable map.
 */
public fun <K, V> kotlin.collections.MutableMap<in K, in V>.putAllPairArray(pairs: kotlin.Array<out kotlin.Pair<K, V>>): kotlin.Unit {
    for (elem in pairs) {
        put(elem.first, elem.second)
    }
}

/**
 * Returns a read-only map containing all key-value pairs from the given collection of pairs.
 *
 * The returned map preserves the entry iteration order of the original collection.
 */
public fun <K, V> kotlin.collections.Iterable<kotlin.Pair<K, V>>.toMap(): kotlin.collections.Map<K, V> {
    // For collections the size is known up front. The empty and single-entry cases avoid building
    // a LinkedHashMap, and the capacity is set once.
    if (this is Collection<*>) {
        return when (size) {
            0 -> emptyMap()
            // A List is indexed directly. Any other one-element collection yields its only element
            // through the iterator.
            1 -> singletonMapOf(if (this is List<kotlin.Pair<K, V>>) this[0] else iterator().next())
            else -> toMapTo(LinkedHashMap<K, V>(mapCapacity((this as Collection<*>).size)))
        }
    }
    // Plain iterables have no known size, so entries are collected first and the result is shrunk
    // afterwards. For example, the pairs (a,1) and (a,2) end as a single-entry map holding a to 2.
    return toMapTo(LinkedHashMap<K, V>()).optimizeReadOnlyMap()
}

/**
 * Puts all the elements of this collection into the given [destination] map.
 *
 * @param [destination] the [MutableMap] to populate.
 */
public fun <K, V, M : kotlin.collections.MutableMap<in K, in V>> kotlin.collections.Iterable<kotlin.Pair<K, V>>.toMapTo(destination: M): M {
    destination.putAllPairs(this)
    return destination
}

/**
 * Returns a read-only copy of this map: an empty map, a single entry map,
 * or a new [LinkedHashMap] with all entries.
 */
public fun <K, V> kotlin.collections.Map<K, V>.copyToMap(): kotlin.collections.Map<K, V> =
    when (size) {
        // Unlike optimizeReadOnlyMap, a map with two or more entries is always copied here.
        0 -> emptyMap()
        1 -> firstEntryMap()
        else -> toMutableMap()
    }

/**
 * Puts all the pairs of this array into the given [destination] map and returns it.
 */
public fun <K, V, M : kotlin.collections.MutableMap<in K, in V>> kotlin.Array<out kotlin.Pair<K, V>>.putAllArrayPairsTo(destination: M): M {
    // Inside apply a bare this is the destination map, so the array has to be named with a label.
    return destination.apply { putAllPairArray(this@putAllArrayPairsTo) }
}

/**
 * Returns a new [LinkedHashMap] containing all entries of this map.
 */
public fun <K, V> kotlin.collections.Map<K, V>.toMutableMap(): kotlin.collections.MutableMap<K, V> {
    // The copy is independent, so later changes to either map do not affect the other.
    return LinkedHashMap<K, V>(this)
}
