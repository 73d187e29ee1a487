/*
 * Decoded voucher plan; each field has a default, so JSON lacking a key yields an empty string or
 * false.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyCookVoucherPlanResponse(
    val multiplier: String = "",
    val canUseIngredientVoucher: Boolean = false,
    val shortageMaterialCode: String = "",
    val hintText: String = ""
)
