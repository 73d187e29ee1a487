package com.dorbevan.tastytown.navigation.dynamic

/**
 * 页面跳转目标：页面代码及其参数。
 */
data class PageJumpTarget(
    val pageCode: String,
    val params: Map<String, String>,
)
