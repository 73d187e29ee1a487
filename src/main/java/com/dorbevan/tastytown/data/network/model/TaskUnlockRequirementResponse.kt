package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 任务解锁条件达成状态响应模型
 *
 * @property conditionCode 解锁条件代码
 * @property displayText 解锁条件描述
 * @property completed 该解锁条件是否达成
 */
@Serializable
data class TaskUnlockRequirementResponse(
    val conditionCode: String,
    val displayText: String,
    val completed: Boolean,
)
