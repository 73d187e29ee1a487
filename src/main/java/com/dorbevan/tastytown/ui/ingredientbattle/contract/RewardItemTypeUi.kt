/*
 * Three reward item kinds: ingredient, universal ingredient and prop.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

enum class RewardItemTypeUi {
    Ingredient,
    UniversalIngredient,
    Prop,
}
