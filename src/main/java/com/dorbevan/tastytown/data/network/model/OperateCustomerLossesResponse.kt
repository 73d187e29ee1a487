/*
 * Holds five Int counts for kotlinx.serialization; any field missing from the payload decodes as
 * zero instead of failing.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class OperateCustomerLossesResponse(
    val noSeat: Int = 0,
    val noStaff: Int = 0,
    val noRecipe: Int = 0,
    val unlearnedDish: Int = 0,
    val noOil: Int = 0
)
