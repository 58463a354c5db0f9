/*
 * ARouter provider contract for sharing images, links, text and bitmaps; most methods take a
 * toMoment flag, and shareImage's content may be null.
 */
package com.norvomex.module.base.provider

import android.graphics.Bitmap
import com.alibaba.android.arouter.facade.template.IProvider

interface ShareService : IProvider
{

	fun shareImage(bitmap: Bitmap, title: String, content: String?, copyLink: String, toMoment: Boolean)


	fun shareLink(title: String, content: String, url: String, thumb: Bitmap)

	fun shareText(content: String, toMoment: Boolean)

	fun shareBitmap(bitmap: Bitmap, toMoment: Boolean)
}
