/*
 * Immutable text for a support card, whose three labels default to fixed Chinese strings.
 */
package com.dorbevan.tastytown.ui.settings.contract

data class SettingsSupportTownUi(
    val title: String = "支持小镇",
    val subtitle: String = "喜欢小镇的话，请它喝杯奶茶吧",
    val buttonText: String = "去赞助"
)
