/*
 * Serializable champions payload; every field has a default, so it still decodes when a key is
 * absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ContestChefBattleLastChampionsResponse(
    val iconUrl: String = "",
    val issueName: String = "",
    val champions: List<ContestChefBattleChampionResponse> = emptyList()
)
