package com.dorbevan.tastytown.ui.home.contract

enum class TodayMenuSearchScope {
    Name,
    Feature,
}
