/*
 * Pages that ProfileTabAdapter can show, each with its tab title.
 */
package com.norvomex.module.profile

// 3个TabLayout Page对应关键字段
enum class ProfileTab(val title: String) {
    STORIES("笔记"),
    RECEIVED_REVIEWS("收到的评价"),
    POSTED_REVIEWS("发表的评价")
}
