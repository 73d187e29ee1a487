/*
 * Five states the last-period result view can show, from claimable reward to unsettled.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

enum class LastResultStatusUi {
    RewardAvailable,
    NoRewardCanTaunt,
    NoRewardNoTaunt,
    NotParticipated,
    NoSettledResult,
}
