/*
 * Adds nothing to the base activity; onCreate only calls the superclass implementation.
 */
package com.norvomex.module.base.activity

import android.os.Bundle

import com.norvomex.module.base.app.BaseActivity

class TransitActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
