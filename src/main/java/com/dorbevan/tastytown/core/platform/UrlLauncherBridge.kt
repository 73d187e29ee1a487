package com.dorbevan.tastytown.core.platform

import java.awt.Desktop
import java.net.URI

/**
 * JVM 浏览器拉起实现。
 *
 * 使用 Java AWT 的 Desktop 类打开系统默认浏览器访问 URL。
 */
object UrlLauncherBridge {
    
    /**
     * 打开 URL 并通过回调返回结果
     * @param url 要打开的网址
     * @param onResult 操作结果回调（true=打开成功，false=打开失败）
     */
    fun openUrl(url: String, onResult: (Boolean) -> Unit) {
        // The callback runs synchronously, exactly once, before this returns.
        onResult(openUrl(url))
    }

    /**
     * 直接打开 URL
     */
    fun openUrl(url: String): Boolean {
        if (url.isBlank() || !Desktop.isDesktopSupported()) return false
        // Malformed URIs and browse failures yield false instead of throwing.
        return runCatching {
            Desktop.getDesktop().browse(URI(url))
            true
        }.getOrDefault(false)
    }
    
}
