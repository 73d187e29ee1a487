package com.dorbevan.tastytown.ui.recipe.contract

enum class QualityTier {
    Normal,
    Feature,
    Superior,
    Excellent,
    Gold,
}
