/*
 * Runs one person-to-person chat screen on top of the Tencent IM SDK, backed by a conversation
 * record kept on the app's server. onCreate reads the counterpart and booking extras from the
 * launching intent, then posts them to the conversation endpoint. On a 200 reply it stores the
 * MessageConversation, registers the live message listener, fills the reusable update request,
 * binds the booking header and loads the first page of history. Every role-dependent choice
 * (endpoint, peer identifier, request fields) branches on isChatServiceReady(), so that result
 * must stay stable for the screen's lifetime. The messages list is shared with ChatMessageAdapter
 * and mutated in place, followed by a full notifyDataSetChanged.
 */
package com.norvomex.module.chat

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.bumptech.glide.Glide
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.module.base.helper.TouchOutsideListener
import com.norvomex.module.base.helper.convert
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.ChatMessage
import com.norvomex.module.base.model.ContactScenario
import com.norvomex.module.base.model.CustomChatMessage
import com.norvomex.module.base.model.MessageConversation
import com.norvomex.module.base.storage.PreferenceCache
import com.norvomex.module.base.provider.OnChatService
import com.norvomex.module.base.util.StringUtil
import com.norvomex.module.base.view.ConfirmDialogFragment
import com.norvomex.module.base.view.ObserveSizeLinearLayout
import com.norvomex.module.chat.request.ConversationRequest
import kotlinx.android.synthetic.main.activity_chat.*
import org.json.JSONObject
import java.util.Date
import java.util.regex.Pattern

/**
 * Reacts to the keyboard through onSizeChange, and closes the keyboard or runs the outside-touch
 * check through dispatchTouchEvent.
 */
class ChatActivity : BaseActivity(), TouchOutsideListener, ObserveSizeLinearLayout.OnSizeChangeListener {
    @Autowired
    lateinit var onChatService: OnChatService

    /**
     * The logTag field tags every Logger call in this screen.
     */
    private val logTag = "ChatActivity"
    private val refreshListener = PullRefreshListener()
    private var titleBarFragment: TitleBarFragment? = null
    private lateinit var messageConversation: MessageConversation
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private var adapter: ChatMessageAdapter? = null
    /**
     * False until the first history page has been merged; after that, pull-to-refresh keeps the
     * reading position instead of jumping to the bottom.
     */
    private var loadingHistory: Boolean = false
    /**
     * Paging anchor passed to getMessage, null on the first call; it moves only when a page holds
     * more than one message.
     */
    private var latestMessage: TIMMessage? = null
    /**
     * Time in milliseconds of the last successful server-side conversation update; 0 means the
     * first send always updates.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Same list instance the adapter renders, so it must be changed in place and never reassigned.
     */
    private val messages = mutableListOf<ChatMessage>()
    /**
     * Keys are "<msgUniqueId>_<msgId>" for every message already shown from a send or a history
     * page, so a page that overlaps earlier ones adds nothing twice.
     */
    private val sentMessageIds = mutableMapOf<String, Any>()
    private var hostId: Int? = null
    private var hostName: String? = null
    private var guestId: Int? = null
    private var guestName: String? = null
    private var bookingId: Int? = null
    private var bookingName: String? = null
    /**
     * Defaults to 0, and any value above 0 marks the chat as being about a reservation rather than
     * a booking.
     */
    private var reservationId: Int? = 0
    private var coverPhoto: String? = null
    private var checkInDate: String? = null
    private var checkOutDate: String? = null
    /**
     * One request object reused for every update; fillConversationRequest must run before
     * updateConversation posts it.
     */
    private val conversationRequest = ConversationRequest()
    private var conversationInitReason: ContactScenario? = null
    /**
     * Matches any run of eight characters made only of digits, spaces or hyphens, such as "1234
     * 5678", or any of the listed literal words, ignoring case; callSendMessage blocks such text
     * while the pair has no payment on record.
     */
    private val blockedWordPattern = "[0-9 \\-]{8}|携程|艺龙|去哪儿|小猪|airbnb|短租|微店|途家|榛果|木鸟|加下|加一下|手机|微信|号码|qq|扣扣|电话|短信|wx|vx|先订|先给一天|先不用付钱|先看看|先下|先看下房|看房|先付|现金|支付宝|银行卡号|直接付款|直接付钱|定金|账户|转账|线下|直接交易|电话预订|私下|怎么付款|给你钱|转给你|直接交易|楼|栋|室|房号|座".toPattern(Pattern.CASE_INSENSITIVE)

