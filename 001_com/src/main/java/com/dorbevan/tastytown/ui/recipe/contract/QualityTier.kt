package com.dorbevan.tastytown.ui.recipe.contract

/** Dish quality tiers; level is the server's quality number. */
enum class QualityTier(val level: Int) { Normal(1), Feature(2), Superior(3), Excellent(4), Gold(5) }
