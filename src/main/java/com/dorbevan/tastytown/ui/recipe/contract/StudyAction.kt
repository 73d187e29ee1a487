package com.dorbevan.tastytown.ui.recipe.contract

enum class StudyAction {
    LEARN,
    UPGRADE,
}
