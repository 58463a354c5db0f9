package com.norvomex.module.base.model

/**
 * The order or house card a chat message carries (the "c" of its custom element).
 */
class ChatHouseTip(var id: Int, var title: String, var beginTime: String, var endTime: String, var cover: String) : BaseModel()
