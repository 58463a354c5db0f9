/*
 * Bound service that takes a JSON array of image URLs through its binder and downloads each image
 * not already on disk with Glide. It stores the bytes on external storage and records each
 * URL-to-path pair through the ImageDbDao. submit passes the string to parseAndDownload. For each
 * URL still needed, that method posts a Glide request to the main-thread Handler. When the bytes
 * arrive, saveImage writes the file and insertImage adds the row. Downloads finish after submit
 * has returned.
 */
package com.norvomex.landlord.service

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.os.Handler
import android.os.IBinder

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvomex.landlord.DownloadService.DownloadServiceStub
import com.norvomex.landlord.dao.ImageDbDao
import com.norvomex.landlord.data.model.ImageDb
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.base.LandLordApplication
import com.norvomex.module.base.constants.StoragePaths

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

class ImageDownloadService : Service() {

    internal lateinit var imageDbDao: ImageDbDao
    private var handler: Handler? = null

    override fun onCreate() {
        super.onCreate()
        Logger.logDebug(TAG, "init download service")
        imageDbDao = (application as LandLordApplication).getDaoSession().imageDbDao
        // The Handler is made here, on the service's main thread, so posted Glide requests run on
        // that thread, which Glide's into() requires.
        handler = Handler()

        val netChangeFilter = IntentFilter()
        netChangeFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    /**
     * 解析下载列表并分发任务
     *
     * @param strJsonArray 下载列表字符串，json数组格式
     */
    private fun parseAndDownload(strJsonArray: String) {
        Logger.logDebug(TAG, "media:$strJsonArray")
        val urlList = Gson().fromJson<List<String>>(strJsonArray, object : TypeToken<List<String>>() {

        }.type)
        // A null result, such as from the JSON literal null, or an empty array ends the call after
        // logging; malformed JSON throws out of fromJson instead.
        if (urlList == null || urlList.isEmpty()) {
            Logger.logDebug(TAG,
                strJsonArray + "," + "图片数组解析失败")
            return
        }

        for (url in urlList) {
            val localImages = queryImagesByUrl(url)
            // Only the first matching row is checked. A null or empty path, or a file no longer on
            // disk, falls through to a fresh download; an existing file skips the URL.
            if (localImages != null && localImages.isNotEmpty()) {
                //数据库中存在
                if (localImages[0].localPath == null || localImages[0].localPath.length == 0 || !File(localImages[0].localPath).exists()) {
                    Logger.logDebug(TAG,
                        "文件丢失" + ",并继续下载:" + url)
                } else {
                    Logger.logDebug(TAG,
                        "文件已存在" + ":" + url)
                    continue
                }
            }
            Logger.logDebug(TAG,
                "开始下载:" + url)
            // SimpleTarget(256, 256) asks Glide for a 256×256 bitmap; centerCrop fills that size
            // and toBytes hands onResourceReady a byte array.
            handler?.post {
                Glide.with(baseContext).load(url)
                    .asBitmap().toBytes().centerCrop().into(object : SimpleTarget<ByteArray>(256, 256) {
                        override fun onResourceReady(bytes: ByteArray, glideAnimation: GlideAnimation<in ByteArray>) {
                            try {
                                Logger.logDebug(TAG,
                                    "下载完成:" + url)
                                // The current time in milliseconds becomes the file name, so 1000
                                // would give <directory>/image/1000. Any exception from saving,
                                // including unmounted storage, is caught and only printed here.
                                saveImage((Date().time).toString(), bytes, url)
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            }

                        }
                    })
            }
        }
    }

    /**
     * 保存下载好的图片
     */
    fun saveImage(imgName: String, bytes: ByteArray, url: String) {
        var os: FileOutputStream? = null
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            try {
                val saveDir = StoragePaths.directory + "/image"
                val dirFile = File(saveDir)
                if (!dirFile.exists()) {
                    dirFile.mkdirs()
                }
                val imgFilePath = saveDir + "/" + imgName
                os = FileOutputStream(imgFilePath)
                os.write(bytes)
                Logger.logDebug(TAG,
                    "另存图片，" + imgFilePath + ", url:" + url)
                // The row is added only after the bytes are written, so a failed write leaves no
                // record pointing at the file.
                insertImage(url, imgFilePath)
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            } finally {
                if (os != null) {
                    try {
                        os.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        throw e
                    }
                }
            }
        } else {
            Logger.logDebug(TAG, "SD卡不可用")
            throw RuntimeException("SD卡不可用")
        }
    }

    /**
     * 根据服务器url查询
     */
    fun queryImagesByUrl(url: String): List<ImageDb> {
        val imageDbDeleteQuery = imageDbDao.queryBuilder()
            .where(ImageDbDao.Properties.ImageUrl
                .eq(url)).build()
        // An unknown URL gives an empty list, which parseAndDownload treats as not yet downloaded.
        return imageDbDeleteQuery.list()
    }

    /**
     * 插入一条图片记录
     */
    fun insertImage(serverUrl: String, localUrl: String): Long {
        val localImage = ImageDb()
        localImage.imageUrl = serverUrl
        localImage.localPath = localUrl
        return imageDbDao.session.insert(localImage)
    }

    private val binder = object : DownloadServiceStub() {
        // Returns 0 before any download completes; results show up only in the database and the
        // log.
        override fun submit(urlString: String): Int {
            parseAndDownload(urlString)
            return 0
        }

        override fun start() {
        }

        override fun download(status: Int, id: Long, notificationable: Boolean,
                                progress: Float, speed: Double, aString: String) {
        }

        override fun stop() {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {

        private val TAG = "ImageDownloadService"
    }

}
