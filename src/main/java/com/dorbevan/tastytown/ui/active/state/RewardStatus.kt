package com.dorbevan.tastytown.ui.active.state

enum class RewardStatus {
    Locked,
    Claimable,
    Claimed,
}
