/*
 * Medal exchange detail for display; its defaults give empty text, a zero balance and no options.
 */
package com.dorbevan.tastytown.ui.active.state

data class ActiveMedalExchangeDetailUi(
    val title: String = "",
    val description: String = "",
    val iconUrl: String = "",
    val activityMedalBalance: Long = 0L,
    val options: List<ActiveMedalExchangeOption> = emptyList()
)
