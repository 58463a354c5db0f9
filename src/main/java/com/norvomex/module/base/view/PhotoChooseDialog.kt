/*
 * Lets the user take a photo or pick one from the gallery, then compresses the image and reports
 * its file path through PhotoCallback. setCallback must run before the dialog is shown, and a
 * recreated dialog without a callback closes itself. Each button first checks runtime permissions
 * and requests any that are missing; onRequestPermissionsResult resumes the same flow once they
 * are granted. The camera flow keeps its target URI in imageURI, which survives recreation through
 * the saved instance state. onActivityResult turns that URI, or the URI the gallery returns, into
 * a file path before compression and the callback.
 */
package com.norvomex.module.base.view

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import com.norvomex.module.base.R
import com.norvomex.module.base.constants.StoragePaths
import com.norvomex.module.base.utils.ToastUtils
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.util.DateUtil
import com.norvomex.module.base.util.FileUtility
import com.norvomex.module.base.util.ImageUtil
import com.norvomex.module.base.util.Md5Util
import java.io.File

class PhotoChooseDialog : DialogFragment(){

    /**
     * Zero is the value of Activity.RESULT_CANCELED, so a cancelled pick returns at once; codes
     * other than this and RESULT_OK do nothing.
     */
    private var resultCanceled: Int = 0
    private var imageURI: Uri? = null
    private lateinit var myCallback: PhotoCallback

    /**
     * Request codes that onActivityResult uses to tell the camera result apart from the two album
     * codes.
     */
    private val cameraRequestCode:Int = 1
    private val albumRequestCode: Int = 2
    private val alternateAlbumRequestCode: Int = 3

    /**
     * Passed as the limit to ImageUtil.compressImageFile for both camera and gallery images.
     */
    private val maxImageSize: Int = 720

