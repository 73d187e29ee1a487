package com.dorbevan.tastytown.ui.medal.contract

enum class MedalValidityType {
    Duration,
    Permanent,
}
