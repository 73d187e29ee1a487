package com.dorbevan.tastytown.ui.recipe.contract

enum class SearchScope(val label: String) {
    Name("菜名"),
    Feature("特色"),
    Street("菜系"),
    Ingredient("食材"),
}
