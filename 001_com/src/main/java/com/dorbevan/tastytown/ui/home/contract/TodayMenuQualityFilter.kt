package com.dorbevan.tastytown.ui.home.contract

enum class TodayMenuQualityFilter {
    All,
}
