/*
 * Holds the VIP dialog payload decoded by kotlinx.serialization; every property has a default, so
 * keys missing from the input decode to empty values.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Nullable fields default to null, so an absent balance stays distinct from zero.
 */
@Serializable
data class VipDialogResponse(
    val vipLevel: Int = 0,
    val yuanbaoBalance: Long? = null,
    val currentIconUrl: String = "",
    val statusTitle: String = "",
    val statusSubtitle: String = "",
    val selectedPlanCode: String = "",
    val plans: List<VipPlanDto> = emptyList(),
    val benefitGroups: List<VipBenefitGroupDto> = emptyList(),
    val bottomTipText: String = "",
    val toast: String? = null,
    val assets: GlobalAssetSnapshotResponse? = null
)
