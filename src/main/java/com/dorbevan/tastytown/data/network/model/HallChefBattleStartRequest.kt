/*
 * Serializable request body for starting a hall chef battle, carrying area, target restaurant,
 * rank and challenge-type fields.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding needs all six keys; being private, they are only set
 * through the constructor.
 */
@Serializable
data class HallChefBattleStartRequest(
    private val areaConfigVersion: Long,
    private val currentAreaCode: String,
    private val targetRestId: Long,
    private val targetRankNo: Int,
    private val targetRankVersion: Long,
    private val challengeType: String
)
