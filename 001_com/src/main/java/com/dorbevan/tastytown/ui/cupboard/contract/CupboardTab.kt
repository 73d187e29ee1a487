package com.dorbevan.tastytown.ui.cupboard.contract

enum class CupboardTab {
    Level1,
    Level2,
    Level3,
    Level4,
    Level5,
    Mystery,
    Other,
    Unknown,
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
