/*
 * Holds support-page settings decoded with kotlinx.serialization: title texts, developer thanks,
 * two payment methods, a rewards list and two contact values.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys absent from decoded input become empty strings, default
 * payment objects or an empty rewards list.
 */
@Serializable
data class SupportTownConfigDto(
    val pageTitle: String = "",
    val pageSubtitle: String = "",
    val developerThanksTitle: String = "",
    val developerThanks: String = "",
    val wechatPayment: SupportPaymentMethodDto = SupportPaymentMethodDto(),
    val alipayPayment: SupportPaymentMethodDto = SupportPaymentMethodDto(),
    val rewards: List<SupportRewardDto> = emptyList(),
    val qqContactValue: String = "",
    val wechatContactValue: String = ""
)
