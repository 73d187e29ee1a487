package com.dorbevan.tastytown.ui.recipe.contract

/**
 * Recipe quality tiers from lowest to highest; level is the server's quality number.
 */
enum class QualityTier(val level: Int) {
    Normal(1),
    Feature(2),
    Superior(3),
    Excellent(4),
    Gold(5),
}
