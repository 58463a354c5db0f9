package com.norvomex.module.base.util

/**
 * Masks what the chat settings forbid in a message: words of a comma-separated group, and runs of
 * digits of a given length or longer.
 */
object StringUtil {

    /** Each word of the group is replaced with the replacement, or without one with as many "*". */
    fun filterWordGroup(msg: String, group: String, replacement: String?): String {
        var filtered = msg
        // Words are applied in list order, so a later word is matched against text that earlier
        // words have already masked. Empty entries from ",," are dropped.
        group.split(",").filter { it.isNotEmpty() }.forEach { word ->
            filtered = filtered.replace(word, replacement ?: "*".repeat(word.length), ignoreCase = true)
        }
        return filtered
    }

    /** Each run of at least maxLen digits becomes as many "*". */
    fun filterContinuousNumber(msg: String, maxLen: Int): String {
        // maxLen goes into the pattern as given, so maxLen 4 turns "12345" into "*****" and leaves
        // "123".
        return Regex("[0-9]{$maxLen,}").replace(msg) { "*".repeat(it.value.length) }
    }
}
