package com.norvomex.module.base.callback

import com.norvomex.landlord.data.model.Version

/**
 * The result of BaseActivity.checkVersion: the server's current version, and whether it is newer
 * than the installed one.
 */
interface VersionCallback {
    /**
     * The server's version is given even when hasUpdate is false.
     */
    fun onResult(version: Version, hasUpdate: Boolean)
}
