package com.dorbevan.tastytown.ui.medal.contract

enum class MedalAcquireState {
    Owned,
    Expired,
}
