package com.dorbevan.tastytown.ui.home.contract

import com.dorbevan.tastytown.ui.recipe.contract.QualityTier

enum class TodayMenuManagePrimaryTab { CurrentMenu, AvailableRecipes }

enum class TodayMenuSearchScope(val label: String) { Name("菜名"), Feature("特点") }

enum class TodayMenuFeatureMatchMode(val label: String) { Any("任意"), All("全部") }

/** Quality filter of the menu lists; All has no tier. */
enum class TodayMenuQualityFilter(val tier: QualityTier?) {
    All(null),
    Normal(QualityTier.Normal),
    Feature(QualityTier.Feature),
    Superior(QualityTier.Superior),
    Excellent(QualityTier.Excellent),
    Gold(QualityTier.Gold),
}

enum class TodayMenuWeatherRating { Excellent, Good, Fair, Neutral, Weak }
