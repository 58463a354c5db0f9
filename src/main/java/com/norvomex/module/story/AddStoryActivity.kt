/*
 * Builds a story-creation screen where the user picks photos, optionally attaches a city and a
 * booking, writes a title and body, and publishes everything in one POST. Each chosen photo is
 * uploaded asynchronously to a storage bucket, and its public URL is appended to imageLists later
 * by UploadResultListener, not when the user picks it. The inner ImageListAdapter reads that same
 * list and shows an add tile ahead of the previews while fewer than ten photos exist. The booking
 * comes back through onActivityResult under request code 10001. View lookups go through
 * findCachedView, which remembers each view by its id.
 */
package com.norvomex.module.story

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.Gson
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.model.CityCode
import com.norvomex.module.base.model.request.Booking
import com.norvomex.module.base.view.EditTextTouchListener
import com.norvomex.module.base.view.PhotoChooseDialog
import com.norvomex.module.base.util.FileUtility
import com.norvomex.module.base.view.SingleCitySelector
import com.norvomex.module.base.view.TextPositionWatcher
import org.json.JSONObject
import java.util.UUID

/**
 * Registered with ARouter under this path, so other modules can open the screen by path string
 * rather than by class.
 */
@Route(path = "/story/AddStoryActivity")
class AddStoryActivity : BaseActivity() {
    /**
     * Null means no location. The selector sets it and removeCity clears it, and publish sends
     * only the city name when it is non-null.
     */
    private var city: CityCode? = null
    private var guestId: Int? = null
    /**
     * Holds at most one attached booking. While it is non-null, tapping selectBooking does
     * nothing, so the user must delete it with relateDelete before picking another.
     */
    private var booking: Booking? = null
    /**
     * Rebuilt from booking on every publish call, so repeated attempts never pile up ids. It holds
     * zero or one entry.
     */
    private val bookingIds = mutableListOf<Long>()
    /**
     * Holds remote URLs of uploaded photos, not local paths. The adapter and every
     * UploadResultListener change this same list instance, and publish takes index 0 as the cover.
     */
    private lateinit var imageLists: MutableList<String>

