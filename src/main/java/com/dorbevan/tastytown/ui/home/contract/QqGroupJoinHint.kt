/*
 * Picks the hint text for QQ group joining.
 */
package com.dorbevan.tastytown.ui.home.contract

/**
 * 返回配置的平台提示文案；为空白时使用默认提示。
 */
fun QqGroupJoinConfig.resolvePlatformHintText(): String {
    // Whitespace-only hint text also counts as blank here.
    if (platformHintText.isNotBlank()) {
        return platformHintText
    }

    return "若未成功跳转，可复制群号或使用 QQ 扫一扫加入"
}
