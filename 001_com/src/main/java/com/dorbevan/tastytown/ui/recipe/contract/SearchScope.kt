package com.dorbevan.tastytown.ui.recipe.contract

enum class SearchScope {
    Name,
    Feature,
    Street,
    Ingredient,
}
