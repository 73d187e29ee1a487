package com.dorbevan.tastytown.ui.recipe.contract

enum class ShortageFlag {
    None,
    High35,
    Low12,
    Mystery,
}
