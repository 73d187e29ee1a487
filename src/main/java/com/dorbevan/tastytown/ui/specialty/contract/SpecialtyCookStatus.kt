/*
 * Three cookability states for a recipe, listed from uncookable to cookable.
 */
package com.dorbevan.tastytown.ui.specialty.contract

enum class SpecialtyCookStatus {
    Uncookable,
    MissingOneIngredient,
    Cookable,
}
