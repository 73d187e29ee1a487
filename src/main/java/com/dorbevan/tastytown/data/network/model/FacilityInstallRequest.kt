/*
 * Serializable body pairing a goodsId with the slotNo to install it into; both fields are
 * required.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FacilityInstallRequest(
    val goodsId: Long,
    val slotNo: Int
)
