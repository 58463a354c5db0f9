/*
 * Builds the photo step of the house editor: a vertical list of titled photo sections, each with a
 * four-column grid where the landlord adds or removes pictures, plus a footer with publish and
 * skip buttons. buildDefaultPhotos runs in onCreate and pairs each section's header row with an
 * image row over one shared URL list. For most sections that list is the same object held by the
 * activity's house and by housePhoto, so grid edits reach both. After every successful upload or
 * delete, doCheckNextStop refreshes the cover photo and postHousePhotos sends housePhoto to the
 * server with a PUT.
 */
package com.norvomex.landlord.ui.house

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.ServiceException
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvomex.landlord.R
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.House
import com.norvomex.module.base.util.FileUtility
import com.norvomex.module.base.view.PhotoChooseDialog

import org.json.JSONObject

import java.util.UUID

/**
 * The host activity calls doCheckNextStop through AddOrEditHouseActivity.DoCheckNextStop, and this
 * fragment also calls it itself after each change to the photo lists.
 */
class AddHouseStep10Fragment : BaseFragment(), AddOrEditHouseActivity.DoCheckNextStop {
    lateinit var mActivity: AddOrEditHouseActivity
    lateinit var houseImagesAdapter: PhotoListItemAdapter

    /**
     * Stays null until setupViews inflates the footer, so doCheckNextStop uses safe calls and does
     * nothing to the button before then.
     */
    private var publishButton:View? = null
    /**
     * Request body for postHousePhotos: a House holding only the booking id, room type, cover and
     * the photo lists shared with mActivity.house.
     */
    lateinit var housePhoto: House

