/*
 * Runs a ten-step wizard for creating or editing a rental listing (House), with one fragment per
 * step kept in `fragments` and swapped by goToStep and showFragment. onCreate gets the house in
 * one of four ways: from saved state, from an intent extra that is then reloaded by bookingId, by
 * asking the server for the last unfinished booking, or as a blank house. Each press of Next runs
 * checks for the current step and then saveHouse. saveHouse posts the whole house, moves the
 * completeStages markers, and on success advances or reopens the step selector. Publishing has two
 * phases through publishAfterSave: save first, then publish. A host-status check follows, which
 * may open the user-auth screen; an OK result from that screen retries publishing.
 */
package com.norvomex.landlord.ui.house

import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.main.MainActivity
import com.norvomex.landlord.ui.my.auth.EditUserAuthActivity
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.model.House
import com.norvomex.module.base.view.ConfirmDialogFragment
import kotlinx.android.synthetic.main.activity_add_or_edit_house.*
import org.json.JSONObject

@Route(path = "/landlord/AddOrEditHouseActivity")
class AddOrEditHouseActivity : BaseActivity() { 
 /**
  * Step titles, indexed by step number in goToStep, so the array needs at least ten entries.
  */
 lateinit var titles: Array<String>
 /**
  * Set by AddOrEditHouseBundles.restoreState, the intent extra, loadHouse or createNewHouse;
  * hasHouse reports whether any of these has happened yet.
  */
 lateinit var house: House
 lateinit var addHouseStepSelector: HouseStepSelectorFragment
 /**
  * 0 builds a new house. 1 edits and advances one step after each save. 2 edits but reopens the
  * step selector after each save instead of advancing, because saveHouse advances only while
  * editMode < 2.
  */
 var editMode = 0
 /**
  * Set after the first successful save. While it is false in new mode at step 0, the save response
  * triggers a reload by the returned bookingId.
  */
 var isSaved = false
 /**
  * Set after any successful save; showExitDialog then returns RESULT_OK before the final save.
  */
 var finishAfterSave = false
 /**
  * When true and the host is verified, a successful publish just returns RESULT_OK and finishes,
  * without checkHostStatus.
  */
 var fromWhere = false
 /**
  * One fragment per step, index equal to step. Fragments are reused from the fragment manager by
  * tag "step$i", so a recreated activity does not add duplicates.
  */
 private val fragments = arrayListOf<Fragment>()
 private val stepListeners = arrayListOf<OnStepChangedListener>()
 /**
  * -1 means no step is shown yet; showFragment hides the previous fragment only when this is >= 0.
  */
 var currentStep = -1
 private var requestParam = HouseFragment.RequestParam()
 /**
  * First call to publishHouse sets this and saves; the successful save calls publishHouse again,
  * which clears it and publishes.
  */
 private var publishAfterSave = false

 override fun onCreate(savedInstanceState: Bundle?) {
  // Runs before super.onCreate, so the activity's fields are set before super.onCreate recreates
  // the saved fragments.
  if (stateRestoreEnabled && savedInstanceState != null) AddOrEditHouseBundles.restoreState(this, savedInstanceState)
  super.onCreate(savedInstanceState)
  setContentView(R.layout.activity_add_or_edit_house)
  titles = resources.getStringArray(R.array.add_house_titles)
  if (intent.hasExtra(editModeExtraKey)) {
   editMode = intent.getIntExtra(editModeExtraKey, 0)
  }
  if (intent.hasExtra(fromWhereExtraKey)) {
   fromWhere = intent.getBooleanExtra(fromWhereExtraKey, false)
  }
  initViews()
  // A restored house skips loading. An edit with an extra keeps the parceled house and refreshes
  // it only if it has a bookingId. An edit without an extra asks the server. New mode starts blank
  // at step 0.
  if (!::house.isInitialized) {
   if (editMode > 0) {
    if (intent.hasExtra(houseExtraKey)) {
     house = intent.getParcelableExtra(houseExtraKey)
     house.bookingId?.let { id -> loadHouse(id) }
    } else {
     checkStepCallbackFromBooking()
    }

   } else {
    createNewHouse()
   }

  }
  // Runtime permissions exist only from API 23 on.
  if (Build.VERSION.SDK_INT >= 23) {
   requestStoragePermissions()
  }
 }

