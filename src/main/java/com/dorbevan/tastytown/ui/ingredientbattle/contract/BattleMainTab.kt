/*
 * Four main battle tabs, each carrying the label text shown for it.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

enum class BattleMainTab(val label: String) {
    Signup("本期报名"),
    LastResult("上期结果"),
    History("乐斗往事"),
    Ranking("赛季冠军"),
}
