/*
 * Holds one town activity as a single immutable value: its names and images, current phase with
 * pause state, time strings, permission flags, an optional theme and the participation methods
 * with their guide text.
 */
package com.dorbevan.tastytown.ui.townactivity.contract

/**
 * pauseReason, displayStartTime and three allow flags are private, so outside code cannot read
 * them, yet they still count in equals, hashCode, toString and copy.
 */
data class TownActivityDetail(
    val activityCode: String,
    val activityName: String,
    val subtitle: String,
    val coverUrl: String,
    val phase: String,
    val phaseLabel: String,
    val paused: Boolean,
    private val pauseReason: String?,
    val phaseEndsAt: String?,
    private val displayStartTime: String,
    val participationStartTime: String,
    val participationEndTime: String,
    val redeemEndTime: String,
    private val allowSupply: Boolean,
    private val allowParticipate: Boolean,
    private val allowSubmit: Boolean,
    val allowRedeem: Boolean,
    val backgroundUrl: String,
    val theme: TownActivityTheme?,
    val participationMethods: List<TownActivityParticipationMethod>,
    val participationGuide: String,
)
