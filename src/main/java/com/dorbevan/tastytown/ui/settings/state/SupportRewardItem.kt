/*
 * Text of one support reward, empty by default.
 */
package com.dorbevan.tastytown.ui.settings.state

data class SupportRewardItem(
    val desc: String = "",
)
