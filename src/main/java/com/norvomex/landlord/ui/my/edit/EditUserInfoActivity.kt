/*
 * Shows the signed-in user's profile for editing and writes each change back to the server.
 * onCreate wires the menu rows, then fetches the profile with a GET; a code 200 reply fills
 * userInfo, and refreshViews paints the rows from it. Each editable row opens a lazily created
 * dialog whose handler writes the chosen value into userInfo and calls saveUserInfo, which sends
 * the whole object with a PUT and, on success, refreshes the rows and closes the dialog. A new
 * avatar is first uploaded to object storage, after which refreshHandler triggers the same save on
 * the activity's thread.
 */
package com.norvomex.landlord.ui.my.edit

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.DialogFragment
import android.util.Log
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.data.network.model.City
import com.norvomex.landlord.data.network.model.UserInfo
import com.norvomex.landlord.fragment.ListItemFragment
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.dialog.CityPickerDialog
import com.norvomex.landlord.ui.dialog.DatePickerDialog
import com.norvomex.landlord.ui.dialog.GenderChooseDialog
import com.norvomex.landlord.ui.dialog.TextInputDialog
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.util.FileUtility
import com.norvomex.module.base.view.PhotoChooseDialog
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.UUID
import org.json.JSONObject

/**
 * Makes the activity reachable through the router by this path instead of by class reference.
 */
@Route(path = "/landlord/EditUserInfoActivity")
class EditUserInfoActivity : BaseActivity() {

    private lateinit var titleBar: TitleBarFragment // 标题条

    private lateinit var nicknameMenuItem: ListItemFragment // 用户昵称菜单
    private lateinit var introductionMenuItem: ListItemFragment // 自我介绍菜单
    private lateinit var genderMenuItem: ListItemFragment // 性别菜单
    private lateinit var birthdayMenuItem: ListItemFragment // 生日菜单
    private lateinit var schoolMenuItem: ListItemFragment // 学校菜单
    private lateinit var occupationMenuItem: ListItemFragment // 职业菜单
    private lateinit var cityMenuItem: ListItemFragment // 城市菜单
    private lateinit var authenticationMenuItem: ListItemFragment // 实名认证菜单
    /**
     * Dialogs are created on first use and then kept, so reopening reuses the same instance and
     * only its initialize or setUp call refreshes the prefilled value and the listener.
     */
    private var genderDialog: GenderChooseDialog? = null // 性别选择对话框
    private var birthdayDialog: DatePickerDialog? = null // 生日选择对话框
    private var cityDialog: CityPickerDialog? = null // 城市选择对话框
    private var photoDialog: PhotoChooseDialog? = null // 照片选择对话框

    private var nicknameDialog: TextInputDialog? = null // 用户昵称输入框
    private var introductionDialog: TextInputDialog? = null // 自我介绍输入框
    private var schoolDialog: TextInputDialog? = null // 学校输入框
    private var occupationDialog: TextInputDialog? = null // 职业输入框

    /**
     * Profile that every dialog edits in place. It is assigned only by a successful loadUserInfo,
     * so any reader must run after that or check isInitialized, as the click handlers do.
     */
    private lateinit var userInfo: UserInfo

