/*
 * Computes how far the experience bar has filled within the current restaurant level, as a
 * fraction from 0 to 1, using a fixed table of level start values.
 */
package com.dorbevan.tastytown.ui.home.util

import kotlin.math.max

/**
 * Entry i is the experience at which level i + 1 starts, and the 94 ascending entries cover levels
 * 1 to 94.
 */
private val restaurantLevelStartExperienceTable = longArrayOf(
    0L, 4L, 23L, 87L, 249L, 586L, 1205L, 2244L, 3875L, 6307L,
    9788L, 14606L, 21093L, 29626L, 40628L, 54573L, 71983L, 93433L, 119553L, 151026L,
    188594L, 233056L, 285272L, 346162L, 416709L, 497961L, 591030L, 697096L, 817406L, 953276L,
    1106093L, 1277315L, 1468473L, 1681173L, 1917095L, 2177996L, 2465710L, 2782149L, 3129306L, 3509254L,
    3924147L, 4376222L, 4867801L, 5401290L, 5979181L, 6604052L, 7278570L, 8005491L, 8787659L, 9628011L,
    10529574L, 11495468L, 12528908L, 13633201L, 14811750L, 16068056L, 17405715L, 18828423L, 20339973L, 21944259L,
    23945275L, 26347117L, 29153983L, 32370174L, 36000096L, 40048259L, 44519278L, 49417875L, 54748880L, 60517231L,
    66727973L, 73386263L, 80497367L, 88066663L, 96099640L, 104601901L, 113579161L, 123037251L, 132982115L, 143419815L,
    154356528L, 165798548L, 177752288L, 190224279L, 203221172L, 216749738L, 230816868L, 245429576L, 260594997L, 276320390L,
    292613137L, 309480744L, 326930843L, 344971191L,
)

internal fun restaurantLevelProgressFraction(
    currentExperience: Int,
    currentLevel: Int,
    nextLevelStartExperience: Int,
): Float {
    // Levels outside 1..94 are clamped, so level 0 reads entry 0 and level 200 reads the last
    // entry.
    val levelIndex = currentLevel.coerceIn(1, restaurantLevelStartExperienceTable.size) - 1
    val levelStart = restaurantLevelStartExperienceTable[levelIndex]
    val derivedNextStart = max(nextLevelStartExperience.toLong(), levelStart + 1L)
    // Level 3 starts at 23, so with a next start of 87 the span is 63. Then 55 experience gives
    // 32/63, about 0.51, and anything from 86 up gives 1.
    val levelSpan = (derivedNextStart - 1L - levelStart).coerceAtLeast(1L).toDouble()
    val currentProgress = currentExperience.coerceAtLeast(0).toLong() - levelStart
    val fraction = currentProgress.toDouble() / levelSpan
    return fraction.coerceIn(0.0, 1.0).toFloat()
}
