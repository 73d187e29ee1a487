/*
 * Home-screen helpers that map each QualityTier to its today-menu label and check facility slots
 * for an active darts trophy.
 */
package com.dorbevan.tastytown.ui.home.contract

import com.dorbevan.tastytown.ui.recipe.contract.QualityTier

val QualityTier.todayMenuLabel: String
    get() = when (this) {
        QualityTier.Normal -> "普通"
        QualityTier.Feature -> "特色"
        QualityTier.Superior -> "上品"
        QualityTier.Excellent -> "极品"
        QualityTier.Gold -> "金牌"
    }

/**
 * 是否有已安装且未过期的飞镖大赛奖杯；设施类型为空时按名称匹配。
 */
fun List<FacilitySlotUi>.hasActiveDartsTrophy(): Boolean {
    // An empty list gives false; the name fallback applies only when facilityType is blank.
    return any {
        it.installed &&
            !it.expired &&
            (it.facilityType == "DARTS_TROPHY" ||
                (it.facilityType.isBlank() && it.name == "飞镖大赛奖杯(金)"))
    }
}