    private val touchListener = EditTextTouchListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_story)

        initViews()
    }

    /**
     * Reads the intent extra and wires every click and text handler. It must run after
     * setContentView, because findCachedView forces each lookup non-null and keeps the first view
     * it finds.
     */
    private fun initViews() {
        guestId = intent.getIntExtra(BundleKey.GUEST_ID.name, -1)

        val titleBarFragment: TitleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar)
                as TitleBarFragment
        titleBarFragment.setTitleLabel("创建笔记")
        titleBarFragment.showLeftButton()

        titleBarFragment.showRightButton()
        titleBarFragment.setRightButtonForText("发布")
        titleBarFragment.getRightButton().setOnClickListener {
            publish()
        }

        // The selector opens with an empty list argument. A selection only updates the field and
        // the view; nothing is checked until publish.
        findCachedView<LinearLayout>(R.id.addLocation).setOnClickListener {
            val selector = SingleCitySelector.newInstance(arrayListOf())
            selector.show(supportFragmentManager, SingleCitySelector.getTag())
            selector.listener = object : SingleCitySelector.OnCitySelectedListener {
                override fun onCitySelected(city: CityCode) {
                    this@AddStoryActivity.city = city
                    updateCityView()
                }
            }
        }

        findCachedView<ImageView>(R.id.removeCity).setOnClickListener {
            city = null
            updateCityView()
        }

        findCachedView<LinearLayout>(R.id.selectBooking).setOnClickListener {
            if (booking != null) {
                return@setOnClickListener
            }
            // Request code 10001 must match the check in onActivityResult, where the chosen
            // Booking arrives as a parcelable extra.
            ARouter.getInstance().build("/story/SelectRelateHouseActivity")
                    .navigation(this, 10001)
        }

        // Clearing booking makes selectBooking tappable again and swaps the preview back to the
        // placeholder text.
        findCachedView<ImageView>(R.id.relateDelete).setOnClickListener {
            booking = null
            findCachedView<LinearLayout>(R.id.relateLayout).visibility = View.GONE
            findCachedView<TextView>(R.id.bookingTextView).visibility = View.VISIBLE
        }

        findCachedView<EditText>(R.id.storyContentTextView).setOnTouchListener(touchListener)
        // The counter shows the current length against 2000, so 37 characters display as
        // "37/2000". This code only displays the figure and does not cut the text.
        findCachedView<EditText>(R.id.storyContentTextView)
                .addTextChangedListener(object : TextPositionWatcher() {
                    override fun afterTextChanged(editable: Editable?) {
                        super.afterTextChanged(editable)

                        findCachedView<TextView>(R.id.leftCount).text =
                                "${editable!!.length}" + "/2000"
                    }
                })

        // The list is created before the adapter so that both share one instance, which
        // uploadPhoto later hands to UploadResultListener.
        imageLists = mutableListOf()
        val adapter = ImageListAdapter(imageLists, findCachedView(R.id.imageListRecyclerView))
        findCachedView<RecyclerView>(R.id.imageListRecyclerView).setAdapter(adapter)
        (findCachedView<RecyclerView>(R.id.imageListRecyclerView).adapter as ImageListAdapter).notifyDataSetChanged()
        // Nested scrolling is turned off and auto-measure turned on, so the four-column grid
        // measures its full content height inside the page.
        findCachedView<RecyclerView>(R.id.imageListRecyclerView).isNestedScrollingEnabled = false
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.setAutoMeasureEnabled(true)
        findCachedView<RecyclerView>(R.id.imageListRecyclerView).layoutManager = gridLayoutManager
    }

    /**
     * Switches between the placeholder text and the city-name layout, so exactly one of the two is
     * visible after each call.
     */
    fun updateCityView() {
        if (city == null) {
            findCachedView<TextView>(R.id.locationTextView).visibility = View.VISIBLE
            findCachedView<FrameLayout>(R.id.cityNameLayout).visibility = View.GONE
        } else {
            findCachedView<FrameLayout>(R.id.cityNameLayout).visibility = View.VISIBLE
            findCachedView<TextView>(R.id.locationTextView).visibility = View.GONE
            findCachedView<TextView>(R.id.cityNameTextView).text = city?.name
        }
    }

    /**
     * A non-OK result, another request code, missing data or a missing BOOKING extra all leave the
     * current booking unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == 10001) {
            if (data == null) return

            val booking = data.getParcelableExtra<Booking>(BundleKey.BOOKING.name)
            if (booking != null) {
                this.booking = booking
                updateBookingView()
            }
        }
    }

    /**
     * Returns at once when no booking is set. Otherwise it shows the relate layout with the
     * booking's name and its cover loaded by Glide.
     */
    private fun updateBookingView() {
        booking ?: return

        findCachedView<LinearLayout>(R.id.relateLayout).visibility = View.VISIBLE
        findCachedView<TextView>(R.id.bookingTextView).visibility = View.GONE

        findCachedView<TextView>(R.id.relateTitle).text = booking?.name
        Glide.with(this).load(booking!!.coverPhoto).into(findCachedView<ImageView>(R.id.relateCover))
    }

    /**
     * Validates in order: at least one photo, then a non-empty title, then content of at least 10
     * characters. It shows a toast and returns at the first failure, so a 9-character body stops
     * at the content check even when photos and title are fine. After that it posts the map as
     * form body parameters.
     */
    private fun publish() {
        if (imageLists.isEmpty()) {
            showToast("请上传照片")
            return
        }

        val params = mutableMapOf<String, Any?>()
        // The first uploaded photo doubles as the cover, and storyPhotos carries the full list
        // including it.
        params["coverPhoto"] = imageLists[0]
        params["storyPhotos"] = imageLists

        if (city != null) {
            params["city"] = city!!.name
        }

        val title = findCachedView<EditText>(R.id.storyTitleTextView).text.toString()
        if (title.isEmpty()) {
            showToast("标题不能为空")
            return
        }
        params["title"] = title

        val content = findCachedView<EditText>(R.id.storyContentTextView).text.toString()
        if (content.length < 10) {
            showToast("一篇笔记最少需要10个字")
            return
        }
        params["content"] = content

        params["authorId"] = baseApplication.userId
        bookingIds.clear()
        if (booking != null) {
            // bookingId is forced non-null before the conversion to Long, so a booking without an
            // id throws here.
            bookingIds.add(booking!!.bookingId!!.toLong())
        }
        params["bookingIds"] = bookingIds

        Logger.debug("AddStoryActivity", "创建参数:" + Gson().toJson(params))

        com.androidnetworking.AndroidNetworking.post("https://api.example/add/story")
                .addBodyParameter(params)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        Logger.debug("AddStoryActivity", "接口返回:" + response.toString())

                        hideProgress()
                        // Success is judged by the body's code field being 200, not by the HTTP
                        // status. Any other code shows the server's message and keeps the screen
                        // open.
                        if (response!!.optInt("code") == 200) {
                            showToast("发布成功")
                            finish()
                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    // Transport and HTTP failures arrive here. The user sees a generic string
                    // resource, while the error code and body go to the log.
                    override fun onError(error: com.androidnetworking.error.ANError) {
                        hideProgress()
                        Logger.error("AddStoryActivity", "接口错误:\n"
                                + "error code:" + error.errorCode + "\n"
                                + "error body:\n"
                                + error.errorBody
                        )
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    /**
     * Starts an asynchronous upload of a local file and leaves list untouched. The URL is added
     * only when UploadResultListener.onSuccess runs, so the grid shows nothing new until the
     * upload finishes.
     */
    private fun uploadPhoto(path: String, list: MutableList<String>,
                            adapter: ImageListAdapter) {
        // The object key is a UUID without dashes plus the suffix from the last dot of the file
        // name, so "/a/b.jpg" gives "<32 hex chars>.jpg"; a file name with no dot adds no suffix.
        val objectKey = "${UUID.randomUUID().toString().replace("-", "")}" +
                "${FileUtility.fileSuffix(path)}"

        // 构造上传请求。
        val put = PutObjectRequest("story-bucket", objectKey, path)

        // 异步上传时可以设置进度回调。
        put.setProgressCallback(UploadProgressListener)
        Log.i("AddStoryActivity", "start upload")

        // 异步上传。
        baseApplication.ossClient.asyncPutObject(put,
                UploadResultListener(objectKey, adapter, list))
    }

    /**
     * Maps a view id to its resolved view for findCachedView. Entries are only ever added, so the
     * cache lives as long as the activity.
     */
    private val viewCache = HashMap<Int, View>()

    /**
     * While photoList has fewer than 10 items, position 0 is the add tile and previews are shifted
     * by one. With 3 photos, getItemCount is 4 and position 2 shows photoList[1]. With 10 photos
     * there is no add tile, and position 2 shows photoList[2].
     */
    inner class ImageListAdapter(
            val photoList: MutableList<String>,
            val parentView: RecyclerView
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val addViewType = 1
        private val previewViewType = 0

        fun isAddItem(position: Int): Boolean {
            return photoList.size < 10 && position == 0
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == addViewType) {
                val view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.ic_photo_add_item, parentView, false)
                AddPhotoViewHolder(view)

            } else {
                val view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.ic_photo_preview_item, parentView, false)
                PhotoViewHolder(view)
            }

        }

        // The add tile opens PhotoChooseDialog. Only a non-empty path is uploaded, and the dialog
        // is dismissed either way.
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is AddPhotoViewHolder) {
                viewHolder.addView.setOnClickListener {
                    val photoChooseDialog = PhotoChooseDialog()
                    photoChooseDialog.setCallback(object : PhotoChooseDialog.PhotoCallback {
                        override fun onPhotoSelected(dialog: PhotoChooseDialog, photo: PhotoChooseDialog.PhotoResult) {
                            Logger.debug("AddStoryActivity", "upload photo:" + Gson()
                                    .toJson(photo).toString())

                            if (!photo.path.isNullOrEmpty()) {
                                uploadPhoto(photo.path!!, photoList, this@ImageListAdapter)
                            }
                            dialog.dismiss()
                        }

                        override fun onCancel(dialog: PhotoChooseDialog) {
                            dialog.dismiss()
                        }
                    }, this@AddStoryActivity)

                    photoChooseDialog.show(supportFragmentManager, "PhotoChooseDialog")
                }
            } else if (viewHolder is PhotoViewHolder) {
                // isAddItem(0) is true exactly when the add tile occupies position 0, so one is
                // subtracted to turn the adapter position into a list index.
                val photoIndex = position - (if (isAddItem(0)) 1 else 0)
                val path = photoList[photoIndex]

                val load = Glide.with(this@AddStoryActivity)
                        .load(path).centerCrop()
                load.into(viewHolder.photoView)

                // Removes the URL from the shared list and rebinds the whole grid, so the indices
                // of later previews move down by one.
                viewHolder.deleteView.setOnClickListener {
                    photoList.removeAt(photoIndex)
                    notifyDataSetChanged()
                }
            }
        }

        override fun getItemCount(): Int {
            return if (photoList.size < 10) {
                photoList.size + 1

            } else {
                photoList.size
            }
        }

        override fun getItemViewType(position: Int): Int {
            return if (isAddItem(position)) {
                addViewType

            } else {
                previewViewType
            }
        }

        inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val photoView: ImageView =
                    itemView.findViewById(R.id.photoImageView)
            val deleteView: View =
                    itemView.findViewById(R.id.deletePhotoTextView)
        }

        inner class AddPhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val addView: View =
                    itemView.findViewById(R.id.addImageTextView)
        }
    }

    /**
     * Checks the cache first and falls back to findViewById, storing the result. The !! makes an
     * unknown id throw instead of caching null. The unchecked cast means a wrong type parameter
     * fails only where the view is used.
     */
    override fun <T : View?> findCachedView(id: Int): T {
        var view: T? = viewCache[id] as T
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view!!
        }
        return view
    }

}
