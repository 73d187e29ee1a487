package com.dorbevan.tastytown.ui.home.state

/**
 * 服务端候选签到策略投影。
 */
data class OpeningCheckInPolicyUi(
    val policyCode: String,
    val policyName: String,
    val policyType: OpeningCheckInPolicyType,
    val effectText: String,
    val description: String,
    val iconUrl: String,
)
