/*
 * Builds a chat row model from one instant-messaging element. The secondary constructor maps the
 * element kind to a TYPE_ constant, and for custom elements it parses the bytes as JSON into a
 * ChatHouseTip. The element constructor never fills content, isSelf or sendTime, so callers set
 * them.
 */
package com.norvomex.module.base.model

import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMElemType
import org.json.JSONObject

class ChatMessage() : BaseModel() {
  var content: String? = null
  var isSelf: Boolean = false
  var sendTime: Long? = null
  /**
   * Starts as TYPE_TEXT (1), and element kinds other than text, image and custom leave it there.
   */
  var type: Int? = 1
  var timElem: TIMElem? = null
  var chatHouseTip: ChatHouseTip? = null

  constructor(elem: TIMElem?) : this() {
    this.timElem = elem
    elem?.type?.let {
      when (it) {
        TIMElemType.Text -> {
          type = TYPE_TEXT
        }
        TIMElemType.Image -> type = TYPE_IMAGE
        // TYPE_HOUSE_TIP is set before parsing. If the bytes are not valid JSON, the catch keeps
        // that type with chatHouseTip still null.
        TIMElemType.Custom -> {
          type = TYPE_HOUSE_TIP
          try {
            val customElem = elem as TIMCustomElem
            // This decodes with the platform default charset.
            val jsonString = String(customElem.data)
            val customJsonObject = JSONObject(jsonString)
            // "t" selects the tip kind, "c" carries the tip fields
            val value = customJsonObject.optInt("t")
            // A blank tip is created before the switch, so an unknown "t" or a missing "c" still
            // leaves a non-null tip with id 0 and empty strings.
            chatHouseTip = ChatHouseTip(0, "", "", "", "")
            when (value) {
              // optInt gives 0 when "t" is absent, so such payloads count as order tips. For
              // example, {"t":1,"c":{"id":7}} becomes TYPE_HOUSE_TIP with id 7.
              0 -> {
                type = TYPE_ORDER_TIP
                customJsonObject.optJSONObject("c")?.let { tipObject ->
                  chatHouseTip!!.apply {
                    id = tipObject.optInt("id")
                    title = tipObject.optString("title")
                    beginTime = tipObject.optString("beginTime")
                    endTime = tipObject.optString("endTime")
                    cover = tipObject.optString("cover")
                  }
                }
              }
              1 -> {
                type = TYPE_HOUSE_TIP
                customJsonObject.optJSONObject("c")?.let { tipObject ->
                  chatHouseTip!!.apply {
                    id = tipObject.optInt("id")
                    title = tipObject.optString("title")
                    beginTime = tipObject.optString("beginTime")
                    endTime = tipObject.optString("endTime")
                    cover = tipObject.optString("cover")
                  }
                }
              }
              else -> {
                type = TYPE_UNKNOW
              }
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }
        else -> {
        }
      }
    }
  }

  companion object {
    const val TYPE_TEXT = 1
    const val TYPE_IMAGE = 2
    const val TYPE_ORDER_TIP = 3
    const val TYPE_HOUSE_TIP = 4
    const val TYPE_UNKNOW = -1
  }
}
