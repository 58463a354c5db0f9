/*
 * Hosts the landlord app's five-tab main screen and routes incoming events to it. Tab buttons call
 * the selectXxxTab methods, and each pairs selectTab (recolouring) with showFragment (hide the old
 * fragment, add or show the new one). A local BroadcastReceiver, a TIM message listener and saved
 * push messages feed pendingTabIndex, which switchToPendingTab consumes in onCreate and onResume.
 * onCreate also binds a download service, whose connection triggers fetchCalendarIcons, and checks
 * for forced updates and storage permissions. onCreate must set the layout before initTabs, and
 * initTabs must run before switchToPendingTab, because the tab views, currentTab and the launch
 * intent's tab index are all set up there.
 */
package com.norvomex.landlord.ui.main

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.norvomex.landlord.DownloadService
import com.norvomex.landlord.R
import com.norvomex.landlord.log.Logger
import com.norvomex.landlord.ui.calendar.CalendarFragment
import com.norvomex.landlord.ui.house.HouseFragment
import com.norvomex.landlord.ui.my.MyFragment
import com.norvomex.landlord.ui.orders.OrdersCommentInfoActivity
import com.norvomex.landlord.ui.orders.OrdersDetailActivity
import com.norvomex.landlord.ui.orders.OrdersFragment
import com.norvomex.lib.getui.GetuiInitializer
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.callback.VersionCallback
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.constants.PrefKey
import com.norvomex.module.base.model.PushMessage
import com.norvomex.module.base.model.PushMessage.Companion.MessageType
import com.norvomex.landlord.data.model.Version
import com.norvomex.module.chat.MessageFragment

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONObject

import com.norvomex.module.base.util.UpdateHelper

/**
 * MainActivity
 * 应用的主要页面
 */
@Route(path = "/landlord/MainActivity")
class MainActivity : BaseActivity(), GetuiInitializer {
  /**
   * The tab whose icon and label are tinted red. Only selectTab sets it, and it stays null until
   * initTabs. switchToPendingTab compares against it so it does not re-select the tab already
   * showing.
   */
  private var currentTab: Tab? = null

  /**
   * 下载服务
   */
  var downloadService: DownloadService? = null

  /**
   * Created once in onCreate. The same instance must be passed to bindService and later to
   * unbindService in onDestroy.
   */
  private var serviceConnection: ServiceConnection? = null

  private val logTag = "MainActivity"

  /**
   * -1 means no tab is requested. Values 0 to 4 follow the Tab enum order (0 MESSAGE, 1 CALENDAR,
   * 2 ORDERS, 3 HOUSE, 4 MY). Any other value selects nothing, but switchToPendingTab still resets
   * it to -1.
   */
  private var pendingTabIndex: Int = -1



  // region 广播接收器

