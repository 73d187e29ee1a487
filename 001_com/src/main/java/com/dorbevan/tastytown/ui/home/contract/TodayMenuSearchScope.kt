package com.dorbevan.tastytown.ui.home.contract

enum class TodayMenuSearchScope(val apiValue: String) {
    Name("name"),
    Feature("feature"),
}
