/*
 * Opens the QQ group join link: on android, ios and web, the scheme bridge is tried first and the
 * web URL is opened if it fails; other platforms open the web URL only. isActive gates the start
 * and every callback, so onResult runs at most once and only while the caller is active.
 */
package com.dorbevan.tastytown.core.platform

import com.dorbevan.tastytown.platform
import com.dorbevan.tastytown.ui.home.contract.QqGroupJoinConfig
import com.dorbevan.tastytown.ui.settings.state.QqGroupPrimaryAction

/**
 * 默认实现：根据平台决定系统链路或网页链路。
 */
fun openOfficialQqGroup(
    config: QqGroupJoinConfig,
    isActive: () -> Boolean,
    onResult: (Boolean) -> Unit,
) {
    if (!isActive()) return

    val action = when (platform.netHeader) {
        "android", "ios", "web" -> QqGroupPrimaryAction.SchemePreferred
        // 其他平台（如桌面端）走网页链路。
        else -> QqGroupPrimaryAction.OpenWebOnly
    }

    when (action) {
        QqGroupPrimaryAction.OpenWebOnly -> {
            openUrl(config.webJoinUrl) { webOpened ->
                finish(isActive, onResult, webOpened)
            }
        }

        QqGroupPrimaryAction.SchemePreferred -> {
            OfficialQqGroupPlatformBridge.openQqGroupByOfficialScheme(config) { schemeOpened ->
                if (!isActive()) return@openQqGroupByOfficialScheme
                if (schemeOpened) {
                    finish(isActive, onResult, true)
                } else {
                    // 系统链路失败时回退到网页链路
                    openUrl(config.webJoinUrl) { webOpened ->
                        finish(isActive, onResult, webOpened)
                    }
                }
            }
        }
    }
}

private fun finish(
    isActive: () -> Boolean,
    onResult: (Boolean) -> Unit,
    opened: Boolean,
) {
    // This is re-checked here because it is reached from callbacks, so an inactive caller receives
    // no result.
    if (!isActive()) return
    onResult(opened)
}
