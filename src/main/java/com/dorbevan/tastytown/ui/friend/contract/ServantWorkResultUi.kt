/*
 * Holds one servant work result for display as a result dialog, pairing rewards and balance with
 * loss details.
 */
package com.dorbevan.tastytown.ui.friend.contract

/**
 * Every field has a default of an empty string, zero or false, so ServantWorkResultUi() gives a
 * blank result; goldCoins and rewardGoodsQuantity are Long, while rewardGold is Int.
 */
data class ServantWorkResultUi(
    /** 任务结果标题 */
    val title: String = "",
    /** 任务结果描述 */
    val body: String = "",
    /** 金币奖励 */
    val rewardGold: Int = 0,
    /** 当前金币余额 */
    val goldCoins: Long = 0L,
    /** 当前任务结果类型 */
    val outcome: String = "",
    /** 任务类型标识 */
    val taskCode: String = "",
    /** 坏事件级别 */
    val badEventLevel: Int = 0,
    /** 奖励物品编码 */
    val rewardGoodsCode: String = "",
    /** 奖励物品名称 */
    val rewardGoodsName: String = "",
    /** 奖励物品数量 */
    val rewardGoodsQuantity: Long = 0L,
    /** 物品是否被丢弃 */
    val goodsDiscarded: Boolean = false,
    /** 流失店员数量 */
    val lostStaffCount: Int = 0
)
