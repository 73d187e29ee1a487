/*
 * One goods entry in a reward's detail, with its quantity as a Long.
 */
package com.dorbevan.tastytown.ui.active.state

data class ActiveRewardDetailItemUi(
    val goodsCode: String,
    val goodsName: String,
    val iconUrl: String,
    val quantity: Long
)
