package com.norvomex.module.chat

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt
import com.norvomex.module.base.app.BaseActivity
import com.norvomex.landlord.ui.base.BaseFragment
import com.norvomex.module.base.storage.PreferenceCache
import com.norvomex.module.base.constants.BundleKey
import com.norvomex.module.base.fragment.TitleBarFragment
import com.norvomex.landlord.log.Logger
import com.norvomex.module.base.model.MessageConversation
import com.norvomex.module.base.provider.OnChatService
import com.norvomex.module.base.util.StringUtil
import com.norvomex.module.base.view.ConfirmDialogFragment
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.android.synthetic.main.fragment_message.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class MessageFragment : BaseFragment() {

    @JvmField
    @Autowired
    var chatService: OnChatService? = null

    private val logTag = "MessageFragment"

    private lateinit var mActivity: BaseActivity

    private var titleBarFragment: TitleBarFragment? = null

    private var rootView: View? = null

    private var initialized: Boolean = false

    private var listRendered: Boolean = false

    private var refreshing: Boolean = false

    private lateinit var layoutManager: RecyclerView.LayoutManager

    private lateinit var adapter: ConversationAdapter

    private val refreshListener = RefreshListener()

    private var hasUnread = false

    private val conversations = ConcurrentLinkedQueue<MessageConversation>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView != null) {
            return rootView
        }

        rootView = inflater.inflate(R.layout.fragment_message, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (initialized == false) {
            initViews()
            registerReceiver()
        }

        if (!listRendered) {
            loadChatSettings()
        }
    }

    private fun isGuest(): Boolean {
        return mActivity.baseApplication.isGuest()
    }

    private fun initViews() {
        titleBarFragment = childFragmentManager.findFragmentById(R.id.titleBar) as TitleBarFragment
        titleBarFragment!!.setTitleLabel(getString(R.string.message_ui_title))

        layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        recyclerView.itemAnimator = DefaultItemAnimator()
        val conversations = ArrayList<MessageConversation>()
        adapter = ConversationAdapter(conversations, this)
        recyclerView.adapter = adapter

        recyclerView.setPullRefreshEnabled(true)
        recyclerView.setLoadingMoreEnabled(false)
        recyclerView.setLoadingListener(refreshListener)

        initialized = true
    }

    /**
     * 渲染会话列表
     */
    @Synchronized
    private fun renderConversations() {
        // A view destroyed while the list loaded is not rendered; onResume loads the list again.
        if (view == null) return
        listRendered = true

        //首次加载完会话列表后关闭片段本身的进度
        refreshing = false
        finishRefresh()

        Logger.debug(logTag, "渲染会话列表")

        if (conversations.isEmpty()) {
            //特别处理空的会话列表
            val virtualConversation = MessageConversation()
            virtualConversation.conversationId = -1
            conversations.add(virtualConversation)
        }

        adapter.conversations = conversations.toList()
        adapter.notifyDataSetChanged()
    }

    /**
     * 加载用户会话
     */
    @Synchronized
    private fun loadConversations() {
        val url = if (isGuest()) "https://api.example/guest/conversations" else "https://api.example/host/conversations"
        AndroidNetworking.get(url).build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.debug(logTag, "接口返回:${response.toString()}")
                if (response.optInt("code") == 200) {
                    val result = response.optJSONObject("result")
                    val array = result.optJSONArray("list")
                    conversations.clear()
                    array.apply {
                        if (length() > 0) {
                            for (i in 0 until length()) {
                                val conversationObject = get(i) as JSONObject
                                MessageConversation.fromJson(conversationObject)?.also {
                                    conversations.add(it)
                                    //检查系统消息是否已读
                                    if (it.isSystemNotice == 1) {
                                        val userId = mActivity.baseApplication.getUserId()
                                        val watcher = if (mActivity.baseApplication.isGuest()) "_guest" else "_landlord"
                                        val lastDate = PreferenceCache.getInstance(mActivity).getString(PreferenceCache.lastNoticeRead + "$userId$watcher")
                                        it.isRead = lastDate == it.lastNoticeDate
                                    }
                                }
                            }
                            Logger.debug(logTag, "列表大小:${conversations.size}")
                        }
                    }
                } else {
                    val messageNode = response.optString("message")
                    mActivity.showToast(messageNode)
                }

                //接口加载完毕后加载会话最后消息
                if (mActivity.baseApplication.isImLoggedIn()) {
                    loadLastMessages()
                } else {
                    renderConversations()
                }
                Logger.debug(logTag, "onResponse finish")
            }

            override fun onError(error: ANError) {
                //接口加载完毕后加载会话最后消息
                if (mActivity.baseApplication.isImLoggedIn()) {
                    loadLastMessages()
                } else {
                    renderConversations()
                }
                Logger.error(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                mActivity.showToast(getString(R.string.network_error_hint))
            }
        })
    }

    /**
     * 加载聊天设置
     */
    private fun loadChatSettings() {
        val url = "https://api.example/public/chatSetting"
        AndroidNetworking.get(url).build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                Logger.debug(logTag, "接口返回:${response.toString()}")
                if (response.optInt("code") == 200) {
                    //加载成功
                    val result = response.optJSONObject("result")
                    val array = result.optJSONArray("filterWords")
                    if (array.length() > 0) {
                        val length = array.length()
                        val stringBuffer = StringBuffer()
                        for (i in 0 until array.length()) {
                            stringBuffer.append(array.get(i) as String)
                            if (i < (length - 1)) stringBuffer.append(",")
                        }
                        mActivity.baseApplication.spChatWordFilterGroup = stringBuffer.toString()
                    } else {
                        mActivity.baseApplication.spChatWordFilterGroup = ""
                    }

                    mActivity.baseApplication.spChatNumLength = result.optInt("numLength")
                } else {
                    val messageNode = response.optString("message")
                    mActivity.showToast(messageNode)
                }
            }

            override fun onError(error: ANError) {
                Logger.error(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                mActivity.showToast(getString(R.string.network_error_hint))
            }
        })
    }

    private fun finishRefresh() {
        mActivity.hideProgress()
        recyclerView.refreshComplete()
    }

    @Synchronized
    private fun loadLastMessages() {
        hasUnread = false
        GlobalScope.launch(Dispatchers.IO) {
            Logger.debug(logTag, "加载会话最后消息")
            val startCost = System.currentTimeMillis()
            for (conversation in conversations) {
                if (conversation.isSystemNotice != 0) {
                    //非普通会话只检查已读状态
                    if (conversation.isRead != null && !conversation.isRead!!) {
                        hasUnread = true
                    }
                    continue
                }

                val conversationStartCost = System.currentTimeMillis()
                val conversationId = if (isGuest()) {
                    "${conversation.hostId}_landlord"
                } else {
                    "${conversation.guestId}_tenant"
                }
                val avConversation = mActivity.baseApplication.getTimManager().getConversation(TIMConversationType.C2C, conversationId)
                Logger.debug(logTag, "loadConversationLastMsg cost ${conversation} = ${System.currentTimeMillis() - conversationStartCost}")

                val extConversation = TIMConversationExt(avConversation)
                val lastMsg = extConversation.lastMsg
                Logger.debug(logTag, "loadConversationLastMsg cost ${conversation}_1 = ${System.currentTimeMillis() - conversationStartCost}")
                if (lastMsg != null) {
                    conversation.isRead = extConversation.unreadMessageNum == 0L
                    if (conversation.isRead == false) {
                        hasUnread = true
                    }

                    for (i in 0 until lastMsg.elementCount) {
                        val element = lastMsg.getElement(i.toInt())
                        if (element.type == TIMElemType.Text) {
                            val msg = (element as TIMTextElem).text
                            conversation.lastMsg = filterMessage(msg)
                        }
                    }
                } else {
                    conversation.lastMsg = "无消息"
                }
            }

            Logger.debug(logTag, "loadConversationLastMsg cost = ${System.currentTimeMillis() - startCost}")
            GlobalScope.launch(Dispatchers.Main) {
                renderConversations()
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(Intent("message_unread_broadcast").apply { putExtra(BundleKey.TAG.name, hasUnread) })
            }
        }
    }

    /**
     * 过滤消息
     */
    private fun filterMessage(msg: String): String {
        var formattedMsg = msg
        if (mActivity.baseApplication.spChatWordFilterGroup.isNotEmpty()) {
            formattedMsg = StringUtil.filterWordGroup(msg, mActivity.baseApplication.spChatWordFilterGroup, null)
        }
        if (mActivity.baseApplication.spChatNumLength > 0) {
            formattedMsg = StringUtil.filterContinuousNumber(formattedMsg, mActivity.baseApplication.spChatNumLength)
        }
        return formattedMsg
    }

    private fun registerReceiver() {
        IntentFilter().apply {
            addAction("login_im_success_broadcast")
            addAction("tim_new_message_broadcast")
            LocalBroadcastManager.getInstance(activity!!).registerReceiver(imReceiver, this)
        }
    }

    private val imReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent!!.action) {
                "login_im_success_broadcast" -> {
                    Logger.debug(logTag, "登录IM成功")
                    loadLastMessages()
                }
                "tim_new_message_broadcast" -> {
                    loadLastMessages()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(logTag, "onResume")
        if (mActivity.baseApplication.isLoggedIn()) {
            loadConversations()
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(imReceiver)
        super.onDestroy()
    }

    fun deleteConversation(messageConversation: MessageConversation) {
        val dialog = ConfirmDialogFragment()
        dialog.setContent("确定要删除此会话吗?", false, object : ConfirmDialogFragment.OnConfirmListener {
            override fun onConfirm() {
            }

            override fun onCancel() {
                val url = "https://api.example/account/conversation"
                AndroidNetworking.delete(url).addBodyParameter("conversationId", messageConversation.conversationId.toString())
                        .addBodyParameter("watcher",if (isGuest())"2" else "1").build().getAsJSONObject(object : JSONObjectRequestListener {
                            override fun onResponse(response: JSONObject) {
                                Logger.debug(logTag, "接口返回:${response.toString()}")
                                mActivity.hideProgress()
                                if (response.optInt("code") == 200) {
                                    val conversationId = if (isGuest()) {
                                        "${messageConversation.hostId}_landlord"
                                    } else {
                                        "${messageConversation.guestId}_tenant"
                                    }
                                    TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, conversationId)
                                    loadConversations()
                                } else {
                                    val messageNode = response.optString("message")
                                    mActivity.showToast(messageNode)
                                }
                            }

                            override fun onError(error: ANError) {
                                mActivity.hideProgress()
                                Logger.error(logTag, "接口错误:\nerror code:${error.errorCode}\nerror body:\n${error.errorBody}")
                                mActivity.showToast(getString(R.string.network_error_hint))
                            }
                        })
            }
        })
        dialog.show(fragmentManager, "MyConfirmDialog")
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mActivity = context as BaseActivity
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        this.mActivity = activity as BaseActivity
    }

    private inner class RefreshListener : XRecyclerView.LoadingListener {
        override fun onRefresh() {
            refreshing = true
            Logger.debug(logTag, "首次加载或刷新加载")
            loadConversations()
        }

        override fun onLoadMore() {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
