package com.dorbevan.tastytown.ui.medal.contract

data class MedalPrivateVisibilityUi(
    val label: String,
    val description: String,
)