    /**
     * Registered only after createConversation succeeds, so messageConversation is already set
     * whenever this runs.
     */
    private val messageListener = object : TIMMessageListener {
        override fun onNewMessages(timMessages: List<TIMMessage>): Boolean {
            timMessages.forEach {
                Logger.debug(logTag, "onNewMessages   sender = ${it.sender} msgID = ${it.msgId}   unique = ${it.msgUniqueId}")
                Logger.debug(logTag, "hostId = ${messageConversation.hostId}  guestID = ${messageConversation.guestId}")
                Logger.debug(logTag, "userId = ${baseApplication.userId}  eleCount = ${it.elementCount}")
                // 当前用户创建的会话,不处理其他无关会话消息
                if (it.sender == "${messageConversation.hostId}_landlord" || it.sender == "${messageConversation.guestId}_tenant") {
                    for (i in 0 until it.elementCount) {
                        val element = it.getElement(i.toInt())
                        val chatMessage = ChatMessage(element)
                        chatMessage.isSelf = it.isSelf
                        chatMessage.sendTime = it.timestamp()
                        messages.add(chatMessage)
                    }
                }
            }
            // Refreshes and scrolls once per batch rather than once per message, then marks the
            // conversation read because the user is looking at it.
            refreshMessageAdapter()
            recyclerView.scrollToPosition(messages.size)
            markConversationRead()
            return false
        }
    }

    /**
     * When the layout shrinks, for example as the keyboard opens from 1800 to 1000 px high, the
     * list scrolls down by the 800 px lost so the last messages stay visible. oldH of 0 is the
     * first layout and is skipped.
     */
    override fun onSizeChange(w: Int, h: Int, oldW: Int, oldH: Int) {
        if (oldH != 0 && h < oldH) {
            // Posted so the scroll runs after the RecyclerView has taken its new size.
            recyclerView.post {
                val dh = oldH - h
                recyclerView.scrollBy(0, dh)
            }
        }
    }