    private var imagePath: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A dialog that the system recreates has lost its callback, so it closes instead of showing.
        if (!::myCallback.isInitialized) {
            dismiss()
            return null
        }
        val view = inflater.inflate(R.layout.dialog_photo_choose, container, false)
        view.findViewById<TextView>(R.id.openAlbumButton).setOnClickListener { openAlbum() }
        view.findViewById<TextView>(R.id.openCameraButton).setOnClickListener { openCamera() }
        view.findViewById<TextView>(R.id.cancelButton).setOnClickListener {
            myCallback.onCancel(this)
            dismiss()
        }
        return view
    }

    /**
     * Launches the camera with an output URI that points at a new file in StoragePaths.directory.
     * It returns without starting the camera when external storage is not mounted or no URI could
     * be obtained.
     */
    private fun captureImage() {
        val sdkVersion = Build.VERSION.SDK_INT
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            Toast.makeText(activity, "SD卡不可用,无法保存照片!", Toast.LENGTH_SHORT).show()
            return
        }

        // Names are 14 timestamp digits, down to the second, plus ".jpg", so two photos taken
        // within the same second share a file name.
        val imageName = DateUtil.formatNow("yyyyMMddHHmmss") + ".jpg"
        val storeFolder = File(StoragePaths.directory)
        if (!storeFolder.exists() && !storeFolder.isDirectory) {
            Logger.log(TAG, "创建照片存放目录")
            storeFolder.mkdirs()
        }

        // The path is built by plain concatenation, so StoragePaths.directory must end with a
        // separator for the file to land inside that folder.
        val file = File(StoragePaths.directory + imageName)
        Logger.log(TAG, "当前android版本:" + sdkVersion)
        // Below API 24 a file URI can be handed to the camera app. From 24 on, passing a file URI
        // to another app throws FileUriExposedException, so a MediaStore content URI is used
        // instead.
        if (sdkVersion < 24) {
            //需要将照片存放到外部公共目录下
            imageURI = Uri.fromFile(file)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI)

        } else {
            try {
                //此时需要通过内容提供器来转储图片信息
                val values = ContentValues(1)
                values.put(MediaStore.Images.Media.DATA,file.absolutePath)
                // Inserting a row whose DATA column holds the target path gives a content URI that
                // the camera app can write into.
                imageURI = activity?.contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                //调用相机intent，将照片写入到imageURI所指向的url地址
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI!!)

            } catch (e: SecurityException) {
                // Without storage permission the insert throws SecurityException; the toast is
                // shown and imageURI keeps its earlier value.
                ToastUtils.show(myActivity, "请为星旅开启存储权限")
            }

        }
        if (imageURI != null) {
            //解析图片真实路径
            imagePath = FileUtility.getRealFilePath(context, imageURI!!)
            startActivityForResult(intent, cameraRequestCode)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val window = dialog.window
        window.requestFeature(Window.FEATURE_NO_TITLE)

        super.onActivityCreated(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.attributes.gravity = Gravity.BOTTOM
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored URI wins; with no saved state the current value stays. This way a camera
        // result that arrives after the dialog was recreated still finds its target.
        imageURI = savedInstanceState?.getParcelable<Uri>("imageURI") ?: imageURI
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("imageURI", imageURI)
    }

    /**
     * Must be called before the dialog is shown: onCreateView dismisses when the callback is
     * missing, and the permission checks read the stored activity.
     */
    fun setCallback(myCallback: PhotoCallback, activity: Activity){
        this.myActivity = activity
        this.myCallback = myCallback
    }

    /**
     * 照片选择响应
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        Logger.log(TAG, "有照片返回")
        // Example: backing out of the camera returns 0 and ends here, while RESULT_OK (-1) goes on
        // to the branch for the request code.
        if(resultCode == resultCanceled){
            return
        }
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == cameraRequestCode){
                //请求通过摄像头拍照得到的图片
                if(imageURI == null)
                    return
                var realPath: String = FileUtility.getRealFilePath(context,imageURI)
                if(realPath.isNullOrEmpty()){
                    return
                }
                // A path lacking "storage/" is replaced by the DATA column that MediaStore holds
                // for the URI.
                if(realPath.indexOf("storage/") < 0){
                    realPath = resolveImagePath(activity!!,imageURI!!)
                }
                val result = PhotoResult()
                result.path = realPath
                // The file is compressed in place. The callback fires only when compression
                // reports success; otherwise a toast is shown and the caller is not notified.
                if(!ImageUtil.compressImageFile(realPath,maxImageSize)){
                    Toast.makeText(activity,"压缩图片失败!", Toast.LENGTH_SHORT).show()
                } else {
                    myCallback.onPhotoSelected(this,result)
                }
            }
            if(requestCode == albumRequestCode || requestCode == alternateAlbumRequestCode){
                if(intent==null)
                    return
                val uri = intent.data
                var img_path = FileUtility.getRealFilePath(context,uri)
                // The check is case-sensitive, so a ".png" or ".JPG" path is replaced by the DATA
                // column from a managed MediaStore query on the picked URI.
                if(img_path.indexOf(".jpg") == -1){
                    //路径中没有jpg后缀 则通过媒体库查询真实路径
                    val projection = arrayOf<String>(MediaStore.Images.Media.DATA)
                    val cursor = activity?.managedQuery(uri, projection, null, null, null)
                    val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    cursor.moveToFirst()
                    img_path = cursor.getString(column_index)
                }
                val file = File(img_path)
                // The copy is named by the MD5 hex of the source file name, so picking two files
                // with the same name overwrites one copy. Compressing the copy leaves the gallery
                // original untouched.
                val targetCopyFile = File(StoragePaths.directory + Md5Util.md5Hex(file.name.toByteArray()) + ".jpg")
                //拷贝本地文件
                FileUtility.copyFile(file, targetCopyFile)

                //拷贝完成 将targetCopyFile设为真实路径
                val result = PhotoResult()
                result.path = targetCopyFile.path
                if(!ImageUtil.compressImageFile(targetCopyFile.path,maxImageSize)){
                    Toast.makeText(activity,"压缩图片失败!", Toast.LENGTH_SHORT).show()
                } else {
                    myCallback.onPhotoSelected(this,result)
                }

            }

        }
    }

    /**
     * 解析图片真实路径
     */
    private fun resolveImagePath(context: Context,uri: Uri):String{
        // Reads the DATA column from the first row of a query on the URI. getColumnIndexOrThrow
        // throws when the column is absent, and finally closes the cursor on both the success and
        // the exception path.
        var cursor:Cursor? = null
        try {
            val projection = arrayOf<String>(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(uri, projection, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }

    /**
     * 打开摄像头
     */
    private fun openCamera(){
        //检查是否有权限
        if(ContextCompat.checkSelfPermission(myActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //用户没有获得对应的权限 则需要申请
            requestPermissions(arrayOf(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE),12341)
        } else {
            // Reached only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted; otherwise both
            // were requested together under code 12341, which onRequestPermissionsResult handles.
            captureImage()
        }

    }


    /**
     * 打开相册
     */
    private fun openAlbum(){
        val hasStoragePermission = ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if(hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Code 12342 is answered in onRequestPermissionsResult, which launches the same
            // gallery picker when the permission is granted.
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),12342)
        } else {
            try {
                val intent = Intent(Intent.ACTION_PICK)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*")
                startActivityForResult(intent,albumRequestCode)

            } catch (e:ActivityNotFoundException){
                Toast.makeText(activity,"未找到手机相册!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only grantResults[0] is checked, which for 12341 is the CAMERA entry, so the storage
        // result of that request is not consulted. Actions are posted to the view so they run on
        // the UI thread after this callback returns, and they are dropped when the view is gone.
        when(requestCode){
            12341 -> {
                //摄像头权限申请回调
                if (!grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意开启摄像头
                    view?.post {
                        captureImage()
                    }
                } else {
                    view?.post {
                        Toast.makeText(myActivity,"您拒绝了APP使用摄像头,无法修改头像", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            12342 -> {
                //存储权限申请回调
                if (!grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户同意开启存储
                    view?.post {
                        try {
                            val intent = Intent(Intent.ACTION_PICK)
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*")
                            startActivityForResult(intent,albumRequestCode)

                        } catch (e:ActivityNotFoundException){
                            Toast.makeText(activity,"未找到手机相册!", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    view?.post {
                        Toast.makeText(myActivity,"您拒绝了星旅访问相册", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }


    /**
     * Set only by setCallback; openCamera, openAlbum, the storage-permission toast and the denial
     * toasts use it as their context.
     */
    private lateinit var myActivity: Activity

    companion object {
        private val TAG:String = "PhotoChooseDialog"
    }

    interface PhotoCallback {
        fun onCancel(dialog: PhotoChooseDialog)
        fun onPhotoSelected(dialog: PhotoChooseDialog,result: PhotoResult)
    }

    /**
     * 照片选择结果
     */
    class PhotoResult {
        /**
         * 选择的图片路径
         */
        public var path:String? = null
    }
}
