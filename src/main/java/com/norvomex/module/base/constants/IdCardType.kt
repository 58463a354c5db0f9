package com.norvomex.module.base.constants

/**
 * Kinds of identity papers for real-name authentication, by the code the server stores.
 */
enum class IdCardType(val code: Int, val displayName: String) {
    ID_CARD(1, "身份证");

    companion object {
        /**
         * An unknown code gives an empty name instead of failing.
         */
        fun getDisplayName(type: Int): String = values().firstOrNull { it.code == type }?.displayName ?: ""
    }
}
