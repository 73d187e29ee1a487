package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * 특기 습득 진행도 DTO
 * 응답에 필드가 없으면 기본값을 사용한다.
 */
@Serializable
data class SpecialtyProgressOverviewResponse(
    val learnedCount: Int = 0,
    val totalCount: Int = 0
)