  /**
   * 广播接收器
   */
  private val receiver = object : BroadcastReceiver() {
    // Branches on the action string. Each action must also be added in registerStatusReceiver, or
    // its branch is never reached.
    override fun onReceive(context: Context, intent: Intent) {
      when (intent.action) {
        "get_getui_client_id_broadcast_receiver" -> {
          baseApplication.setClientId(intent.getStringExtra(PrefKey.CLIENT_ID.name))
          Logger.logDebug(logTag, "收到推送服务返回CLIENT ID广播,clientId:${baseApplication.getClientId()}")
        }
        "push_msg_broadcast_receiver" -> {
          Logger.logDebug(logTag, "收到推送消息广播")
          // The loader must be set before the Parcelable extra is read, so that PushMessage can be
          // unparcelled from the extras.
          intent.setExtrasClassLoader(this.javaClass.classLoader)
          if (intent.hasExtra(BundleKey.PUSH_MESSAGE.name)) {
            val pushMessage = intent.getParcelableExtra<PushMessage>(BundleKey.PUSH_MESSAGE.name)
            handlePushMessage(pushMessage)
          }
        }
        "tim_status_change_broadcast" -> {
          // A missing STATUS extra defaults to 0. It is then handled like an expired session: a
          // toast is shown and, if the user is logged in, the app logs into chat again.
          when (intent.getIntExtra(BundleKey.STATUS.name, 0)) {
            1 -> {
              Logger.logDebug(logTag, "聊天服务已断开,请检查手机网络")
            }
            2 -> {
              // Re-login runs only when the application says the last chat connection was not up.
              if (!baseApplication.isLastChatConnected()) {
                baseApplication.loginChatServer()
              }
              Logger.logDebug(logTag, "聊天服务已连接,可以发送消息了")
            }
            -1 -> {
              Logger.logDebug(logTag, "TIM帐号在其它地方登录了")
            }
            0 -> {
              showToast("TIM登录会话已过期(房东端)")
              if (baseApplication.isLoggedIn()) {
                baseApplication.loginChatServer()
              }
            }
          }
        }
        "message_unread_broadcast" -> {
          val hasUnread = intent.getBooleanExtra(BundleKey.TAG.name, false)
          // Shows or hides the unread badge on the tab bar. A missing TAG extra counts as no
          // unread messages.
          unreadIcon.visibility = if (hasUnread) View.VISIBLE else View.GONE
        }
        "show_tab_receiver" -> {
          Logger.logDebug(logTag, "收到显示TAB的广播")
          // This only records the index; the tab changes at the next switchToPendingTab call. For
          // example, tab_index 2 received while the screen is visible shows ORDERS at the next
          // onResume.
          pendingTabIndex = intent.getIntExtra("tab_index", -1)
        }
      }
    }
  }

  // endregion // receiver

  // region 生命周期

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    init(this)
    // Registered once, before the layout is set; onDestroy unregisters it.
    registerStatusReceiver()
    // The layout must be set before initTabs, because initTabs touches the tab views.
    setContentView(R.layout.activity_main)
    initTabs()
    registerTimListener()
    // The flag is set before saved push messages are handled, and onDestroy and onBackPressed
    // clear it.
    baseApplication.setIsMainActivityOnCreated(true)
    // May set pendingTabIndex and switch tabs itself. Otherwise the following line applies the
    // launch intent's tab_index, which initTabs read.
    handleSavedPushMessage() // 处理保存的推送消息
    switchToPendingTab()
    checkAppUpdate()
    // Runtime permissions only exist from API 23, so the request is skipped on older releases.
    if (Build.VERSION.SDK_INT >= 23) requestStoragePermission()

    // 准备连接下载服务
    val intent = Intent("com.norvomex.landlord.AIDL_SERVICE")
    // Setting the package makes the intent explicit, which bindService requires on newer Android
    // releases.
    intent.setPackage("com.norvomex.landlord")
    if (serviceConnection == null) {
      serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
          Logger.logDebug(logTag, "download service start")
          // downloadService is non-null only between onServiceConnected and onServiceDisconnected.
          downloadService = DownloadService.DownloadServiceStub.asInterface(service)
          // Icons are fetched once a service exists to receive the URL list.
          fetchCalendarIcons()
        }