    /**
     * Pull-down loads an older page; load-more is disabled in initViews, so onLoadMore has nothing
     * to do.
     */
    private inner class PullRefreshListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
            loadHistoryMessages()
            // Ends the refresh animation at once; the history callback arrives later and refreshes
            // the list by itself.
            recyclerView.refreshComplete()
        }

        override fun onLoadMore() {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window starts with the keyboard hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        super.onCreate(savedInstanceState)
        // Injection must come before initViews, which calls isChatServiceReady() and so reads
        // onChatService.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_chat)
        // initViews fills the id and booking fields that buildConversationParams reads in
        // createConversation, so this order is required.
        initViews()
        // Called only for its side effect of showing the offline dialog; the returned flag is
        // ignored here.
        checkAccountOnline()
        createConversation()
    }

    /**
     * Returns onChatService.hasUnreadMessages(). True selects the host id, the "_landlord"
     * identifier and the guest endpoint; false selects the guest side and the host endpoint.
     */
    private fun isChatServiceReady(): Boolean {
        return when {
            onChatService.hasUnreadMessages() -> true
            else -> false
        }
    }

    private fun initViews() {
        titleBarFragment = supportFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.showLeftButton()
        // Only the branch's own id and name are read, so the other id stays null. Missing int
        // extras become 0.
        if (isChatServiceReady()) {
            hostId = intent.getIntExtra(BundleKey.HOST_ID.name, 0)
            hostName = intent.getStringExtra(BundleKey.HOST_NAME.name)
        } else {
            guestId = intent.getIntExtra(BundleKey.GUEST_ID.name, 0)
            guestName = intent.getStringExtra(BundleKey.GUEST_NAME.name)
        }
        bookingId = intent.getIntExtra(BundleKey.BOOKING_ID.name, 0)
        bookingName = intent.getStringExtra(BundleKey.BOOKING_NAME.name)
        coverPhoto = intent.getStringExtra(BundleKey.COVER.name)
        reservationId = intent.getIntExtra(BundleKey.ID.name, 0)
        checkInDate = intent.getStringExtra(BundleKey.CHECK_IN_DATE.name)
        checkOutDate = intent.getStringExtra(BundleKey.CHECK_OUT_DATE.name)

        // ContactScenario.valueOf throws IllegalArgumentException when the extra is not an exact
        // constant name.
        if (intent.getStringExtra(BundleKey.CONVERSATION_INIT_REASON.name) != null) {
            val reason = intent.getStringExtra(BundleKey.CONVERSATION_INIT_REASON.name)
            conversationInitReason = ContactScenario.valueOf(reason)
        }

        val title = when {
            isChatServiceReady() -> hostName
            else -> guestName
        } ?: ""
        titleBarFragment!!.setTitleLabel(title)

        observeSizeLayout.onSizeChangeListener = this

        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(false)
        recyclerView.setLoadingListener(refreshListener)

        // The empty check uses the raw text, while the TextWatcher below disables the button for
        // whitespace-only input. Sending also needs the IM account online and the conversation
        // created.
        sendBtn.setOnClickListener {
            val message = messageEditText.text.toString()
            if (message.isEmpty()) {
                showToast("请输入消息")
                return@setOnClickListener
            } else {
                if (checkAccountOnline() && ::messageConversation.isInitialized) {
                    // The receiver is the peer's IM identifier, an id followed by "_landlord" or
                    // "_tenant".
                    val receiver = when {
                        isChatServiceReady() -> "${messageConversation.hostId}_landlord"
                        else -> "${messageConversation.guestId}_tenant"
                    }
                    callSendMessage(message, receiver)
                }
            }
        }

        messageEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val message = messageEditText.text.toString()
                // The button is enabled whenever the trimmed text is non-empty.
                if (message.trim().isNotEmpty()) {
                    sendBtn.setTextColor(resources.getColor(R.color.black))
                    sendBtn.isEnabled = true
                } else {
                    sendBtn.setTextColor(resources.getColor(R.color.gray_30))
                    sendBtn.isEnabled = false
                }
            }
        })

        targetBtn.setOnClickListener {
            onChatService?.saveConversation(messageConversation)
        }
    }

    /**
     * The counterpart id comes from the server conversation, and the current user's own id comes
     * from baseApplication.userId.
     */
    private fun fillConversationRequest() {
        conversationRequest.bookingId = messageConversation.bookingId
        if (isChatServiceReady()) {
            conversationRequest.hostId = messageConversation.hostId
            conversationRequest.guestId = baseApplication.userId
        } else {
            conversationRequest.guestId = messageConversation.guestId
            conversationRequest.hostId = baseApplication.userId
        }
        if (conversationInitReason != null) {
            conversationRequest.conversationInitReasonName = conversationInitReason!!.name
        }
    }

    private fun registerMessageListener() {
        baseApplication.timManager.addMessageListener(messageListener)
    }

    /**
     * Posts to the guest endpoint when isChatServiceReady() is true and to the host endpoint
     * otherwise; a non-200 code shows the server's message, and a network error shows a generic
     * hint.
     */
    private fun createConversation() {
        showProgress()
        val params = buildConversationParams()
        Logger.debug(logTag, "创建会话参数:${com.google.gson.Gson().toJson(params)}")
        AndroidNetworking.post(if (isChatServiceReady()) "https://app.example/guest/conversation" else "https://app.example/host/conversation").addBodyParameter(params).build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.debug(logTag, "接口返回:${response.toString()}")
                hideProgress()
                val code = response.optInt("code")
                if (code == 200) {
                    val json = response.optJSONObject("result")
                    // Must be assigned before the listener is registered and the adapter created,
                    // because both read messageConversation.
                    messageConversation = MessageConversation.fromJson(json)
                    registerMessageListener()
                    fillConversationRequest()
                    bindConversationHeader()
                    loadHistoryMessages()
                } else {
                    val message = response.optString("message")
                    showToast(message)
                }
            }

            override fun onError(anError: ANError) {
                hideProgress()
                Logger.error(logTag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
                val message = getString(R.string.network_error_hint)
                showToast(message)
            }
        })
    }

    /**
     * Returns at once until createConversation has succeeded. Each call asks for up to 10 messages
     * before latestMessage.
     */
    private fun loadHistoryMessages() {
        if (!::messageConversation.isInitialized) {
            return
        }
        val conversation = baseApplication.timManager.getConversation(TIMConversationType.C2C, when {
            isChatServiceReady() -> "${messageConversation.hostId!!}_landlord"
            else -> "${messageConversation.guestId!!}_tenant"
        })
        val timConversationExt = TIMConversationExt(conversation)
        val max = 10
        timConversationExt.getMessage(max, latestMessage, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onError(code: Int, desc: String) {
                refreshMessageAdapter()
                Logger.debug(logTag, "获取历史消息失败: $desc")
                showToast("获取历史消息失败")
            }

            override fun onSuccess(timMessages: List<TIMMessage>?) {
                Logger.debug(logTag, "获取取历史消息")
                var currentSize = 0
                if (timMessages != null) {
                    Logger.debug(logTag, "历史消息数量:${timMessages.size}")
                    // A page of exactly one message leaves the anchor unchanged, so the next pull
                    // asks again from the same point; sentMessageIds keeps those repeats out of
                    // the list.
                    if (timMessages.size > 1) {
                        latestMessage = timMessages[timMessages.lastIndex]
                    }
                    timMessages.forEach { message ->
                        if (!sentMessageIds.containsKey("${message.msgUniqueId}" + "_" + "${message.msgId}")) {
                            for (i in 0 until message.elementCount) {
                                // Elements are taken last to first and each is inserted at index
                                // 0. For elements [e0, e1], e1 goes in first and then e0 ahead of
                                // it, leaving [e0, e1] at the top; each later message in the page
                                // lands above the ones before it.
                                val element = message.getElement((message.elementCount - 1 - i).toInt())
                                val chatMessage = ChatMessage(element)
                                chatMessage.isSelf = message.isSelf
                                chatMessage.sendTime = message.timestamp()
                                messages.add(0, chatMessage)
                                currentSize += 1
                            }
                            sentMessageIds.put("${message.msgUniqueId}" + "_" + "${message.msgId}", message.msgId)
                        }
                    }

                    // The first load jumps to the newest message; later loads scroll to
                    // currentSize, the count just prepended, so the item that was at the top stays
                    // in view.
                    if (!loadingHistory) {
                        recyclerView.scrollToPosition(messages.size)
                    } else {
                        (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(currentSize, 0)
                    }
                    loadingHistory = true
                } else {
                    Logger.debug(logTag, "未找到历史消息")
                    showToast("没有更多历史消息了")
                }
                refreshMessageAdapter()
            }
        })
    }

    /**
     * When isGuestHostHadPayment is 0 and the text hits blockedWordPattern, a toast is shown and
     * nothing is sent. Otherwise the spinner replaces the button until the send callback toggles
     * it back.
     */
    private fun callSendMessage(message: String, receiver: String) {
        if (messageConversation != null && messageConversation!!.isGuestHostHadPayment != null) {
            val isPaymentOk = messageConversation!!.isGuestHostHadPayment
            if (isPaymentOk != null && isPaymentOk == 0 && blockedWordPattern.matcher(message).find()) {
                val alertMessage = "信息不可发送, 站外交易有风险, 建议您通过安途交易"
                Toast.makeText(this, alertMessage, Toast.LENGTH_SHORT).show()
                return
            }
        }
        toggleSendProgress()
        val conversation = baseApplication.timManager.getConversation(TIMConversationType.C2C, receiver)
        val msg = TIMMessage()
        val elem = TIMTextElem()
        elem.setText(message)
        // Preference key holding the last booking id sent as a card for this user and hostId.
        val kLastBookingKey = "LASTBOOKING_" + baseApplication.userId + "_" + hostId

        if (isChatServiceReady()) {
            // A positive reservationId wins over bookingId. With reservationId 0, bookingId 42 and
            // 42 cached, no card is added; with bookingId 43, a card of type 1 is added and 43 is
            // cached.
            val bookingId = if (reservationId!! > 0) reservationId else this.bookingId
            val prefsCeche = PreferenceCache.getInstance(this).getInt(kLastBookingKey)
            if (bookingId != prefsCeche) {
                val customElem = TIMCustomElem()
                val customChatMessage = CustomChatMessage()
                customChatMessage.t = when {
                    reservationId!! > 0 -> 0
                    else -> 1
                }
                customChatMessage.c = mapOf(
                        "id" to bookingId,
                        "title" to bookingName,
                        "beginTime" to checkInDate,
                        "endTime" to checkOutDate,
                        "cover" to coverPhoto
                )
                customElem.setData(getGson().toJson(customChatMessage).toByteArray())
                // Added before the text element, so the card is element 0 of the message.
                msg.addElement(customElem)
                // The cache is written before the send result is known.
                PreferenceCache.getInstance(this).putInt(kLastBookingKey, bookingId)
            }
        }

        // Non-zero means the SDK refused the element, and the method returns without sending.
        if (msg.addElement(elem) != 0) {
            Logger.debug(logTag, "addElement failed")
            return
        }
        conversation.sendMessage(msg, object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(timMessage: TIMMessage) {
                Logger.debug(logTag, "消息发送成功")
                // timestamp() is in seconds; times 1000 gives the milliseconds that
                // updateConversation compares with Date().time.
                updateConversation(timMessage.timestamp() * 1000)
                for (i in 0 until timMessage.elementCount) {
                    val element = timMessage.getElement(i.toInt())
                    val chatMessage = ChatMessage(element)
                    chatMessage.isSelf = timMessage.isSelf
                    chatMessage.sendTime = timMessage.timestamp()
                    messages.add(chatMessage)
                }
                val msgId = timMessage.msgId
                val msgUniqueId = timMessage.msgUniqueId
                // Recorded so a later history page that includes this message does not add it
                // again.
                sentMessageIds.put("$msgUniqueId" + "_" + "$msgId", msgId)
                refreshMessageAdapter()
                recyclerView.scrollToPosition(messages.size)
                markConversationRead()
                // Clearing the field fires the TextWatcher, which disables the button until new
                // text is typed.
                messageEditText.setText("")
                toggleSendProgress()
            }

            override fun onError(i: Int, s: String?) {
                toggleSendProgress()
                Logger.debug(logTag, "消息发送失败,error code:" + i + " errorMsg:" + s)
                val message = getString(R.string.chat_ui_hint_send_msg_failed)
                showToast(message)
            }
        })
    }

    /**
     * Throttled to one post per 30 s. With lastUpdateTime 1,000,000 and now 1,020,000, the gap is
     * 20,000 ms and the call returns. lastUpdateTime advances only on a 200 reply.
     */
    private fun updateConversation(timestamp: Long) {
        val current = Date().time
        if (current - lastUpdateTime < 30000) {
            Logger.debug(logTag, "离上次更新会话时间未超过30秒,不更新")
            return
        }
        val bookingIdToUse = when {
            // bookingId is normally non-null because getIntExtra defaults it to 0;
            // messageConversation.bookingId is used only when onNewIntent received a null intent.
            bookingId != null -> bookingId
            else -> messageConversation.bookingId
        }
        conversationRequest.bookingId = bookingIdToUse
        Logger.debug(logTag, "更新当前会话")
        AndroidNetworking.post(if (isChatServiceReady()) "https://app.example/guest/conversation" else "https://app.example/host/conversation").addBodyParameter(conversationRequest).build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.debug(logTag, "接口返回:${response.toString()}")
                val code = response.optInt("code")
                if (code == 200) {
                    Logger.debug(logTag, "更新会话成功")
                    lastUpdateTime = timestamp
                } else {
                    val msg = response.optString("message")
                    Logger.debug(logTag, "更新会话失败:" + msg)
                }
            }

            override fun onError(anError: ANError) {
                Logger.error(logTag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
            }
        })
    }

    /**
     * Flips on the current visibility, so calls must come in pairs. INVISIBLE keeps the button's
     * space in the layout.
     */
    private fun toggleSendProgress() {
        if (sendBtn.isShown) {
            sendBtn.visibility = View.INVISIBLE
            sendProgress.visibility = View.VISIBLE
        } else {
            sendBtn.visibility = View.VISIBLE
            sendProgress.visibility = View.INVISIBLE
        }
    }

    private fun bindConversationHeader() {
        houseNameTextView.text = messageConversation.bookingName
        // The date line is hidden when either date is missing; otherwise both dates are formatted
        // with convert().
        if (messageConversation.checkInDate == null) {
            checkInDateTextView.visibility = View.GONE
        } else if (messageConversation.checkOutDate == null) {
            checkInDateTextView.visibility = View.GONE
        } else {
            val checkInToOut = "入住时间:" + messageConversation.checkInDate.convert() + "--" + messageConversation.checkOutDate.convert()
            checkInDateTextView.text = checkInToOut
        }
        stateTextView.text = messageConversation.statusLabel

        Glide.with(this)
                .load(messageConversation.bookingCoverPhoto)
                .into(bookingCoverPhotoImageView)
    }

    /**
     * Created lazily on first use with the shared messages list and the conversation held at that
     * moment; later calls only notify.
     */
    private fun refreshMessageAdapter() {
        if (adapter == null) {
            adapter = ChatMessageAdapter(messages, messageConversation, this)
            recyclerView.adapter = adapter
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Applies the configured word-group filter when the group is non-empty, then the
     * continuous-number filter when spChatNumLength is above 0, and returns the filtered text.
     */
    fun createHintDialog(msg: String): String {
        var filtered = msg
        if (baseApplication.spChatWordFilterGroup.isNotEmpty()) {
            filtered = StringUtil.filterWordGroup(filtered, baseApplication.spChatWordFilterGroup, null)
        }

        if (baseApplication.spChatNumLength > 0) {
            filtered = StringUtil.filterContinuousNumber(filtered, baseApplication.spChatNumLength)
        }
        return filtered
    }

    /**
     * Refreshes only the booking fields used by the next send's card check and by
     * updateConversation; the conversation itself is not fetched again.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        bookingId = intent?.getIntExtra(BundleKey.BOOKING_ID.name, 0)
        bookingName = intent?.getStringExtra(BundleKey.BOOKING_NAME.name)
        reservationId = intent?.getIntExtra(BundleKey.ID.name, 0)
        checkInDate = intent?.getStringExtra(BundleKey.CHECK_IN_DATE.name)
        checkOutDate = intent?.getStringExtra(BundleKey.CHECK_OUT_DATE.name)
    }

    /**
     * On ACTION_DOWN it runs the outside-touch check against editLayout before normal dispatch.
     * Other events follow the same window-then-onTouchEvent path as Activity.dispatchTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            onTouchOutside(this, ev, editLayout)
            return super.dispatchTouchEvent(ev)
        } else {
            if (window.superDispatchTouchEvent(ev)) {
                return true
            }
            return onTouchEvent(ev)
        }
    }

    override fun onDestroy() {
        // Removing the listener stops the SDK from delivering messages to this destroyed screen.
        baseApplication.timManager.removeMessageListener(messageListener)
        super.onDestroy()
    }

    override fun onResume() {
        // Also runs on the first resume, alongside createConversation's own post.
        refreshConversationStatus()
        markConversationRead()
        super.onResume()
    }

    private fun markConversationRead() {
        // Uses the id fields read from the intent rather than messageConversation; errors and
        // success are both ignored.
        val identifier = if (isChatServiceReady()) "${hostId}_landlord" else "${guestId}_tenant"
        val conversation = baseApplication.timManager.getConversation(TIMConversationType.C2C, identifier)
        val timConversationExt = TIMConversationExt(conversation)
        timConversationExt.setReadMessage(null, object : TIMCallBack {
            override fun onError(i: Int, s: String?) {}
            override fun onSuccess() {}
        })
    }

    /**
     * Re-sends the creation parameters to refresh the order status. A 200 reply replaces
     * messageConversation and rebinds the header; anything else is only logged or ignored.
     */
    private fun refreshConversationStatus() {
        Logger.debug(logTag, "更新会话订单状态")
        AndroidNetworking.post(if (isChatServiceReady()) "https://app.example/guest/conversation" else "https://app.example/host/conversation").addBodyParameter(buildConversationParams()).build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.debug(logTag, "接口返回:${response.toString()}")
                val code = response.optInt("code")
                if (code == 200) {
                    val json = response.optJSONObject("result")
                    messageConversation = MessageConversation.fromJson(json)
                    bindConversationHeader()
                }
            }

            override fun onError(anError: ANError) {
                Logger.error(logTag, "接口错误:\nerror code:${anError.errorCode}\nerror body:\n${anError.errorBody}")
            }
        })
    }

    /**
     * Assumes isChatServiceReady() still gives the same answer as in initViews, since only that
     * branch's id was set and the !! throws otherwise. With reason
     * GUEST_CONTACT_HOST_ABOUT_RESERVATION and reservationId 7, the map gets the id, the reason
     * name and reservationId 7 but no bookingId.
     */
    private fun buildConversationParams(): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()
        if (isChatServiceReady()) {
            params["hostId"] = hostId!!
        } else {
            params["guestId"] = guestId!!
        }
        if (conversationInitReason != null) {
            params["conversationInitReasonName"] = conversationInitReason!!.name
            // bookingId defaults to 0 rather than null, so a booking scenario always sends it,
            // even when it is 0.
            if (bookingId != null && conversationInitReason == ContactScenario.GUEST_CONTACT_HOST_ABOUT_BOOKING) {
                params["bookingId"] = bookingId!!
            }
            if (reservationId != null && reservationId!! > 0 && (conversationInitReason == ContactScenario.GUEST_CONTACT_HOST_ABOUT_RESERVATION || conversationInitReason == ContactScenario.HOST_CONTACT_GUEST_ABOUT_RESERVATION)) {
                params["reservationId"] = reservationId!!
            }
        }
        if (checkInDate != null) {
            params["checkInDate"] = checkInDate!!
        }
        if (checkOutDate != null) {
            params["checkOutDate"] = checkOutDate!!
        }
        return params
    }

    /**
     * Returns false and shows the dialog while the IM account is offline; its cancel callback
     * triggers baseApplication.relogin().
     */
    private fun checkAccountOnline(): Boolean {
        if (baseApplication.isImOffline) {
            val dialog = ConfirmDialogFragment()
            dialog.setContent("您的聊天帐号已下线,将无法接收和发送消息,点击[确定]重新登录后继续操作", true, object : ConfirmDialogFragment.OnConfirmListener {
                override fun onConfirm() {
                }

                override fun onCancel() {
                    baseApplication.relogin()
                }
            })
            dialog.show(supportFragmentManager, "MyConfirmDialog")
            return false
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard so it does not stay open over the next screen.
        hideKeyboard(messageEditText)
    }
}
