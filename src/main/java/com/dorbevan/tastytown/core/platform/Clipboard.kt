package com.dorbevan.tastytown.core.platform

/**
 * 复制文本到剪贴板的全局函数
 * @param text 要复制的文本
 * @return 是否复制成功
 */
fun copyTextToClipboard(text: String): Boolean =
    com.dorbevan.tastytown.core.platform.ClipboardBridge.copyTextToClipboard(text)
