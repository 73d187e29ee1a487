/*
 * Saves an image from a URL, then shows one snackbar message. A null result gives a screenshot
 * prompt, web gives a browser-download note, and otherwise the saved file's absolute path is
 * shown.
 */
package com.dorbevan.tastytown.ui.settings

import com.dorbevan.tastytown.platform
import com.dorbevan.tastytown.core.event.AppEventBus
import com.dorbevan.tastytown.core.platform.ImageSaverBridge

internal suspend fun saveQrImageAndNotify(url: String) {
    val saved = ImageSaverBridge.saveImageFromUrl(url)
    val message = if (saved == null) {
        "请截图保存"
    } else if (platform.isWeb) {
        "已发起下载，请查看浏览器下载记录"
    } else {
        "图片已保存到 ${saved.absolutePath}"
    }
    AppEventBus.showSnack(message)
}
