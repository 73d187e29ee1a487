package com.dorbevan.tastytown.ui.recipe.contract

enum class LearnedSubTab {
    All,
    Normal,
    Feature,
    Superior,
    Excellent,
    Gold,
}
