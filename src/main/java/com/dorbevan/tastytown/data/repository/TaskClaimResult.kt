/*
 * Combines a claim message and the task detail UI with the wallet figures after claiming.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.tasks.contract.TownTaskDetailUi

data class TaskClaimResult(
    val message: String,
    val detail: TownTaskDetailUi,
    /** 完成领奖后的金币 / 元宝等钱包数据。 */
    val wallet: TaskRewardWallet,
)
