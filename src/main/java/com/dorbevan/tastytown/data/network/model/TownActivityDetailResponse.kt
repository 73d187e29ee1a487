/*
 * Serializable snapshot of one town activity's detail, combining its phase and pause state,
 * schedule times, points, phase permissions, participation methods and optional theme.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only backgroundUrl and theme have defaults, so decoding still succeeds when they are absent;
 * pauseReason and phaseEndsAt are nullable but have no default, so they must still be present
 * unless the Json instance is configured otherwise.
 */
@Serializable
data class TownActivityDetailResponse(
    val activityCode: String,
    val activityName: String,
    val subtitle: String,
    val coverUrl: String,
    val phase: String,
    val phaseLabel: String,
    val paused: Boolean,
    val pauseReason: String?,
    val phaseEndsAt: String?,
    val displayStartTime: String,
    val participationStartTime: String,
    val participationEndTime: String,
    val redeemEndTime: String,
    val points: TownActivityPointsResponse,
    val phasePermissions: TownActivityPermissionsResponse,
    val participationMethods: List<TownActivityParticipationMethodResponse>,
    val participationGuide: String,
    val backgroundUrl: String = "",
    val theme: TownActivityThemeResponse? = null,
)
