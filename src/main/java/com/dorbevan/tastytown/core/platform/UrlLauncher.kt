package com.dorbevan.tastytown.core.platform

/**
 * 打开 URL 的全局函数
 * @param url 要打开的网址
 * @return 是否操作成功
 */
fun openUrl(url: String): Boolean = com.dorbevan.tastytown.core.platform.UrlLauncherBridge.openUrl(url)
/**
 * 打开 URL 并通过回调返回结果的全局函数
 * @param url 要打开的网址
 * @param onResult 操作结果回调（true=打开成功，false=打开失败）
 */
fun openUrl(url: String, onResult: (Boolean) -> Unit) = com.dorbevan.tastytown.core.platform.UrlLauncherBridge.openUrl(url, onResult)
