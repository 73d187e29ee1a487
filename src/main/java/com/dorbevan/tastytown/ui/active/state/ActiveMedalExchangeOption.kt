/*
 * One exchange option: a goods reward and its quantity, a medal cost, and whether it can be
 * exchanged.
 */
package com.dorbevan.tastytown.ui.active.state

data class ActiveMedalExchangeOption(
    val exchangeCode: String,
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String,
    val rewardQuantity: Long,
    val requiredMedals: Long,
    val canExchange: Boolean
)
