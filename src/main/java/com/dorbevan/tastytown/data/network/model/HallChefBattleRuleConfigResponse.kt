/*
 * Decoded rule settings where every field defaults to 0 when it is absent from the serialized
 * payload.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HallChefBattleRuleConfigResponse(
    val maxRankCount: Int = 0,
    val challengeRankWindowSize: Int = 0,
    val entryChallengeStartRankNo: Int = 0,
    val entryChallengeEndRankNo: Int = 0
)
