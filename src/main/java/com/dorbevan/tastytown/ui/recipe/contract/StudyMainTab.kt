package com.dorbevan.tastytown.ui.recipe.contract

enum class StudyMainTab {
    Unlearned,
    Learned,
    SpecialDish,
}
