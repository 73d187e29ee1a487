package com.dorbevan.tastytown.ui.medal.contract

data class MedalDetailMedalSummaryUi(
    val name: String,
)
