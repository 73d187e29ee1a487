/*
 * Declares three plain enum constants with no fields or behaviour attached.
 */
package com.dorbevan.tastytown.ui.battle

/** 比赛主视觉的报名状态：已报名、可报名、报名已截止未报名。 */
internal enum class ContestHeroState {
    Signed,
    Unsigned,
    ClosedUnsigned,
}
