package com.dorbevan.tastytown.core.platform

/**
 * JVM 剪贴板实现。
 *
 * 使用 AWT 的 Toolkit 将文本写入系统剪贴板。
 */
object ClipboardBridge {
    
    /**
     * 复制文本到系统剪贴板
     * @param text 要复制的文本
     * @return 是否复制成功
     */
    fun copyTextToClipboard(text: String): Boolean {
        // Any exception, such as HeadlessException or an unavailable clipboard, becomes false
        // instead of propagating.
        return runCatching {
            val stringSelection = java.awt.datatransfer.StringSelection(text)
            val clipboard = java.awt.Toolkit.getDefaultToolkit().systemClipboard
            clipboard.setContents(stringSelection, stringSelection)
            true
        }.getOrDefault(false)
    }
}
