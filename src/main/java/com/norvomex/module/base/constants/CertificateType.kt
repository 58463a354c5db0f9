/*
 * Maps certificate codes to display labels: code 1 (IDENTITY_CARD) gets its own label, and any
 * other code gets the unknown label.
 */
package com.norvomex.module.base.constants

enum class CertificateType(private val code: Int) {
    IDENTITY_CARD(1);

    fun getCode(): Int {
        return code
    }

    companion object {
        fun describe(code: Int): String {
            return when (code) {
                IDENTITY_CARD.getCode() -> "身份证"
                else -> "未知"
            }
        }
    }
}
