/*
 * Declares custom type codes 0 and 1, a nullable Int t, and a map c that defaults to empty.
 */
package com.norvomex.module.base.model

class CustomChatMessage : BaseModel() {
    companion object {
        const val CUSTOM_TYPE_ORDER = 0;
        const val CUSTOM_TYPE_HOUSE = 1;
    }

    var t: Int? = null
    var c: Map<String, Any?> = mapOf()
}
