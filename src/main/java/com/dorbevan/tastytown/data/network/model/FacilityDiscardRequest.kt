package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 设施废弃请求
 */
@Serializable
data class FacilityDiscardRequest(
    private val facilityId: Long
)