 private fun initViews() {
  titleTextView.text = "编辑房源"
  menuButton.setOnClickListener({ showStepSelector() })
  for (i in 0 until 10) {
   // Ten entries match createStepFragment's cases 0..9; any other index throws there.
   fragments.add(supportFragmentManager.findFragmentByTag("step$i") ?: createStepFragment(i))
  }
  backButton.setOnClickListener({ v ->
   hideKeyboard(v)
   // On the first step Back offers to exit; on other steps it moves back one step without saving.
   if (currentStep == 0) {
    showExitDialog()
   } else {
    goToPreviousStep()
   }

  })
  closeButton.setOnClickListener({ v ->
   hideKeyboard(v)
   showExitDialog()
  })
  baseApplication.clearCache()
 }

 /**
  * Photos are checked before anything is sent. A non-host goes through checkHostStatus(true),
  * which refreshes the host flags and then either publishes or opens user auth.
  */
 fun onPublishClicked() {
  if (!validatePhotos()) {
   return
  }
  if (baseApplication.isHost) {
   publishHouse()
  } else {
   checkHostStatus(true)
  }
 }

 fun onNextButtonClick(view: View?) {
  if (view != null) {
   hideKeyboard(view)
  }
  // Second step of a house whose publishStatus is <= 2: the user must confirm the address before
  // saving. `publishStatus` must be non-null here.
  if (currentStep == 1 && house.publishStatus!! <= 2) {
   val builder = StringBuilder()
   val area = house.area
   // Each non-empty area part must contain a '|'; the text after the first '|' is used, so "a|b"
   // contributes "b".
   if (!area?.province.isNullOrEmpty()) {
    builder.append(area?.province?.split("|")?.get(1))
   }
   if (!area?.city.isNullOrEmpty()) {
    builder.append(area?.city?.split("|")?.get(1))
   }
   if (!area?.district.isNullOrEmpty()) {
    builder.append(area?.district?.split("|")?.get(1))
   }
   builder.append(house.street).append(house.estate).append(house.building)
   val msg = String.format("您当前房源的地址是%s，房源发布后该地址无法修改，请再次确认", builder.toString())
   val dialog = ConfirmDialogFragment()
   // Confirm only dismisses, leaving the user on the step to edit; cancel saves, which advances on
   // success.
   dialog.setContent(msg, false, object : ConfirmDialogFragment.OnConfirmListener {
    override fun onConfirm() {
     dialog.dismiss()
    }

    override fun onCancel() {
     saveHouse()
     dialog.dismiss()
    }

   }, "确认保存", "重新编辑")
   dialog.show(supportFragmentManager, "MyConfirmDialog")
   return
  }
  if (currentStep == 2) {
   // Checks every shown bed entry except the last two, and each must have a positive furniture
   // total. With 5 entries, indices 0..2 are checked; with fewer than 3, none are.
   for (i in 0 until house.bedType!!.size - 2) {
    if (house.bedType!![i].isShow) {
     if (house.bedType!![i].getFurnitureTotalNumber() <= 0) {
      showToast("请完成所有卧室的配置")
      return
     }
    }

   }
   saveHouse()
  } else if (currentStep == 8) {
   // Both values are required. A maxNights of 0 skips the comparison: min 3 / max 2 is rejected,
   // while min 3 / max 0 and min 2 / max 2 pass.
   if ((house.minNights == null)
     || house.maxNights == null
     || (house.maxNights != 0 && house.minNights!! > house.maxNights!!)) {
    showToast("最少预订天数不得大于最多预订天数")
    return
   }
   // Only an explicit 0 brings up the prompt. Confirm sets instantBook and
   // useTravelCreditForHostFee to 1 before saving; cancel saves the values unchanged.
   if (house.instantBook == null ||
     house.instantBook != 0) {
    saveHouse()
   } else {
    val dialog = ConfirmDialogFragment()
    dialog.setContent("开启闪订功能，会让更多的房客选择您的房子", false, object : ConfirmDialogFragment.OnConfirmListener {
     override fun onConfirm() {
      this@AddOrEditHouseActivity.house.instantBook = 1
      this@AddOrEditHouseActivity.house.useTravelCreditForHostFee = 1
      saveHouse()
      dialog.dismiss()
     }

     override fun onCancel() {
      saveHouse()
      dialog.dismiss()
     }

    }, "保持关闭", "开启闪订")
    dialog.show(supportFragmentManager, "MyConfirmDialog")
   }

  } else if (currentStep == 9) {
   // The last step applies the same photo rules as publishing before it saves.
   if (!validatePhotos()) {
    return
   }
   saveHouse()
  } else {
   saveHouse()
   // saveHouse returns before its request finishes, so step 8's fragment is told about the
   // step change before the save result arrives.
   if (currentStep == 7) {
    val fragmentNext = fragments[currentStep] as AddHouseStep8Fragment
    fragmentNext.onStepChanged(currentStep)
   }
  }
 }