    /**
     * Rows for PhotoListItemAdapter in display order. It is assigned only in buildDefaultPhotos,
     * so it is uninitialized whenever the activity has no house.
     */
    lateinit var imageLists: ArrayList<PhotoItem>

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mActivity is lateinit and is set in onAttach, which the fragment lifecycle runs before
        // onCreate. The photo model is built only when the activity reports a house.
        if(mActivity.hasHouse()){
            buildDefaultPhotos()
        }

    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_house_step10, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This uses the same hasHouse check as onCreate, so the views are wired only when
        // imageLists was built.
        if(mActivity.hasHouse()){
            setupViews()
        }
    }

    private fun setupViews() {
        houseImagesAdapter = PhotoListItemAdapter(imageLists)

        // The footer is inflated without a parent because the adapter attaches it below the last
        // row in addFooterView.
        val footer = LayoutInflater.from(mActivity).inflate(R.layout.fragment_add_house_step10_footer,null)
        publishButton = footer.findViewById<Button>(R.id.publishButton)
        footer.findViewById<Button>(R.id.publishButton).setOnClickListener({
            mActivity.onPublishClicked()
        })

        // Skip closes the editor directly when editMode is at most 1 and the activity reports the
        // house as saved. In every other case it first routes to the landlord main screen, then
        // finishes.
        footer.findViewById<TextView>(R.id.skipButton).setOnClickListener({
            //跳过发布
            if(mActivity.editMode <= 1 && mActivity.isSaved){
                mActivity.finish()
            }else{
                //退出房源发布
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/landlord/MainActivity").navigation()
                mActivity.finish()
            }
        })

        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (findCachedViewById(R.id.houseImagesRecyclerView) as RecyclerView).layoutManager = layoutManager

        (findCachedViewById(R.id.houseImagesRecyclerView) as RecyclerView).adapter = houseImagesAdapter
        // The footer is added after the adapter is attached, so it stays below all seventeen rows.
        houseImagesAdapter.addFooterView(footer)


        // This runs after publishButton is assigned, so the button's enabled state and the cover
        // photo are set once the list is shown.
        doCheckNextStop()
    }

    /**
     * Multi-type list adapter: each PhotoItem's itemType picks the header layout or the image-grid
     * layout registered in init.
     */
    inner class PhotoListItemAdapter(val imageLists: ArrayList<PhotoItem>) :
                BaseMultiItemQuickAdapter<PhotoItem, BaseViewHolder>(imageLists) {
        init{
            addItemType(PhotoItem.headerTypeId, R.layout.ic_add_house_image_title_item)
            addItemType(PhotoItem.imageTypeId, R.layout.ic_add_house_image_item)
        }
        override fun convert(helper: BaseViewHolder, item: PhotoItem?) {
            when(item?.itemType){
                PhotoItem.headerTypeId->{
                    helper.getView<TextView>(R.id.titleTextView)?.text = item?.title
                    // The top title row uses 24sp and each section title uses 18sp; both are bold.
                    if(item?.isTitle == true){
                        helper.getView<TextView>(R.id.titleTextView)?.textSize = 24.0f
                        helper.getView<TextView>(R.id.titleTextView)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }else{
                        helper.getView<TextView>(R.id.titleTextView)?.textSize = 18.0f
                        helper.getView<TextView>(R.id.titleTextView)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                    helper.getView<TextView>(R.id.discriptTextView)?.text = item?.discription

                }
                PhotoItem.imageTypeId->{
                    //设置图片列表
                    val recyclerView = helper.getView<RecyclerView>(R.id.imageListRecyclerView)
                    recyclerView?.setNestedScrollingEnabled(false)
                    // Recycled rows keep their grid layout manager, so a new four-column grid is
                    // created only the first time this view is bound.
                    if(recyclerView?.layoutManager == null){
                        val gridLayoutManager = GridLayoutManager(mActivity, 4)
                        gridLayoutManager.setAutoMeasureEnabled(true)
                        recyclerView.layoutManager = gridLayoutManager
                    }
                    // Each bind creates a new ImageListAdapter over this row's PhotoItem. The grid
                    // therefore always reflects the current contents of the shared list.
                    val imageListAdapter = ImageListAdapter(item!!, recyclerView)
                    recyclerView.adapter = imageListAdapter
                    (recyclerView.adapter as ImageListAdapter).notifyDataSetChanged()

                }
            }
        }
    }

    companion object {
        private val TAG = "AddHouseStep10Fragment"

        private val houseArg = "house"

        fun newInstance(): AddHouseStep10Fragment {
            val fragment = AddHouseStep10Fragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Starts an asynchronous upload of a local file to OSS. On success, the public URL is appended
     * to photoList, which is the list shown by the calling grid. Upload and result handling both
     * go through the listener adapter.
     */
    private fun uploadPhoto(path: String, photoList: MutableList<String>, listener: ImageListAdapter) {
        // The object name is a UUID without hyphens plus the suffix from the last '.' of the file
        // name, or no suffix if it has none. For example, "/img/a.jpg" becomes 32 hex characters
        // followed by ".jpg".
        var nameFile = UUID.randomUUID().toString().replace("-", "")
        nameFile = "${nameFile}${FileUtility.fileSuffix(path)}"
        // The request names the target bucket, the generated object key and the local file path to
        // read.
        val put = PutObjectRequest("demo-bucket", nameFile, path)

            // 异步上传时可以设置进度回调
            put.setProgressCallback(com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
                Log.i("PutObject", "currentSize: $currentSize totalSize: $totalSize")
            })
            Log.i(TAG, "start upload")

            // Returns right away; completion comes later through one of the two callbacks below.
            mActivity.baseApplication.getOssClient().asyncPutObject(put, object : com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override
                fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    // 请求成功
                    val url = "https://demo-bucket.example/$nameFile"

                    if(listener.parentView != null){
                        // The completion callback is not on the main thread, so the list change,
                        // the adapter refresh and the server save are posted to the grid's view.
                        // This serializes them with UI work.
                        listener.parentView.post({
                            // photoList is the shared section list, so this URL is also appended
                            // to the activity's house and to housePhoto before postHousePhotos
                            // sends it.
                            photoList.add(url)
                            doCheckNextStop()
                            listener.notifyDataSetChanged()
                            postHousePhotos()

                            Logger.logDebug(TAG,"upload photo url:${url}")
                        })
                    }
                }

                override
                // On failure nothing is added to the list and no save is sent. The error is only
                // logged, with the service's code and ids when the server rejected the request.
                fun onFailure(request: PutObjectRequest, clientExcepion: com.alibaba.sdk.android.oss.ClientException?, serviceException: ServiceException?) {
                    // 请求异常
                    clientExcepion?.printStackTrace()
                    Logger.logDebug(TAG,"errro:${clientExcepion?.toString()}${serviceException?.toString()}")
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.errorCode)
                        Log.e("RequestId", serviceException.requestId)
                        Log.e("HostId", serviceException.hostId)
                        Log.e("RawMessage", serviceException.rawMessage)
                    }
                }
            })
    }

    /**
     * Grid adapter for one section. While the section is below its limit, position 0 is the add
     * button and every later position shows a photo.
     */
    inner class ImageListAdapter(val photoList: PhotoItem, val parentView: RecyclerView): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        val addType = 1
        val previewType = 0
        override
        fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // addType cells inflate the add-button layout. All other cells inflate the photo
            // preview with a delete control.
            if(viewType == addType){
                val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_photo_add_item, parentView, false)
                return AddViewHolder(itemView)
            }else{
                val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.ic_photo_preview_item, parentView, false)
                return  PhotoViewHolder(itemView)
            }
        }

        override
        /**
         * While a section holds fewer than maxNum photos, one extra cell is shown for the add
         * button. For example, 3 photos with a maximum of 10 give 4 cells; at 10 photos there are
         * 10 cells and no add cell.
         */
        fun getItemCount(): Int {
            val size = photoList.images!!.size
            if(size < photoList.maxNum) return size+1
            else return size
        }

        /**
         * The add cell exists only while the list is below maxNum, and it is always at position 0.
         * For example, with 10 of 10 photos, position 0 is a photo.
         */
        fun isAddItem(position: Int): Boolean {
            return photoList.images!!.size < photoList.maxNum && position == 0
        }

        // 子布局的类型：未满时首位为添加按钮，其余为图片预览
        override
        fun getItemViewType(position: Int): Int {
            return if(isAddItem(position)) addType else previewType
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if(viewHolder is AddViewHolder){
                // The dialog picks an image. uploadPhoto then adds the result to this section's
                // list after the upload succeeds, not at selection time.
                viewHolder.addImageView.setOnClickListener {
                    val photoChooseDia = PhotoChooseDialog()
                    photoChooseDia.setCallback(object : PhotoChooseDialog.PhotoCallback {
                        override fun onPhotoSelected(dialog: PhotoChooseDialog, photo: PhotoChooseDialog.PhotoResult) {
                            Logger.logDebug(TAG, "upload photo:${com.google.gson.Gson().toJson(photo).toString()}")
                            val path =  photo.path
                            // A null or empty path starts no upload. The dialog is dismissed in
                            // either case.
                            if(!path.isNullOrEmpty()){
                                uploadPhoto(path, photoList.images!! as MutableList<String>, this@ImageListAdapter)
                            }

                            dialog.dismiss()
                        }

                        override fun onCancel(dialog: PhotoChooseDialog) {
                            dialog.dismiss()
                        }
                    }, mActivity)
                    photoChooseDia.show(mActivity.supportFragmentManager, "PhotoChooseDialog")
                }
            }else if(viewHolder is PhotoViewHolder){
                // 有添加按钮时位置需减去首位
                val photoIndex = if(isAddItem(0)) maxOf(0, position-1) else position
                // With the add cell present, 3 photos occupy positions 1 to 3 and load indices 0
                // to 2. maxOf keeps the index at 0 or above.
                Glide.with(mActivity)
                        .load(photoList.images!![photoIndex])
                        .centerCrop()
                        .into(viewHolder.photoImageView)

                // The index was captured at bind time. notifyDataSetChanged rebinds every cell
                // afterwards, so the remaining delete buttons get their new indices before the
                // next tap.
                viewHolder.deleteView.setOnClickListener { view->
                    (photoList.images as MutableList<String>).removeAt(photoIndex)
                    doCheckNextStop()
                    postHousePhotos()
                    this@ImageListAdapter.notifyDataSetChanged()

                }
            }

        }

        inner class AddViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
            val addImageView = itemView.findViewById<View>(R.id.addImageTextView) as ImageView
        }

        inner class PhotoViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
            val photoImageView = itemView.findViewById<View>(R.id.photoImageView) as ImageView
            val deleteView: View = itemView.findViewById(R.id.deletePhotoTextView)

        }
    }

    /**
     * Keeps the cover photo in sync with the cover section and enables publishing. This runs after
     * uploads, deletes, view setup and whenever the activity calls it.
     */
    override fun doCheckNextStop() {
        Logger.logDebug(TAG, com.google.gson.Gson().toJson(mActivity.house.bedroomPhotos).toString() )

        // map is used only to loop over the rows; its result is discarded. Only rows whose
        // imageType equals the cover value are acted on.
        imageLists.map {
            if(it.imageType == PhotoType.cover.value){
                if(!it.images.isNullOrEmpty()){
                    // The first URL in the cover list becomes the cover of both the activity's
                    // house and housePhoto. An empty cover list leaves the previous cover
                    // unchanged.
                    mActivity.house.coverPhoto = it.images!![0]
                    housePhoto.coverPhoto = it.images!![0]
                }
            }
        }

        // The publish button is enabled on every call, whatever photos are present.
        publishButton?.isEnabled = true
        publishButton?.isClickable = true

    }

    /**
     * This overload is used only below API 23. It keeps the host only if it is an
     * AddOrEditHouseActivity; any other host leaves mActivity unset, and onCreate would then
     * throw.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < 23) {
            if(activity is AddOrEditHouseActivity) this.mActivity = activity
        }
    }

    /**
     * The Context overload stores the same host when the context is an AddOrEditHouseActivity, so
     * both attach paths fill mActivity.
     */
    override fun onAttach(ctx: Context?) {
        super.onAttach(ctx)
        if (ctx != null && ctx is AddOrEditHouseActivity) {
            mActivity = ctx
        }

    }

    /**
     * Sends housePhoto's fields as body parameters of a PUT request. The caller continues without
     * waiting, and the result only affects the activity's result code or a toast.
     */
    private fun postHousePhotos() {
        Logger.logDebug(AddOrEditHouseActivity.TAG, "save house photo:${housePhoto.toJSONString()}")
        com.androidnetworking.AndroidNetworking.put("https://api.example/host/booking/photos")
                .addBodyParameter(housePhoto)
                .build()
                .getAsJSONObject(object : com.androidnetworking.interfaces.JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(AddOrEditHouseActivity.TAG, "接口返回:${response.toString()}")
                        // A body code of 200 marks the activity result as OK, so the screen that
                        // opened the editor can tell the photos were saved. Any other code shows
                        // the server's message.
                        if (response.optInt("code") == 200) {
                            mActivity.setResult(Activity.RESULT_OK)
                        } else {
                            mActivity.showToast(response.optString("message"))
                        }
                    }

                    override fun onError(error: com.androidnetworking.error.ANError) {
                        Logger.logError(TAG, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                        // Transport or HTTP failures show a generic network error, and the
                        // activity result is left untouched.
                        mActivity.showToast(mActivity.getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Builds housePhoto and the seventeen list rows from mActivity.house. It must run before
     * setupViews and doCheckNextStop, which read both.
     */
    fun buildDefaultPhotos() {

        housePhoto = House(mActivity.house.bookingId)
        // Each missing photo list is replaced with an empty one here, so the !! reads below cannot
        // fail. The same list objects can then be shared with housePhoto and the grids.
        if(mActivity.house.bedroomPhotos == null){
            mActivity.house.bedroomPhotos = arrayListOf()
        }
        if(mActivity.house.livingroomPhotos == null){
            mActivity.house.livingroomPhotos = arrayListOf()
        }
        if(mActivity.house.kitchenPhotos == null){
            mActivity.house.kitchenPhotos = arrayListOf()
        }
        if(mActivity.house.bathroomPhotos == null){
            mActivity.house.bathroomPhotos = arrayListOf()
        }
        if(mActivity.house.outlookPhotos == null){
            mActivity.house.outlookPhotos = arrayListOf()
        }
        if(mActivity.house.sceneryPhotos == null){
            mActivity.house.sceneryPhotos = arrayListOf()
        }
        if(mActivity.house.otherPhotos == null){
            mActivity.house.otherPhotos = arrayListOf()
        }

        // These are reference assignments, so a later add or remove in a grid changes
        // mActivity.house and housePhoto together.
        housePhoto.bedroomPhotos = mActivity.house.bedroomPhotos
        housePhoto.livingroomPhotos = mActivity.house.livingroomPhotos
        housePhoto.kitchenPhotos = mActivity.house.kitchenPhotos
        housePhoto.bathroomPhotos = mActivity.house.bathroomPhotos
        housePhoto.outlookPhotos = mActivity.house.outlookPhotos
        housePhoto.sceneryPhotos = mActivity.house.sceneryPhotos
        housePhoto.otherPhotos = mActivity.house.otherPhotos
        housePhoto.roomType = mActivity.house.roomType

        // This row has no image list and uses the title flag, so the header branch draws it in the
        // larger 24sp style.
        val photoItem1 = PhotoItem(0, 1, 1, "为您的房源添加照片", "照片可以帮助房客更好的了解您的房源，请至少上传5张真实 美观的图片。建议使用横向照片，最佳尺寸：3696 × 2460",
                 null, true);
        val photoItem2 = PhotoItem(0, 1, 1, "封面照片", "请上传1张客厅或卧室的照片", if(mActivity.house.coverPhoto.isNullOrEmpty()) arrayListOf() else arrayListOf(mActivity.house.coverPhoto!!))
        // The cover row gets its own new list, not one shared with the house. doCheckNextStop
        // copies its first entry into both houses' coverPhoto.
        val photoItem3 = PhotoItem(1, 1, 1, "封面照片", "请上传1张客厅或卧室的照片", if(mActivity.house.coverPhoto.isNullOrEmpty()) arrayListOf() else arrayListOf(mActivity.house.coverPhoto!!), false,
                PhotoType.cover.value)
        val photoItem4 = PhotoItem(0, 1, 10, "卧室", "请上传1张卧室的照片",  mActivity.house.bedroomPhotos!!)
        val photoItem5 = PhotoItem(1, 1, 10, "卧室", "请上传1张卧室的照片",  mActivity.house.bedroomPhotos!!, false, PhotoType.bedroom.value)
        val photoItem6 = PhotoItem(0, 0, 10, "客厅", "您最多可以上传10张客厅照片",  mActivity.house.livingroomPhotos!!)
        val photoItem7 = PhotoItem(1, 0, 10, "客厅", "您最多可以上传10张客厅照片",  mActivity.house.livingroomPhotos!!, false, PhotoType.livingroom.value)
        val photoItem8 = PhotoItem(0, 0,  10, "厨房", "照片需要展示厨房设施",  mActivity.house.kitchenPhotos!!)
        val photoItem9 = PhotoItem(1, 0, 10,  "厨房","照片需要展示厨房设施", mActivity.house.kitchenPhotos!!, false, PhotoType.kitchen.value)
        val photoItem10 = PhotoItem(0, 1, 10, "卫生间与浴室", "照片需要展示完整的卫浴设施",  mActivity.house.bathroomPhotos!!)
        val photoItem11 = PhotoItem(1, 1, 10, "卫生间与浴室","照片需要展示完整的卫浴设施", mActivity.house.bathroomPhotos!!, false, PhotoType.bathroo.value)
        val photoItem12 = PhotoItem(0, 0, 10, "房屋外观", "您最多可以上传10张外观照片",  mActivity.house.outlookPhotos!!)
        val photoItem13 = PhotoItem(1, 0, 10, "房屋外观","您最多可以上传10张外观照片", mActivity.house.outlookPhotos!!, false, PhotoType.outlook.value)
        val photoItem14 = PhotoItem(0, 0, 10, "景观", "从房间内拍摄到的屋外景观。如果房源带有景观，请务必上传1张照片，最多上传10张照片。",  mActivity.house.sceneryPhotos!!)
        val photoItem15 = PhotoItem(1, 0, 10,  "景观","从房间内拍摄到的屋外景观。如果房源带有景观，请务必上传1张照片，最多上传10张照片。",
                mActivity.house.sceneryPhotos!!, false, PhotoType.landscape.value)
        val photoItem16 = PhotoItem(0, 0, 10, "其他", "选填，可最多上传10张其他照片",  mActivity.house.otherPhotos!!)
        val photoItem17 = PhotoItem(1, 0, 10, "其他", "选填，可最多上传10张其他照片",  mActivity.house.otherPhotos!!, false, PhotoType.other.value)


        // The rows alternate header then grid for each section, after the opening title row, and
        // PhotoListItemAdapter shows them in this order.
        imageLists = arrayListOf(photoItem1, photoItem2, photoItem3, photoItem4, photoItem5, photoItem6, photoItem7, photoItem8,
                photoItem9, photoItem10, photoItem11, photoItem12, photoItem13, photoItem14, photoItem15, photoItem16, photoItem17)
    }

    /**
     * Maps view ids to views found in the current fragment view, so repeated lookups skip
     * findViewById.
     */
    private val viewCache = hashMapOf<Int, View?>()
    fun findCachedViewById(id: Int): View? {
        val cachedView = viewCache[id]
        if (cachedView != null) {
            return cachedView
        } else {
            // Before onCreateView, or after the view is destroyed, there is no root view, so the
            // lookup returns null without caching.
            val view = view ?: return null
            viewCache[id] = view.findViewById<View>(id)
            return viewCache[id]
        }
    }
    fun clearViewCache() = viewCache.clear()

    override
    /**
     * The cache is cleared with the view so that a later view hierarchy is never served views from
     * the destroyed one.
     */
    fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
