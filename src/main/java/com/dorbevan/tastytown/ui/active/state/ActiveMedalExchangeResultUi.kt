/*
 * Exchange result carrying a message, a medal balance, a description and an option list.
 */
package com.dorbevan.tastytown.ui.active.state

data class ActiveMedalExchangeResultUi(
    val message: String,
    val activityMedalBalance: Long,
    val description: String,
    val options: List<ActiveMedalExchangeOption>
)
