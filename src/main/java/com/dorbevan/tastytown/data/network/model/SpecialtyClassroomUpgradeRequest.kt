/*
 * Request body carrying one goods id; goodsId has no default, so it must always be supplied.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyClassroomUpgradeRequest(
    val goodsId: Long
)
