/*
 * Carries a quick-challenge availability flag, a disabled reason and optional target fields,
 * decoded with kotlinx.serialization.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when a payload omits any field.
 */
@Serializable
data class HallChefBattleQuickChallengeResponse(
    val available: Boolean = false,
    val disabledReason: String = "",
    val targetRestId: Long? = null,
    val targetRestName: String = "",
    val targetRankNo: Int? = null,
    val targetRankVersion: Long? = null
)