    private val TAG = "EditUserInfoActivity"

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_info)

        // initViews must run first, because refreshViews, called from the asynchronous load reply,
        // writes to the lateinit menu fields that initViews assigns.
        this.initViews()
        this.loadUserInfo()
    }

    private fun initViews() {
        titleBar = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBar.setTitleLabel(getString(R.string.edit_user_info_ui_title))
        titleBar.showLeftButton()

        val headBlock = findViewById<LinearLayout>(R.id.editHeadIconBtn) // 头像编辑按钮
        headBlock.setOnClickListener {
            this.showHeadIconDialog()
        }

        // Each row is a fragment declared in the layout, found by id and cast; its label is set
        // here and its value text later by refreshViews.
        nicknameMenuItem = supportFragmentManager.findFragmentById(R.id.nicknameMenuItem) as ListItemFragment
        nicknameMenuItem.setLabel(getString(R.string.edit_user_info_ui_label_nickname))
        nicknameMenuItem.getItemButton().setOnClickListener {
            // Every menu handler reads userInfo, which is only assigned after the first successful
            // loadUserInfo response, so until then a tap does nothing. A missing nickname opens the
            // dialog with empty text.
            if (this::userInfo.isInitialized) {
                this.createHintDialog(userInfo.nickname ?: "")
            }
        }

        introductionMenuItem = supportFragmentManager.findFragmentById(R.id.introductionMenuItem) as ListItemFragment
        introductionMenuItem.setLabel(getString(R.string.edit_user_info_ui_label_introduction))
        introductionMenuItem.getItemButton().setOnClickListener {
            if (this::userInfo.isInitialized) this.showIntroductionDialog(userInfo.selfIntroduction)
        }

        genderMenuItem = supportFragmentManager.findFragmentById(R.id.genderMenuItem) as ListItemFragment
        genderMenuItem.setLabel(getString(R.string.edit_user_info_ui_label_gender))
        // The lock is read once here, so the gender and birthday rows stay non-clickable with no
        // detail icon for the life of the activity, even if the lock changes later.
        if (baseApplication.isProfileLocked()) {
            genderMenuItem.hideDetailIcon()
            genderMenuItem.getItemButton().isClickable = false
        } else {
            genderMenuItem.getItemButton().setOnClickListener {
                if (this::userInfo.isInitialized) this.showGenderDialog()
            }
        }

        birthdayMenuItem = supportFragmentManager.findFragmentById(R.id.birthdayMenuItem) as ListItemFragment
        birthdayMenuItem.setLabel(getString(R.string.edit_user_info_ui_label_birthday))
        if (baseApplication.isProfileLocked()) {
            birthdayMenuItem.hideDetailIcon()
            birthdayMenuItem.getItemButton().isClickable = false
        } else {
            birthdayMenuItem.getItemButton().setOnClickListener {
                if (this::userInfo.isInitialized) this.showBirthdayDialog()
            }
        }

        schoolMenuItem = supportFragmentManager.findFragmentById(R.id.schoolMenuItem) as ListItemFragment
        schoolMenuItem.setLabel(getString(R.string.edit_user_info_ui_label_school))
        schoolMenuItem.getItemButton().setOnClickListener {
            if (this::userInfo.isInitialized) this.showSchoolDialog(userInfo.school)
        }

        occupationMenuItem = supportFragmentManager.findFragmentById(R.id.occupationMenuItem) as ListItemFragment
        occupationMenuItem.setLabel(getString(R.string.edit_user_info_ui_label_occupation))
        occupationMenuItem.getItemButton().setOnClickListener {
            if (this::userInfo.isInitialized) this.showOccupationDialog(userInfo.profession)
        }

        cityMenuItem = supportFragmentManager.findFragmentById(R.id.cityMenuItem) as ListItemFragment
        cityMenuItem.setLabel(getString(R.string.edit_user_info_ui_label_permanent_city))
        cityMenuItem.getItemButton().setOnClickListener {
            if (this::userInfo.isInitialized) this.showCityDialog()
        }

        // The authentication row only displays status and gets no click listener.
        authenticationMenuItem = supportFragmentManager.findFragmentById(R.id.authenticationMenuItem) as ListItemFragment
        authenticationMenuItem.setLabel(getString(R.string.edit_user_info_ui_label_authentication_info))
        authenticationMenuItem.hideDetailIcon()
    }

    private fun loadUserInfo() {
        // The progress indicator is hidden in both callbacks, so it closes whether the request
        // succeeds, is refused by the server or fails on the network.
        showProgress()
        AndroidNetworking
                .get("https://api.example/account/selfInfo")
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(TAG, "接口返回:$response")
                        hideProgress()
                        // Only code 200 in the body counts as success. Any other code shows the
                        // server's message and leaves userInfo unassigned, so every row tap does
                        // nothing until the activity is opened again.
                        if (response.optInt("code") == 200) {
                            val json = response.optJSONObject("result")
                            userInfo = UserInfo.fromJson(json)
                            refreshViews()
                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    override fun onError(anError: ANError) {
                        hideProgress()
                        Logger.logError(TAG, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    private fun refreshViews() {
        val completeProgressBar = findViewById<ProgressBar>(R.id.completeProgressBar) // 资料完成度进度条
        // completeRatio is used as a percentage: 60 sets the bar's progress to 60 and makes the
        // label end in "60%".
        completeProgressBar.progress = userInfo.completeRatio
        val completePercentageTextView = findViewById<TextView>(R.id.completePercentageTextView)
        completePercentageTextView.text = getString(R.string.edit_user_info_ui_label_complete_progress) + "${userInfo.completeRatio}%"

        // With an empty URL the image view keeps what the layout already shows; otherwise Glide
        // shows the default guest drawable while the photo loads.
        if (!userInfo.profilePhotoUrl.isNullOrEmpty()) {
            val userIconImageView = findViewById<CircleImageView>(R.id.userIconImageView)
            Glide.with(this)
                    .load(userInfo.profilePhotoUrl)
                    .placeholder(R.drawable.vector_guest_default)
                    .into(userIconImageView)
        }

        // The nickname, introduction, birthday, school and occupation rows share one rule: a null
        // or empty value shows the gray "please enter" hint, anything else shows the value with 0
        // passed as the color.
        if (userInfo.nickname.isNullOrEmpty()) {
            nicknameMenuItem.setAttachLabel(getString(R.string.label_please_enter), R.color.gray_50, 0f, null)
        } else {
            nicknameMenuItem.setAttachLabel(userInfo.nickname!!, 0, 0f, null)
        }

        if (userInfo.selfIntroduction.isNullOrEmpty()) {
            introductionMenuItem.setAttachLabel(getString(R.string.label_please_enter), R.color.gray_50, 0f, null)
        } else {
            introductionMenuItem.setAttachLabel(userInfo.selfIntroduction!!, 0, 0f, null)
        }

        if (userInfo.gender == null) {
            genderMenuItem.setAttachLabel(getString(R.string.label_please_enter), R.color.gray_50, 0f, null)
        } else {
            // 0 is what the male choice in showGenderDialog stores; every other non-null value,
            // including 1, is shown as female.
            genderMenuItem.setAttachLabel(if (userInfo.gender == 0) "男" else "女", 0, 0f, null)
        }

        if (userInfo.birthdate.isNullOrEmpty()) {
            birthdayMenuItem.setAttachLabel(getString(R.string.label_please_enter), R.color.gray_50, 0f, null)
        } else {
            birthdayMenuItem.setAttachLabel(userInfo.birthdate!!, 0, 0f, null)
        }

        if (userInfo.school.isNullOrEmpty()) {
            schoolMenuItem.setAttachLabel(getString(R.string.label_please_enter), R.color.gray_50, 0f, null)
        } else {
            schoolMenuItem.setAttachLabel(userInfo.school!!, 0, 0f, null)
        }

        if (userInfo.profession.isNullOrEmpty()) {
            occupationMenuItem.setAttachLabel(getString(R.string.label_please_enter), R.color.gray_50, 0f, null)
        } else {
            occupationMenuItem.setAttachLabel(userInfo.profession!!, 0, 0f, null)
        }

        // A missing residentCity or an empty province shows the "please select" hint.
        val province = userInfo.residentCity?.province
        if (province.isNullOrEmpty()) {
            cityMenuItem.setAttachLabel(getString(R.string.label_please_select), R.color.gray_50, 0f, null)
        } else {
            // Province and city values are split on '|' and the second piece is shown, so "x|y"
            // displays "y"; the label joins the province and city pieces with a space.
            val provinceName = if (province!!.length > 0) province.split("|")[1] else ""
            val city = userInfo.residentCity!!.city!!
            val cityName = if (city.length > 0) city.split("|")[1] else ""
            cityMenuItem.setAttachLabel("$provinceName $cityName", 0, 0f, null)
        }

        // Any isVerified value other than 0 counts as authenticated.
        if (userInfo.isVerified == 0) {
            authenticationMenuItem.setAttachLabel(getString(R.string.edit_user_info_ui_label_no_authentication), 0, 0f, null)
        } else {
            authenticationMenuItem.setAttachLabel(getString(R.string.edit_user_info_ui_label_has_authentication), 0, 0f, null)
        }
    }

    /**
     * Opens the nickname editor prefilled with the current value. Confirming empty text only shows
     * a toast and leaves the dialog open. A non-empty nickname is written to userInfo and to
     * baseApplication before the request, so both keep it even if the save fails; the dialog
     * closes only when saveUserInfo succeeds.
     */
    private fun createHintDialog(nickname: String) {
        if (nicknameDialog == null) {
            nicknameDialog = TextInputDialog()
        }
        nicknameDialog!!.initialize("请输入昵称", nickname, null, object : TextInputDialog.TextInputListener {
            override fun onConfirm(dialog: TextInputDialog, inputText: EditText) {
                val text = inputText.text.toString()
                if (text.isEmpty()) {
                    showToast("昵称不能为空")
                    return
                }
                userInfo.nickname = text
                baseApplication.saveNickname(text)
                saveUserInfo(dialog)
            }

            override fun onCancel() {
            }
        }, 20)
        nicknameDialog!!.show(supportFragmentManager, "NicknameEditDialog")
    }

    /**
     * Same flow as the nickname editor, for the self-introduction and without a baseApplication
     * copy; an empty entry is refused with a toast.
     */
    private fun showIntroductionDialog(introduction: String?) {
        if (introductionDialog == null) {
            introductionDialog = TextInputDialog()
        }
        introductionDialog!!.initialize("请输入个人介绍", introduction, null, object : TextInputDialog.TextInputListener {
            override fun onConfirm(dialog: TextInputDialog, inputText: EditText) {
                val text = inputText.text.toString()
                if (text.isEmpty()) {
                    showToast("介绍不能为空")
                    return
                }
                userInfo.selfIntroduction = text
                saveUserInfo(dialog)
            }

            override fun onCancel() {
            }
        }, 200)
        introductionDialog!!.show(supportFragmentManager, "IntroductionEditDialog")
    }

    /**
     * Same flow for the school; empty input is refused and the dialog stays open.
     */
    private fun showSchoolDialog(school: String?) {
        if (schoolDialog == null) {
            schoolDialog = TextInputDialog()
        }
        schoolDialog!!.initialize("请输入学校", school, null, object : TextInputDialog.TextInputListener {
            override fun onConfirm(dialog: TextInputDialog, inputText: EditText) {
                val text = inputText.text.toString()
                if (text.isEmpty()) {
                    showToast("学校不能空")
                    return
                }
                userInfo.school = text
                saveUserInfo(dialog)
            }

            override fun onCancel() {
            }
        }, 15)
        schoolDialog!!.show(supportFragmentManager, "SchoolEditDialog")
    }

    /**
     * Same flow for the occupation, stored in userInfo.profession.
     */
    private fun showOccupationDialog(occupation: String?) {
        if (occupationDialog == null) {
            occupationDialog = TextInputDialog()
        }
        occupationDialog!!.initialize("请输入职业", occupation, null, object : TextInputDialog.TextInputListener {
            override fun onConfirm(dialog: TextInputDialog, inputText: EditText) {
                val text = inputText.text.toString()
                if (text.isEmpty()) {
                    showToast("职业不能空")
                    return
                }
                userInfo.profession = text
                saveUserInfo(dialog)
            }

            override fun onCancel() {
            }
        }, 15)
        occupationDialog!!.show(supportFragmentManager, "OccupationEditDialog")
    }

    /**
     * Male stores 0 and female 1, each followed at once by a save that closes the dialog on
     * success; cancel only closes it and changes nothing.
     */
    private fun showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = GenderChooseDialog()
        }
        genderDialog!!.initialize(object : GenderChooseDialog.GenderSelectedListener {
            override fun onMaleSelected(dialog: GenderChooseDialog) {
                userInfo.gender = 0
                saveUserInfo(dialog)
            }

            override fun onFemaleSelected(dialog: GenderChooseDialog) {
                userInfo.gender = 1
                saveUserInfo(dialog)
            }

            override fun onCancelSelected(dialog: GenderChooseDialog) {
                dialog.dismiss()
            }
        })
        genderDialog!!.show(supportFragmentManager, "GenderDialog")
    }

    private fun showBirthdayDialog() {
        if (birthdayDialog == null) {
            birthdayDialog = DatePickerDialog()
        }

        // Stored birthdays follow the yyyy-MM-dd pattern. An empty birthdate leaves year, month
        // and day at 0 when the picker is initialized.
        val replyFormat = SimpleDateFormat("yyyy-MM-dd")
        var year = 0
        var month = 0
        var day = 0
        if (!userInfo.birthdate.isNullOrEmpty()) {
            val date = replyFormat.parse(userInfo.birthdate)
            val calendar = Calendar.getInstance()
            calendar.time = date
            year = calendar[Calendar.YEAR]
            // Calendar.MONTH counts from 0, so adding 1 gives the calendar month: "1990-03-07"
            // yields 1990, 3 and 7.
            month = calendar[Calendar.MONTH] + 1
            day = calendar[Calendar.DAY_OF_MONTH]
        }
        birthdayDialog!!.initialize(getString(R.string.edit_user_info_ui_label_please_choose_birthday),
                year, month, day, 0, false, object : DatePickerDialog.DateSelectedListener {
            override fun onDateSelected(dialog: DatePickerDialog, timeInMillis: Long, year: Int, month: Int, date: Int, hour: Int) {
                // Month and day are zero-padded to two digits so the stored text matches the
                // pattern parsed above: year 1990, month 3, date 7 becomes "1990-03-07".
                val monthStr = month.toString()
                val tempMonth = if (monthStr.length == 1) "0$month" else monthStr
                val dayStr = date.toString()
                val tempDay = if (dayStr.length == 1) "0$date" else dayStr

                userInfo.birthdate = "$year-$tempMonth-$tempDay"
                saveUserInfo(dialog)
            }
        })
        birthdayDialog!!.show(supportFragmentManager, "BirthdayChooseDialog")
    }

    private fun showCityDialog() {
        if (cityDialog == null) {
            cityDialog = CityPickerDialog()
        }
        // The picker is prefilled with the stored province and city strings, or with empty strings
        // when no city is set.
        cityDialog!!.setUp(this,
                getString(R.string.edit_user_info_ui_label_please_choose_city),
                userInfo.residentCity?.province ?: "",
                userInfo.residentCity?.city ?: "",
                "", true, false,
                object : CityPickerDialog.CitySelectedListener {
                    override fun onCitySelected(dialog: CityPickerDialog, province: String, city: String, district: String) {
                        // A City object is created on the first selection. The choice goes both
                        // into residentCity, which refreshViews reads, and into the top-level
                        // province and city fields, so the PUT body carries both.
                        if (userInfo.residentCity == null) {
                            userInfo.residentCity = City()
                        }
                        userInfo.residentCity!!.province = province
                        userInfo.residentCity!!.city = city
                        userInfo.province = province
                        userInfo.city = city
                        saveUserInfo(dialog)
                    }
                }
        )
        cityDialog!!.show(supportFragmentManager, "CityChooseDialog")
    }

    private fun showHeadIconDialog() {
        if (photoDialog == null) {
            photoDialog = PhotoChooseDialog()
        }
        // The callback is reset on each open. A chosen photo's path goes to uploadAvatar, and the
        // dialog closes at once without waiting for the upload.
        photoDialog!!.setCallback(object : PhotoChooseDialog.PhotoCallback {
            override fun onPhotoSelected(dialog: PhotoChooseDialog, photo: PhotoChooseDialog.PhotoResult) {
                uploadAvatar(photo.path!!)
                dialog.dismiss()
            }

            override fun onCancel(dialog: PhotoChooseDialog) {
                dialog.dismiss()
            }
        }, this)
        photoDialog!!.show(supportFragmentManager, "HeadIconPhotoChooseDialog")
    }

    /**
     * 修改用户信息
     */
    private fun saveUserInfo(dialog: DialogFragment?) {
        showProgress()

        Logger.logDebug(TAG, "修改用户信息参数:${BaseActivity.getGson().toJson(userInfo)}")
        AndroidNetworking
                .put("https://api.example/account/selfInfo")
                .addBodyParameter(userInfo)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Logger.logDebug(TAG, "接口返回:$response")
                        hideProgress()
                        if (response.optInt("code") == 200) {
                            showToast("修改成功")
                            val data = response.optJSONObject("result")
                            userInfo.completeRatio = data.optInt("completeRatio")
                            refreshViews()
                            dialog?.dismiss()
                        } else {
                            val message = response.optString("message")
                            showToast(message)
                        }
                    }

                    override fun onError(anError: ANError) {
                        hideProgress()
                        Logger.logError(TAG, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                        showToast(getString(R.string.network_error_hint))
                    }
                })
    }

    private fun uploadAvatar(filePath: String) {
        // The object key is a 32-hex-character UUID without hyphens, followed by the file name's
        // suffix from its last '.', if any, for example "/x/p.jpg" gives "<uuid>.jpg". A random
        // key avoids overwriting other uploads.
        val ossObjectKey = "${UUID.randomUUID().toString().replace("-", "") }${FileUtility.fileSuffix(filePath)}"
        // Uploads the local file at filePath to the bucket under the generated key.
        val put = PutObjectRequest("demo-bucket", ossObjectKey, filePath)

        // {实现上传进度回调（可选）}
        put.setProgressCallback(UploadProgressListener)

        Logger.logDebug(TAG, "正在上传照片")
        // On success the public URL is built from the same key and stored in userInfo and
        // baseApplication, and the server save is posted to refreshHandler instead of being called
        // from this callback. On failure only logs are written: userInfo is unchanged and no save
        // happens.
        baseApplication.getOssClient().asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                showToast("头像上传成功")
                userInfo.profilePhotoUrl = "https://demo-bucket.example/$ossObjectKey"
                baseApplication.saveProfilePhotoUrl(userInfo.profilePhotoUrl!!)
                refreshHandler.sendEmptyMessage(0)
            }

            override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                clientExcepion?.printStackTrace()
                Logger.logDebug(TAG, "errro:" + clientExcepion?.toString() + serviceException?.toString())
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
     * Handler() binds to the looper of the thread that constructs the activity, so saveUserInfo,
     * with its progress and view updates, runs on that thread; the message content is ignored.
     */
    private val refreshHandler = object: Handler() {
        override fun handleMessage(msg: Message?) {
            saveUserInfo(null)
        }
    }

    private val profilePhotoHandler = object: Handler() {
        override fun handleMessage(msg: Message) {
            userInfo.profilePhotoUrl = msg.obj as String
            baseApplication.saveProfilePhotoUrl(userInfo.profilePhotoUrl!!)
            saveUserInfo(null)
        }
    }
}
