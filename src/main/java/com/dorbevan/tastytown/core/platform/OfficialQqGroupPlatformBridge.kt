/*
 * On the JVM, the scheme bridge opens nothing and always reports false, so openOfficialQqGroup
 * falls back to the web URL.
 */
package com.dorbevan.tastytown.core.platform

import com.dorbevan.tastytown.ui.home.contract.QqGroupJoinConfig

/**
 * JVM 空实现。
 */
object OfficialQqGroupPlatformBridge {

    /**
     * JVM 端不强制复用平台加群桥接，统一走网页跳转链路。
     */
    @JvmStatic
    fun openQqGroupByOfficialScheme(
        config: QqGroupJoinConfig,
        onResult: (Boolean) -> Unit,
    ) {
        onResult(false)
    }

}
