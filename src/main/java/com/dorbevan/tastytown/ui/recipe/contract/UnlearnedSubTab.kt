package com.dorbevan.tastytown.ui.recipe.contract

enum class UnlearnedSubTab {
    All,
    Learnable,
    Upgradable,
}