 /**
  * Without completeStages it retries filling them from cached fields and shows a network-error
  * toast instead of the selector. The selector gets a copy of the list.
  */
 private fun showStepSelector() {
  if (house.completeStages != null) {
   // Do not open a second selector while one is already showing
   if (!::addHouseStepSelector.isInitialized
     || !(addHouseStepSelector.isVisible && !addHouseStepSelector.isRemoving)) {
    addHouseStepSelector = HouseStepSelectorFragment.newInstance(ArrayList(house.completeStages!!))
    addHouseStepSelector.show(supportFragmentManager, HouseStepSelectorFragment.INTENT_DATA_LIST)
   }

  } else {
   applyHouseFields()
   showToast("网络异常，请重试")
  }
 }

 /**
  * Fills completeStages and houseRules from the cached baseApplication.houseFields, but only where
  * the house has none. If the cache is empty, it clears the cache instead.
  */
 private fun applyHouseFields() {
  val fields = baseApplication.houseFields
  if (fields != null) {
   if (house.completeStages == null || house.completeStages!!.isEmpty()) {
    house.completeStages = fields.completeStages
    // For an existing booking the first stage is marked 1 and the second 2, the same values
    // saveHouse uses for done and in progress.
    if (house.bookingId != null) {
     if (house.completeStages!!.size > 0) {
      house.completeStages!![0].value = 1
     }
     if (house.completeStages!!.size > 1) {
      house.completeStages!![1].value = 2
     }
    }

   }
   // In editMode 2 the step selector opens as soon as the stages are known.
   if (editMode == 2) {
    showStepSelector()
   }
   if (house.houseRules == null || house.houseRules!!.isEmpty()) {
    house.houseRules = fields.houseRules
   }
  } else {
   baseApplication.clearCache()
  }
 }

 private fun createNewHouse() {
  house = House()
  applyHouseFields()
  goToStep(0)
 }

 /**
  * Resumes at the last stage whose value is 2, or step 0 if there is none; values [1,1,2,0] resume
  * at step 2.
  */
 fun goToResumeStep() {
  var resumeStep = 0
  if (house.completeStages != null) {
   var i = 0
   house.completeStages?.forEach {
    if (it.value != null && it.value == 2) {
     resumeStep = i
    }

    i++
   }
  }

  goToStep(resumeStep)
 }

 /**
  * No upper bound is checked; saveHouse calls this only while currentStep < 9.
  */
 fun goToNextStep() {
  val nextStep = currentStep + 1
  goToStep(nextStep)
 }

 fun goToPreviousStep() {
  if (currentStep >= 1) {
   goToStep(currentStep - 1)
  }

 }

