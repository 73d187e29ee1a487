package com.dorbevan.tastytown.ui.medal.contract

data class MedalDetailUpgradeTargetUi(
    val name: String,
)
