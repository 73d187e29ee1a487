/*
 * Decodes a response body whose JSON object holds the match detail under the "detail" key.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FoodBattleMatchDetailResponse(
    val detail: FoodBattleMatchDetailDto
)
