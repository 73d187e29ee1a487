package com.dorbevan.tastytown.ui.home.contract

enum class TodayMenuFeatureMatchMode(val apiValue: String) {
    Any("any"),
    All("all"),
}