        override fun onServiceDisconnected(name: ComponentName) {
          downloadService = null
        }
      }
    }
    // BIND_AUTO_CREATE starts the service if it is not already running.
    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
  }

  override fun onDestroy() {
    // Unregisters the receiver and the TIM listener so neither keeps calling into a destroyed
    // activity.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    baseApplication.setIsMainActivityOnCreated(false)
    baseApplication.getTimManager().removeMessageListener(messageListener)
    super.onDestroy()
    unbindService(serviceConnection)
  }

  /**
   * Because super is not called, the fragment manager saves no fragments. A recreated activity
   * therefore starts with no restored tab fragments, and initTabs builds them fresh.
   */
  override fun onSaveInstanceState(outState: Bundle?) {
    // 不保存实例状态
  }

  override fun onResume() {
    // Applies any tab requested by a show_tab_receiver broadcast while the activity was in the
    // background.
    switchToPendingTab()
    baseApplication.setForeground(true)
    baseApplication.loginChatServer()
    super.onResume()
  }

  // endregion

  // region 生命行为

  // 检查应用更新
  fun checkAppUpdate() {
    // The first argument passed to checkVersion is false. Only a result with forceUpdate set
    // starts UpdateHelper; other results are ignored here.
    checkVersion(false, object : VersionCallback {
      override fun onResult(
        currentVersion: Version,
        forceUpdate: Boolean
      ) {
        if (forceUpdate) {
          UpdateHelper.with(this@MainActivity)
              .versionCode(currentVersion.versionCode.toInt())
              .versionName(currentVersion.versionName)
              .downloadUrl(currentVersion.downloadURL)
              .start()
        }
      }
    })
  }

  @SuppressLint("CommitTransaction")
  private fun initTabs() {
    // Reads the launch intent's requested tab. switchToPendingTab applies it later in onCreate.
    pendingTabIndex = intent.getIntExtra("tab_index", -1)
    fragmentTransaction = supportFragmentManager.beginTransaction()
    messageFragment = MessageFragment()
    // currentFragment already points at messageFragment, so showFragment hides nothing and simply
    // adds it under the tag MESSAGE.
    currentFragment = messageFragment!!
    showFragment(messageFragment!!, Tab.MESSAGE)
    selectTab(Tab.MESSAGE)
    messageTabBtn.setOnClickListener {
      selectMessageTab()
    }
    calendarTabBtn.setOnClickListener {
      selectCalendarTab()
    }
    ordersTabBtn.setOnClickListener {
      selectOrdersTab()
    }
    houseTabBtn.setOnClickListener {
      selectHouseTab()
    }
    myTabBtn.setOnClickListener {
      selectMyTab()
    }
  }

  /**
   * The declaration order matches the indices used by pendingTabIndex and switchToPendingTab.
   */
  private enum class Tab {
    MESSAGE, CALENDAR, ORDERS, HOUSE, MY
  }



  /**
   * Replaced by a fresh transaction at the start of each showFragment call.
   */
  private var fragmentTransaction: FragmentTransaction? = null

  /**
   * This and the other four fragment fields are created on first selection of their tab and then
   * reused. Tabs are hidden, never removed.
   */
  private var messageFragment: MessageFragment? = null

  private var calendarFragment: CalendarFragment? = null

  private var houseFragment: HouseFragment? = null

  private var myFragment: MyFragment? = null

  private var ordersFragment: OrdersFragment? = null

  /**
   * The fragment showing now; the next showFragment call hides it.
   */
  private var currentFragment: Fragment? = null

  /**
   * Commits one transaction per call. For example, moving from MESSAGE to ORDERS the first time
   * hides the message fragment and adds the orders fragment tagged "ORDERS". Moving back hides
   * orders and shows message.
   */
  private fun showFragment(fragment: Fragment, tab: Tab) {
    fragmentTransaction = supportFragmentManager.beginTransaction()
    Logger.info(logTag, "加入或显示fragment:${tab}")

    // 隐藏当前的fragment
    if (fragment != currentFragment && currentFragment != null) {
      fragmentTransaction!!.hide(currentFragment!!)
    }

    // Adds the fragment only when this instance is not added and no fragment with this tab's tag
    // exists. Otherwise the fragment is shown.
    if (!fragment.isAdded && supportFragmentManager.findFragmentByTag(tab.name) == null) {
      // Runs any transactions committed earlier before this add is queued.
      supportFragmentManager.executePendingTransactions()
      fragmentTransaction!!.add(R.id.mainFrame, fragment, tab.name)
      fragmentTransaction!!.commit()
    } else {
      fragmentTransaction!!.show(fragment)
      fragmentTransaction!!.commit()
    }
    currentFragment = fragment
  }



  /**
   * Only recolours the tab bar and records currentTab. Callers pair it with showFragment to change
   * the content.
   */
  private fun selectTab(tab: Tab) {
    currentTab = tab
    resetTabColors()
    when (tab) {
      Tab.MESSAGE -> {
        messageTabIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.main_red))
        messageTabLabel.setTextColor(ContextCompat.getColor(this, R.color.main_red))
      }
      Tab.CALENDAR -> {
        calendarTabIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.main_red))
        calendarTabLabel.setTextColor(ContextCompat.getColor(this, R.color.main_red))
      }
      Tab.ORDERS -> {
        ordersTabIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.main_red))
        ordersTabLabel.setTextColor(ContextCompat.getColor(this, R.color.main_red))
      }
      Tab.HOUSE -> {
        houseTabIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.main_red))
        houseTabLabel.setTextColor(ContextCompat.getColor(this, R.color.main_red))
      }
      Tab.MY -> {
        myTabIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.main_red))
        myTabLabel.setTextColor(ContextCompat.getColor(this, R.color.main_red))
      }
    }
  }

  /**
   * Turns all five icons and labels gray, so that selectTab leaves exactly one of them red.
   */
  private fun resetTabColors() {
    this.messageTabIcon.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.gray_x45))
    this.messageTabLabel.setTextColor(resources.getColor(R.color.gray_x45))
    this.calendarTabIcon.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.gray_x45))
    this.calendarTabLabel.setTextColor(resources.getColor(R.color.gray_x45))
    this.ordersTabIcon.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.gray_x45))
    this.ordersTabLabel.setTextColor(resources.getColor(R.color.gray_x45))
    this.houseTabIcon.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.gray_x45))
    this.houseTabLabel.setTextColor(resources.getColor(R.color.gray_x45))
    this.myTabIcon.imageTintList = ColorStateList.valueOf(resources.getColor(R.color.gray_x45))
    this.myTabLabel.setTextColor(resources.getColor(R.color.gray_x45))
  }

  /**
   * 处理待处理的TAB
   */
  private fun switchToPendingTab() {
    Logger.logDebug(logTag, "当前TAB:${this.currentTab}")
    // For example, index 3 while MESSAGE is current calls selectHouseTab, then the index resets to
    // -1. If HOUSE were already current, only the reset happens.
    if (this.pendingTabIndex != -1) {
      when(this.pendingTabIndex) {
        0 -> {
          if (currentTab != MainActivity.Tab.MESSAGE) selectMessageTab()
        }
        1 -> {
          if (currentTab != MainActivity.Tab.CALENDAR) selectCalendarTab()
        }
        2 -> {
          if (currentTab != MainActivity.Tab.ORDERS) selectOrdersTab()
        }
        3 -> {
          if (currentTab != MainActivity.Tab.HOUSE) selectHouseTab()
        }
        4 -> {
          if (currentTab != MainActivity.Tab.MY) selectMyTab()
        }
      }
      pendingTabIndex = -1
    }
  }

  /**
   * 请求头像地址
   */
  fun fetchCalendarIcons() {
    // On code 200, the "result" array is handed to the download service as one JSON string. Any
    // other code logs the response's message.
    AndroidNetworking.get("https://host.example/host/userIconCalendar").build().getAsJSONObject(object : JSONObjectRequestListener {
      override fun onResponse(response: JSONObject) {
        val jsonStr = response.toString()
        Logger.logDebug(logTag, "$jsonStr")
        val code = response.optInt("code")
        if (code == 200) {
          Logger.logDebug(logTag, "start download images")
          val iconsUrlArr = response.optJSONArray("result")
          // Nothing is submitted if the service is not bound. This can happen when the storage
          // permission result arrives before onServiceConnected.
          downloadService?.submit(iconsUrlArr.toString())
        } else {
          val message = response.optString("message")
          Logger.logError(logTag, message)
        }
      }
      override fun onError(anError: ANError) {
        Logger.logError(logTag, "接口错误:\n" +
            "error code:${anError.errorCode}\n" +
            "error body:\n${anError.errorBody}"
        )
      }

    })
  }

  /**
   * Time in milliseconds of the back press that last showed the exit toast.
   */
  private var lastBackPressTime = 0L

  override fun onBackPressed() {
    val currentTime = System.currentTimeMillis()
    // Example: a press at 10000 shows the toast. A press at 11500 (1500 ms later, not over 2000)
    // logs out of chat instead. That second press does not update the time, so a press at 13000
    // shows the toast again.
    if (currentTime - lastBackPressTime > 2000) {
      Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
      lastBackPressTime = currentTime
    } else {
      baseApplication.setIsMainActivityOnCreated(false)
      baseApplication.logoutChatServer()
    }
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      run {
        val intent = Intent(Intent.ACTION_MAIN)
        // Brings the home screen to the front, sending the app to the background without finishing
        // this activity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addCategory(Intent.CATEGORY_HOME)
        try {
          startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
          // Covers devices with no activity that handles the home intent.
          e.printStackTrace()
        }
      }
    }
    // The default handling still runs, so the back press also reaches onBackPressed.
    return super.onKeyDown(keyCode, event)
  }

  /**
   * Registers with LocalBroadcastManager, so only broadcasts sent inside this app's process
   * arrive. The five actions match the receiver's branches.
   */
  private fun registerStatusReceiver() {
    val intentFilter = IntentFilter()
    intentFilter.addAction("push_msg_broadcast_receiver")
    intentFilter.addAction("get_getui_client_id_broadcast_receiver")
    intentFilter.addAction("show_tab_receiver")
    intentFilter.addAction("tim_status_change_broadcast")
    intentFilter.addAction("message_unread_broadcast")
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)
  }

  // endregion

  // region Tab切换

  /**
   * 选择消息Tab
   */
  private fun selectMessageTab() {
    // Each selectXxxTab method recolours first, creates its fragment on first use, then shows it.
    this.selectTab(MainActivity.Tab.MESSAGE)
    if (messageFragment == null) messageFragment = MessageFragment()
    this.showFragment(messageFragment!!, MainActivity.Tab.MESSAGE)
  }

  /**
   * 选择日历Tab
   */
  private fun selectCalendarTab() {
    this.selectTab(MainActivity.Tab.CALENDAR)
    if (this.calendarFragment == null) calendarFragment = CalendarFragment()
    this.showFragment(calendarFragment!!, MainActivity.Tab.CALENDAR)
  }

  /**
   * 选择订单Tab
   */
  private fun selectOrdersTab() {
    this.selectTab(MainActivity.Tab.ORDERS)
    if (this.ordersFragment == null) ordersFragment = OrdersFragment()
    this.showFragment(ordersFragment!!, MainActivity.Tab.ORDERS)
  }

  /**
   * 选择房源Tab
   */
  private fun selectHouseTab() {
    this.selectTab(MainActivity.Tab.HOUSE)
    if (this.houseFragment == null) houseFragment = HouseFragment()
    this.showFragment(houseFragment!!, MainActivity.Tab.HOUSE)
  }

  /**
   * 选择我Tab
   */
  private fun selectMyTab() {
    this.selectTab(MainActivity.Tab.MY)
    if (this.myFragment == null) myFragment = MyFragment()
    this.showFragment(myFragment!!, MainActivity.Tab.MY)
  }

  // endregion

  // region 消息处理

  private val messageListener = object : TIMMessageListener {
    // While the activity is paused and push notifications are enabled, a generic chat PushMessage
    // is queued. In every case a local broadcast with action tim_new_message_broadcast is then
    // sent.
    override fun onNewMessages(msgs: MutableList<TIMMessage>?): Boolean {
      if (this@MainActivity.isPaused) {
        if (baseApplication.isShowPushNotification()) {
          val pushMessage = PushMessage()
          pushMessage.type = MessageType.CHAT_MESSAGE.getCode()
          pushMessage.msg = "您有新消息"
          baseApplication.pushMessageList(pushMessage)
        }
      }
      intent.action = "tim_new_message_broadcast"
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      LocalBroadcastManager.getInstance(this@MainActivity).sendBroadcast(intent)
      return false
    }
  }

  /**
   * 处理推送消息
   */
  private fun handlePushMessage(pushMessage: PushMessage) {
    // MessageType codes choose the action. Chat opens tab 0 and booking list opens tab 3 (HOUSE).
    // Order detail and view comment open their activities with targetId as an Int id. Any other
    // type does nothing.
    Logger.logDebug(logTag, "解析推送消息:${getGson().toJson(pushMessage)}")
    val type = pushMessage.type

    if (type == MessageType.CHAT_MESSAGE.getCode()) {
      pendingTabIndex = 0
      switchToPendingTab()
    } else if (type ==  MessageType.NORMAL.getCode()) {
      showMessageDialog(pushMessage.msg)
    } else if (type ==  MessageType.ORDERS_DETAIL.getCode()) {
      val intent = Intent(this@MainActivity, OrdersDetailActivity::class.java)
      // targetId is required for this type; the !! throws if it is null.
      intent.putExtra(BundleKey.ID.name, pushMessage.targetId!!.toInt())
      startActivity(intent)
    } else if (type == MessageType.BOOKING_LIST.getCode()) {
      pendingTabIndex = 3
      switchToPendingTab()
    } else if (type ==  MessageType.VIEW_COMMENT.getCode()) {
      val intent = Intent(this@MainActivity, OrdersCommentInfoActivity::class.java)
      intent.putExtra(BundleKey.ID.name, pushMessage.targetId!!.toInt())
      startActivity(intent)
    }
  }

  /**
   * 处理保存的推送消息
   */
  private fun handleSavedPushMessage() {
    // An empty string means nothing is saved. The message is cleared after handling so it is
    // processed only once.
    if (baseApplication.getSavedPushMessage().isNotEmpty()) {
      Logger.logDebug(logTag, "有未处理的推送消息:${baseApplication.getSavedPushMessage()}")
      handlePushMessage(PushMessage.fromJson(baseApplication.getSavedPushMessage()))
      baseApplication.setSavedPushMessage("")
    }
  }

  /**
   * 注册消息监听器
   */
  private fun registerTimListener() {
    // onDestroy removes this same listener.
    baseApplication.getTimManager().addMessageListener(messageListener)
  }

  // endregion

  // region 权限

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // 110 is the request code used in requestStoragePermission. When the permission is granted,
    // the icon download is retried.
    if (requestCode == 110) {
      if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        fetchCalendarIcons()
      } else {
        Logger.logDebug(logTag, "存储权限被拒绝，无法显示日历头像")
      }
    }
  }

  /**
   * Request code for the unknown-app-sources settings screen; onActivityResult matches on it.
   */
  private var installRequestCode = 112

  /**
   * On API 26 and later, it opens the unknown-app-sources settings when installs can be requested
   * but REQUEST_INSTALL_PACKAGES is not granted. Returning from that screen calls this method
   * again through onActivityResult. Every other path goes straight to checkAppUpdate.
   */
  private fun checkInstallPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val hasInstallPermissions = packageManager.canRequestPackageInstalls()
      if (hasInstallPermissions) {
        if (ContextCompat.checkSelfPermission(this@MainActivity, Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
          if (shouldShowRequestPermissionRationale(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), installRequestCode)
          } else {
            startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), installRequestCode)
          }
        } else {
          checkAppUpdate()
        }
      } else {
        checkAppUpdate()
      }
    } else {
      checkAppUpdate()
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    Logger.logDebug(logTag, "requestCode:${requestCode} resultCode:${resultCode}")
    super.onActivityResult(requestCode, resultCode, data)
    // Re-checks after the user returns from the settings screen.
    if (requestCode == installRequestCode) {
      checkInstallPermission()
    }
  }

  /**
   * Both storage permissions are requested together, under code 110, if either one is missing. The
   * answer arrives in onRequestPermissionsResult.
   */
  @TargetApi(23) protected fun requestStoragePermission() {
    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
      || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
      ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 110)
    }
  }

  companion object {
  }

// endregion
}
