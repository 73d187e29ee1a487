package com.dorbevan.tastytown.ui.home.contract

enum class TodayMenuFeatureMatchMode {
    Any,
    All,
}