 /**
  * Asking for the current step does nothing, so no transaction is committed. nextStep must be in
  * 0..9.
  */
 fun goToStep(nextStep: Int) {
  if (nextStep == currentStep) {
   return
  }
  titleTextView.text = titles[nextStep]
  Logger.logDebug(TAG, "添加房源，标题：" + titles[nextStep])
  showFragment(nextStep)
 }

 /**
  * The first visit adds the fragment with its step tag and hides the previous one; later visits
  * hide the current one and show the target.
  */
 private fun showFragment(nextStep: Int) {
  val ft = supportFragmentManager.beginTransaction()
  val nextFragment = fragments[nextStep]
  if (!nextFragment.isAdded) {
   Logger.logDebug(TAG, "add fragment：" + nextStep.toString())
   if (currentStep >= 0 && currentStep != nextStep) {
    ft.hide(fragments[currentStep])
   }
   ft.add(R.id.fragmentContainer, nextFragment, "step$nextStep").commit()
  } else {
   Logger.logDebug(TAG, "show fragment：" + nextStep.toString())
   ft.hide(fragments[currentStep]).show(nextFragment).commit()
  }
  currentStep = nextStep
  // commit() is asynchronous, so a fragment added just now is normally not yet added here. The
  // check therefore runs mostly when returning to a step that was shown before.
  if (fragments[currentStep].isAdded && fragments[currentStep] is DoCheckNextStop) {
   (fragments[currentStep] as DoCheckNextStop).doCheckNextStop()
  }

 }

 /**
  * Maps a step index to its fragment; step 6 is the pricing screen, and any index outside 0..9
  * throws.
  */
 private fun createStepFragment(step: Int): Fragment {
  return when (step) {
   0 -> AddHouseStep1Fragment.newInstance()
   1 -> AddHouseStep2Fragment.newInstance()
   2 -> AddHouseStep3Fragment.newInstance()
   3 -> AddHouseStep4Fragment.newInstance()
   4 -> AddHouseStep5Fragment.newInstance()
   5 -> AddHouseStep6Fragment.newInstance()
   6 -> HousePricingFragment.newInstance()
   7 -> AddHouseStep8Fragment.newInstance()
   8 -> AddHouseStep9Fragment.newInstance()
   9 -> AddHouseStep10Fragment.newInstance()
   else -> throw RuntimeException("参数错误")
  }
 }

 /**
  * Gives the current step its check hook after a save that does not move to another step, or after
  * a failed save.
  */
 private fun checkStepCallback() {
  if (fragments.get(currentStep) is DoCheckNextStop) {
   (fragments.get(currentStep) as DoCheckNextStop).doCheckNextStop()
  }

 }

 /**
  * Stops at the first missing required photo: cover, bedroom, bathroom, then scenery when
  * `scenary` is set and does not start with "0000". After that it needs at least 5 pictures in
  * total. Example: cover + 2 bedroom + 1 bathroom + 1 living room = 5, which passes.
  */
 private fun validatePhotos(): Boolean {
  if (house.coverPhoto.isNullOrEmpty()) {
   showToast("请上传1张封面照片")
   return false
  }
  if (house.bedroomPhotos.isNullOrEmpty()) {
   showToast("请上传1张卧室照片")
   return false
  }
  // The cover photo counts as one picture
  var count = house.bedroomPhotos!!.size + 1
  if (house.livingroomPhotos != null) {
   count += house.livingroomPhotos!!.size
  }
  if (house.kitchenPhotos != null) {
   count += house.kitchenPhotos!!.size
  }
  if (house.bathroomPhotos.isNullOrEmpty()) {
   showToast("请上传1张卫浴照片")
   return false
  }
  count += house.bathroomPhotos!!.size
  if (house.outlookPhotos != null) {
   count += house.outlookPhotos!!.size
  }
  if (!house.scenary.isNullOrEmpty() && !house.scenary!!.startsWith("0000")) {
   if (house.sceneryPhotos.isNullOrEmpty()) {
    showToast("请上传景观照片")
    return false
   }
  }
  if (house.sceneryPhotos != null) {
   count += house.sceneryPhotos!!.size
  }
  if (house.otherPhotos != null) {
   count += house.otherPhotos!!.size
  }
  if (count < 5) {
   showToast("请上传至少5张照片")
   return false
  }
  return true
 }

