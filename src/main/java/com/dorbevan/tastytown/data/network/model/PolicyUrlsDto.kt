package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 用户协议 / 隐私政策页面链接。
 */
@Serializable
data class PolicyUrlsDto(
    val userAgreementUrl: String = "",
    val privacyPolicyUrl: String = "",
)
