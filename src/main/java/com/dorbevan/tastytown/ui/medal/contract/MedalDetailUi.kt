/*
 * Holds the data a medal detail view shows and derives display helpers from it: a duration state,
 * the buffs as one text, and an upgrade-target line.
 */
package com.dorbevan.tastytown.ui.medal.contract

import org.jetbrains.compose.resources.DrawableResource

data class MedalDetailUi(
    val medalCode: String,
    val name: String,
    val icon: DrawableResource,
    val iconUrl: String,
    val rarity: MedalRarity,
    val category: MedalCategory,
    val acquireState: MedalAcquireState,
    val description: String,
    val acquireRoutes: List<MedalDetailAcquireRouteUi>,
    val currentBuffs: List<String>,
    val upgradeFrom: MedalDetailMedalSummaryUi?,
    val upgradeTarget: MedalDetailUpgradeTargetUi?,
    val validityType: MedalValidityType?,
    val expireAt: String?,
    val acquiredAt: String?,
    val ownerCount: Long?,
    val wallState: MedalWallState,
    val privateVisibility: MedalPrivateVisibilityUi?,
    val statusHint: String?,
) {
    /**
     * A null or any non-Duration validity counts as Permanent; a Duration medal is ExpiredLimited
     * only when acquireState is Expired, otherwise ActiveLimited.
     */
    val durationState: MedalDurationState
        get() = if (validityType != MedalValidityType.Duration) {
            MedalDurationState.Permanent
        } else if (acquireState == MedalAcquireState.Expired) {
            MedalDurationState.ExpiredLimited
        } else {
            MedalDurationState.ActiveLimited
        }

    /**
     * One buff per line; an empty list gives an empty string.
     */
    val effectText: String
        get() = currentBuffs.joinToString("\n")

    /**
     * Empty when there is no upgrade target; otherwise the target's name after a fixed label.
     */
    val upgradeTargetText: String
        get() = upgradeTarget?.let { "目标勋章：${it.name}" }.orEmpty()
}