 /**
  * Lists bookings with available = 0. If there is a first item, its bookingId string is parsed to
  * Int and loaded in editMode 1. An empty list starts a new house in mode 0. A non-200 code or a
  * network error closes the activity.
  */
 private fun checkStepCallbackFromBooking() {
  requestParam.available = 0
  showProgress()
  AndroidNetworking.get("https://api.host-service.example/host/bookings").addQueryParameter(requestParam).build().getAsJSONObject(object : JSONObjectRequestListener {
   override fun onResponse(response: JSONObject) {
    Logger.logDebug(TAG, "getLastUnfinishHouse接口返回:" + response.toString())
    this@AddOrEditHouseActivity.hideProgress()
    if (response.optInt("code") == 200) {
     val dataJsonArray = response.optJSONObject("result").optJSONArray("list")
     if (dataJsonArray != null && dataJsonArray.length() > 0) {
      editMode = 1
      loadHouse(dataJsonArray.optJSONObject(0).optString("bookingId").toInt())
     } else {
      editMode = 0
      createNewHouse()
     }
    } else {
     this@AddOrEditHouseActivity.showToast(response.optString("message"))
     this@AddOrEditHouseActivity.finish()
    }

   }

   override fun onError(error: ANError) {
    this@AddOrEditHouseActivity.hideProgress()
    Logger.logError(TAG, "接口错误:\n" + "error code:" + error.errorCode + "\n" + "error body:\n" + error.errorBody)
    this@AddOrEditHouseActivity.showToast(this@AddOrEditHouseActivity.getString(R.string.network_error_hint))
    this@AddOrEditHouseActivity.finish()
   }

  })
 }

 /**
  * On success it replaces the whole house with the server copy, marks every bed as shown, and
  * fills missing fields from the cache, then resumes at the in-progress stage. On failure it only
  * shows a toast, and the previous house stays.
  */
 private fun loadHouse(bookingId: Int) {
  val url = "https://api.host-service.example/host/booking/$bookingId"
  AndroidNetworking.get(url).build().getAsJSONObject(object : JSONObjectRequestListener {
   override fun onResponse(response: JSONObject) {
    Logger.logDebug(TAG, "getHouse接口返回:" + response.toString())
    if (response.optInt("code") == 200) {
     house = House.fromJson(response.getJSONObject("result"))
     if (house.bedType != null && !house.bedType!!.isEmpty()) {
      for (bed in house.bedType!!) {
       bed.isShow = true
      }

     }
     house.initBookTimeHour()
     applyHouseFields()
     // Non-positive coordinates are treated as not set
     if (house.latitude != null && house.latitude!! <= 0) {
      house.latitude = null
     }
     if (house.longitude != null && house.longitude!! <= 0) {
      house.longitude = null
     }
     goToResumeStep()
    } else {
     showToast(response.optString("message"))
    }

   }

   override fun onError(error: ANError) {
    Logger.logError(TAG, "接口错误:\n" + "error code:" + error.errorCode + "\n" + "error body:\n" + error.errorBody)
    this@AddOrEditHouseActivity.showToast(this@AddOrEditHouseActivity.getString(R.string.network_error_hint))
   }

  })
 }

