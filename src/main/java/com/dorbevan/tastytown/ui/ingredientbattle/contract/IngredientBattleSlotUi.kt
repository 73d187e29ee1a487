package com.dorbevan.tastytown.ui.ingredientbattle.contract

/**
 * The icon and food fields default to empty strings, so an empty slot needs only index, level,
 * name and isUniversal.
 */
data class IngredientBattleSlotUi(
    val index: Int,
    val level: Int,
    val name: String,
    val isUniversal: Boolean,
    val isEmpty: Boolean = false,
    val iconCode: String = "",
    val foodCode: String = "",
    val iconUrl: String = ""
) {
    // Empty slots show "空"; otherwise the level prefixed by "万" (universal) or "普" (normal).
    fun getShortText(): String {
        // Empty is checked first, so an empty slot never shows its level.
        if (isEmpty) return "空"
        val rarity = if (isEmpty) "空" else if (isUniversal) "万" else "普"
        return "$rarity$level"
    }
}
