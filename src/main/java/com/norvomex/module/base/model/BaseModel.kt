package com.norvomex.module.base.model

/**
 * Base of the app's models: each one travels through Gson and PaperParcel, so it needs no members
 * of its own.
 */
open class BaseModel