 private fun saveHouse(finishActivityAfterSaved: Boolean = false) {
  // Beds the user has not shown are dropped, so hidden entries are not sent.
  if (house.bedType != null && !house.bedType!!.isEmpty()) {
   val bedTypes = house.bedType!!.filter { it.isShow }
   house.bedType = bedTypes.toMutableList()
  }
  if (house.businessArea.isNullOrEmpty()) {
   house.businessArea = "未知商圈"
  }
  if (!house.bookTime.isNullOrEmpty()) {
   // "24:00" is sent as 23:59 with bookTimeHour 23.
   if ("24:00" == house.bookTime) {
    house.bookTime = "23:59"
    house.bookTimeHour = 23
   }
  }
  // Mark the current step as done and the next one as in progress; reverted if saving fails
  var stepChanged = false
  // Stages change only when the current stage is 2 and the activity is not exiting; stepChanged
  // records this so failures can undo it.
  if (!finishActivityAfterSaved && house.completeStages != null && house.completeStages?.get(currentStep)?.value != null && house.completeStages?.get(currentStep)?.value == 2) {
   stepChanged = true
   house.completeStages?.get(currentStep)?.value = 1
   if (house.completeStages != null && currentStep + 1 < house.completeStages!!.size) {
    house.completeStages?.get(currentStep + 1)?.value = 2
   }

  }
  showProgress()
  Logger.logDebug(TAG, "save house:" + house.toJSONString())
  AndroidNetworking.post("https://api.host-service.example/host/booking/save").addJSONObjectBody(JSONObject(house.toJSONString())).build().getAsJSONObject(object : JSONObjectRequestListener {
   override fun onResponse(response: JSONObject) {
    this@AddOrEditHouseActivity.hideProgress()
    Logger.logDebug(TAG, "saveHouse接口返回:" + response.toString())
    // The exit save finishes the activity whatever the response code.
    if (finishActivityAfterSaved) {
     this@AddOrEditHouseActivity.finish()
    } else if (response.optInt("code") == 200) {
     // The reload is asynchronous: goToNextStep below runs first, and the reload's goToResumeStep
     // moves to the in-progress stage once it returns.
     if (editMode == 0 && currentStep == 0 && !isSaved) {
      loadHouse(response.getJSONObject("result").optInt("bookingId"))
     }
     isSaved = true
     // Advances until the last step; after that, or in editMode 2, it stays and runs the step
     // hook, and mode 2 reopens the selector.
     if (currentStep < 9 && editMode < 2) {
      this@AddOrEditHouseActivity.goToNextStep()
     } else {
      checkStepCallback()
      if (editMode == 2) {
       showStepSelector()
      }
     }
     finishAfterSave = true
     // Second phase of publishHouse: the save it requested has succeeded.
     if (publishAfterSave) {
      publishHouse()
     }
    } else {
     // On a non-200 response the publish is cancelled. The current stage returns to 2 and the next
     // stage is set to 0, not to its earlier value.
     publishAfterSave = false
     if (house.completeStages != null && stepChanged) {
      house.completeStages!![currentStep].value = 2
      if (currentStep + 1 < house.completeStages!!.size) {
       house.completeStages!![currentStep + 1].value = 0
      }
     }
     this@AddOrEditHouseActivity.showToast(response.optString("message"))
    }

   }

   override fun onError(error: ANError) {
    this@AddOrEditHouseActivity.hideProgress()
    publishAfterSave = false
    // Network failure does the same undo as a non-200 response, and also runs the step hook; an
    // exit save still finishes.
    checkStepCallback()
    if (house.completeStages != null && stepChanged) {
     house.completeStages!![currentStep].value = 2
     if (currentStep + 1 < house.completeStages!!.size) {
      house.completeStages!![currentStep + 1].value = 0
     }
    }

    Logger.logError(TAG, "接口错误:\n" + "error code:" + error.errorCode + "\n" + "error body:\n" + error.errorBody)
    if (finishActivityAfterSaved) {
     this@AddOrEditHouseActivity.finish()
    }

    this@AddOrEditHouseActivity.showToast(this@AddOrEditHouseActivity.getString(R.string.network_error_hint))
   }

  })
 }

