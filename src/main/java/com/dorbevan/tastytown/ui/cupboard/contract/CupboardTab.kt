package com.dorbevan.tastytown.ui.cupboard.contract

/** category is the server's cupboard category number (1-5 the ingredient levels, 6 mystery, 7 other). */
enum class CupboardTab(val category: Int) {
    Level1(1),
    Level2(2),
    Level3(3),
    Level4(4),
    Level5(5),
    Mystery(6),
    Other(7),
    Unknown(0),
}

/** The ingredient level a LevelN tab holds; null for the other tabs. */
fun CupboardTab.levelOrNull(): Int? = when (this) {
    CupboardTab.Level1 -> 1
    CupboardTab.Level2 -> 2
    CupboardTab.Level3 -> 3
    CupboardTab.Level4 -> 4
    CupboardTab.Level5 -> 5
    else -> null
}
