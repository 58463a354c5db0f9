package com.norvomex.module.base.model

/**
 * Why a conversation was started; its name is sent as conversationInitReasonName.
 */
enum class ContactScenario {
    /**
     * Only the constant's name is sent, so renaming a constant changes what the server receives.
     */
    HOST_CONTACT_GUEST_ABOUT_RESERVATION, GUEST_CONTACT_HOST_ABOUT_BOOKING, GUEST_CONTACT_HOST_ABOUT_RESERVATION, OTHER
}
