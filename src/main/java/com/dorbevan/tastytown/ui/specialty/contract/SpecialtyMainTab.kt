package com.dorbevan.tastytown.ui.specialty.contract

/** The specialty screen's main tabs, in rail order. */
enum class SpecialtyMainTab(val label: String) {
    Learn("学习"),
    Seek("求学"),
    Cook("烹制"),
    Classroom("教室"),
}
