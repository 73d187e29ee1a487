/*
 * Three states a reward claim can be in: Claimable, Claimed or Locked.
 */
package com.dorbevan.tastytown.ui.association.contract

enum class RewardClaimState {
    Claimable,
    Claimed,
    Locked,
}