 /**
  * Every in-progress stage is set to done before the save. bookingId is read before the phase
  * check, so both phases need it set.
  */
 private fun publishHouse() {
  house.completeStages!!.forEach {
   if (it.value != null && it.value == 2) {
    it.value = 1
   }

  }

  val params = linkedMapOf<String, Any>()
  params.put("bookingId", house.bookingId!!)
  // The publish request below is sent only after the save succeeds. bookingId must be set, or
  // the !! throws.
  if (!publishAfterSave) {
   publishAfterSave = true
   saveHouse()
   return
  }
  // The publish request sends only bookingId as a form parameter; the house itself was sent by the
  // preceding save.
  publishAfterSave = false
  Logger.logDebug(TAG, "publish house:" + house.toJSONString())
  AndroidNetworking.post("https://api.host-service.example/host/publish").addBodyParameter(params).build().getAsJSONObject(object : JSONObjectRequestListener {
   override fun onResponse(response: JSONObject) {
    Logger.logDebug(TAG, "接口返回:" + response.toString())
    if (response.optInt("code") == 200) {
     if (baseApplication.isHostVerified && fromWhere) {
      this@AddOrEditHouseActivity.setResult(RESULT_OK)
      this@AddOrEditHouseActivity.finish()
     } else {
      // Without the verified-host shortcut, the host status is refreshed and the main screen is
      // opened.
      checkHostStatus()
     }

    } else {
     this@AddOrEditHouseActivity.showToast(response.optString("message"))
    }

   }

   override fun onError(error: ANError) {
    Logger.logError(TAG, "接口错误:\n" + "error code:" + error.errorCode + "\n" + "error body:\n" + error.errorBody)
    this@AddOrEditHouseActivity.showToast(this@AddOrEditHouseActivity.getString(R.string.network_error_hint))
   }

  })
 }

 /**
  * Copies token, isHost and isHostVerified from the result into baseApplication. With true, a host
  * publishes and a non-host opens user auth. With false, it opens MainActivity with tab_index 3,
  * returns RESULT_OK and finishes.
  */
 private fun checkHostStatus(finishActivityAfterSaved: Boolean = false) {
  AndroidNetworking.get("https://api.host-service.example/account/checkIsHost").build().getAsJSONObject(object : JSONObjectRequestListener {
   override fun onResponse(response: JSONObject) {
    Logger.logDebug(TAG, "接口返回:" + response.optInt("code"))
    if (response.optInt("code") == 200) {
     baseApplication.run {
      this.token = response.optJSONObject("result").optString("token")
      this.isHost = response.optJSONObject("result").optInt("isHost") > 0
      this.isHostVerified = response.optJSONObject("result").optInt("isHostVerified") > 0
     }
     if (finishActivityAfterSaved) {
      if (baseApplication.isHost) {
       publishHouse()
      } else {
       openUserAuth()
      }
     } else {
      val intent = Intent(this@AddOrEditHouseActivity, MainActivity::class.java)
      intent.putExtra("tab_index", 3)
      this@AddOrEditHouseActivity.startActivity(intent)
      this@AddOrEditHouseActivity.setResult(RESULT_OK)
      this@AddOrEditHouseActivity.finish()
     }
    } else {
     this@AddOrEditHouseActivity.showToast(response.optString("message"))
    }

   }

   override fun onError(error: ANError) {
    Logger.logError(TAG, "接口错误:\n" + "error code:" + error.errorCode + "\n" + "error body:\n" + error.errorBody)
    this@AddOrEditHouseActivity.showToast(this@AddOrEditHouseActivity.getString(R.string.network_error_hint))
   }

  })
 }

 /**
  * The result is handled in onActivityResult under REQUEST_AUTH.
  */
 fun openUserAuth() {
  startActivityForResult(Intent(this@AddOrEditHouseActivity, EditUserAuthActivity::class.java), REQUEST_AUTH)
 }

 fun hasHouse(): Boolean {
  return ::house.isInitialized
 }

