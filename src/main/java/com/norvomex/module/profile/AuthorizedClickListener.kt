/*
 * Opens the user-authentication edit screen through ARouter whenever the attached view is clicked.
 */
package com.norvomex.module.profile

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

internal object AuthorizedClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/guest/EditUserAuthActivity").navigation()
    }
}
