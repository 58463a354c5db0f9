/*
 * Thin wrappers over android.util.Log, where debug, error and log alias Log.d, Log.e and Log.i,
 * plus an info logger that splits long messages.
 */
package com.norvomex.landlord.log

import android.util.Log

object Logger {

    fun logError(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun logDebug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun debug(tag: String, msg: String) = logDebug(tag, msg)

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun error(tag: String, msg: String) = logError(tag, msg)

    fun log(tag: String, msg: String) = info(tag, msg)

    // Logs long messages in pieces of 2000 characters, at most 100 pieces
    fun logChunked(tag: String, msg: String) {
        // options is the exclusive end index of the current piece, and start its beginning.
        var options = 2000
        var start = 0
        for (i in 0..99) {
            if (msg.length <= options) {
                // Only the final piece is logged under the plain tag.
                Log.i(tag, msg.substring(start, msg.length))
                break
            } else {
                // Example: 4500 characters log [0,2000) as tag+"0", [2000,4000) as tag+"1", then
                // [4000,4500) as tag; text past the hundredth piece is not logged.
                Log.i(tag + i, msg.substring(start, options))
            }
            start = options
            options += 2000
        }
    }

}