 override protected fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
  super.onActivityResult(requestCode, resultCode, result)
  // Only a successful auth retries publishing; any other result leaves the user on the current
  // step.
  if (resultCode == RESULT_OK && requestCode == REQUEST_AUTH) {
   publishHouse()
  }

 }

 private fun showExitDialog() {
  val dialog = ConfirmDialogFragment()
  // Confirm keeps editing. Cancel runs saveHouse(true), which finishes the activity once the
  // request succeeds or fails, returning RESULT_OK only if an earlier save succeeded.
  dialog.setContent("确认保存并退出房源编辑？", true, object : ConfirmDialogFragment.OnConfirmListener {
   override fun onConfirm() {
    dialog.dismiss()
   }

   override fun onCancel() {
    dialog.dismiss()
    if (finishAfterSave) {
     this@AddOrEditHouseActivity.setResult(RESULT_OK)
    }
    saveHouse(true)
   }

  })
  dialog.show(supportFragmentManager, "MyConfirmDialog")
 }

 /**
  * Returns false unless the focused view is an EditText. Bounds are exclusive, so a touch exactly
  * on an edge counts as outside.
  */
 private fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
  if (view == null || view !is EditText) return false
  val editText = view as EditText
  val location = intArrayOf(0, 0)
  editText.getLocationInWindow(location)
  val left = location[0]
  val top = location[1]
  val right = left + editText.width
  val bottom = top + editText.height
  return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
 }

 /**
  * On ACTION_DOWN outside the focused EditText the keyboard is hidden, then dispatch runs
  * normally. Other actions go to the window first and fall back to onTouchEvent, skipping
  * onUserInteraction, which Activity calls only for ACTION_DOWN.
  */
 override fun dispatchTouchEvent(event: MotionEvent): Boolean {
  if (event.action == MotionEvent.ACTION_DOWN) {
   var ev = currentFocus
   if (isTouchOutsideEditText(ev, event)) {
    hideKeyboard(ev)
   }
   return super.dispatchTouchEvent(event)
  }
  if (window.superDispatchTouchEvent(event)) {
   return true
  }
  return onTouchEvent(event)
 }

 /**
  * Back always goes through the exit dialog, so leaving always saves.
  */
 override fun onBackPressed() {
  showExitDialog()
 }

 /**
  * Checks four permissions and asks for all five (fine location included) if any of the four is
  * missing. The request code 200 is not handled anywhere in this activity.
  */
 @TargetApi(23) protected fun requestStoragePermissions() {
  val writeStorageCheck = ContextCompat.checkSelfPermission(this@AddOrEditHouseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
  val readStorageCheck = ContextCompat.checkSelfPermission(this@AddOrEditHouseActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
  val cameraCheck = ContextCompat.checkSelfPermission(this@AddOrEditHouseActivity, Manifest.permission.CAMERA)
  val locationCheck = ContextCompat.checkSelfPermission(this@AddOrEditHouseActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
  if (writeStorageCheck != PackageManager.PERMISSION_GRANTED || readStorageCheck != PackageManager.PERMISSION_GRANTED || cameraCheck != PackageManager.PERMISSION_GRANTED || locationCheck != PackageManager.PERMISSION_GRANTED) {
   requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest
     .permission.ACCESS_FINE_LOCATION), 200)
  }

 }

 override fun onDestroy() {
  super.onDestroy()
  Logger.logDebug(TAG, "onDestroy")
 }

 override fun onSaveInstanceState(outState: Bundle?) {
  // Saved before super so the activity fields are in the bundle alongside the fragment state.
  AddOrEditHouseBundles.saveState(this, outState)
  super.onSaveInstanceState(outState)
 }

 /**
  * onNextButtonClick calls this on the step-8 fragment right after starting a save from step 7.
  */
 interface OnStepChangedListener {
  fun onStepChanged(step: Int)
 }

 /**
  * Hook a step fragment can implement; it runs when its step is shown again, or after a save that
  * stays on the step.
  */
 interface DoCheckNextStop {
  fun doCheckNextStop()
 }

 companion object {
  val TAG = "AddOrEditHouseActivity"
  /**
   * Request code for EditUserAuthActivity.
   */
  private val REQUEST_AUTH = 667
  /**
   * Gates the call to AddOrEditHouseBundles.restoreState in onCreate.
   */
  private var stateRestoreEnabled = true
  /**
   * Intent extra holding a parcelable House; read only when editMode > 0.
   */
  val houseExtraKey = "house"
  val editModeExtraKey = "edit_mode"
  val fromWhereExtraKey = "from_where"
 }

}
