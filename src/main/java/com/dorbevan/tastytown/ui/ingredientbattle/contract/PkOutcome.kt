/*
 * Three possible outcomes of a single match: win, lose or draw.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

enum class PkOutcome {
    Win,
    Lose,
    Draw,
}
