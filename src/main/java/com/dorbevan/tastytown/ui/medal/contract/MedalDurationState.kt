package com.dorbevan.tastytown.ui.medal.contract

enum class MedalDurationState {
    Permanent,
    ExpiredLimited,
    ActiveLimited,
}
