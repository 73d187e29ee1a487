/*
 * Maps network DTOs for the community and support settings into UI-side types. The QQ group config
 * is copied field by field into the join contract, with no checks or defaults. The support town
 * config is reshaped into the page's UI state, and each payment card gets a fixed accent colour.
 */
package com.dorbevan.tastytown.data.network.mapper

import androidx.compose.ui.graphics.Color
import com.dorbevan.tastytown.data.network.model.QqGroupConfigDto
import com.dorbevan.tastytown.data.network.model.SupportTownConfigDto
import com.dorbevan.tastytown.ui.home.contract.QqGroupJoinConfig
import com.dorbevan.tastytown.ui.settings.state.SupportPaymentCardUi
import com.dorbevan.tastytown.ui.settings.state.SupportRewardItem
import com.dorbevan.tastytown.ui.settings.state.SupportTownUiState

/**
 * A plain copy: no field is trimmed, defaulted or checked against enabled, so whatever the DTO
 * holds reaches the contract unchanged.
 */
fun QqGroupConfigDto.toContract(): QqGroupJoinConfig {
    return QqGroupJoinConfig(
        enabled = enabled,
        groupName = groupName,
        groupId = groupId,
        webJoinUrl = webJoinUrl,
        iosGroupUin = iosGroupUin,
        iosAuthSig = iosAuthSig,
        androidKey = androidKey,
        qrCodeUrl = qrCodeUrl,
        platformHintText = platformHintText
    )
}

/**
 * The page title is fixed here and ignores the DTO. A blank image URL becomes null. enabled
 * follows the enabled flag alone, so a card can be enabled with a null imageUrl.
 */
fun SupportTownConfigDto.toUiState(): SupportTownUiState {
    // Each reward keeps only its desc, in the DTO's order, and the two contact values pass through
    // unchanged.
    return SupportTownUiState(
        title = "支持小镇",
        pageTitle = pageTitle,
        pageSubtitle = pageSubtitle,
        developerThanksTitle = developerThanksTitle,
        developerThanks = developerThanks,
        wechatPayment = SupportPaymentCardUi(
            accent = Color(0xFF38C878),
            imageUrl = wechatPayment.imageUrl?.takeIf { it.isNotBlank() },
            enabled = wechatPayment.enabled
        ),
        alipayPayment = SupportPaymentCardUi(
            accent = Color(0xFF358AF7),
            imageUrl = alipayPayment.imageUrl?.takeIf { it.isNotBlank() },
            enabled = alipayPayment.enabled
        ),
        rewardItems = rewards.map { reward ->
            SupportRewardItem(desc = reward.desc)
        },
        qqContactValue = qqContactValue,
        wechatContactValue = wechatContactValue
    )
}
