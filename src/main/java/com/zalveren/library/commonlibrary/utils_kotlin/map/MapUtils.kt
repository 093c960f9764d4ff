/*
 * Map and list helpers. toUrl builds a query-style string from a map's pairs through forEach2 and
 * trims the trailing "&" with the StringBuilder removeSuffix defined here. forEachThenMap collects
 * one result per entry, and removeIf2 deletes list items in place through an iterator.
 */
package com.zalveren.library.commonlibrary.utils_kotlin.map

inline fun <K, V> Map<K, V>.forEach2(action: (K, V) -> Unit) {
    for ((key, value) in this) action(key, value)
}

/**
 * Results follow the map's iteration order, and the map itself is left unchanged.
 */
inline fun <K, V> Map<K, V>.forEachThenMap(action: (K, V) -> V): List<V> {
    return arrayListOf<V>().apply {
        for ((k, v) in this@forEachThenMap) {
            this += action(k, v)
        }
    }
}

/**
 * Removing through the iterator lets items be deleted while looping; the return is true when at
 * least one item was removed, and false for an empty list.
 */
inline fun <T> MutableList<T>.removeIf2(predicate: (T) -> Boolean): Boolean {
    var matching = false
    val each = this.iterator()
    while (each.hasNext()) {
        if (predicate(each.next())) {
            each.remove()
            matching = true
        }
    }
    return matching
}

/**
 * Keys and values are appended as text without encoding; baseUrl "x?" with a=1, b=2 gives
 * "x?a=1&b=2", and an empty map gives just baseUrl.
 */
fun <K, V> Map<K, V>.toUrl(baseUrl: String = ""): StringBuilder {
    val params = StringBuilder()
    params.append(baseUrl)
    forEach2 { k, v ->
        params.append(k).append("=").append(v).append("&")
    }
    // Drops the separator left after the last pair
    params.removeSuffix("&")
    return params
}

fun StringBuilder.removeSuffix(suffix: CharSequence): StringBuilder {
    // Deletes in place and returns the same builder, so "a=1&" becomes "a=1".
    return if (this.endsWith(suffix)) this.delete(this.length - suffix.length, this.length) else this
}
