/*
 * Holds one title entry for display and derives three flags from its state alone, so they stay
 * consistent with it after any copy.
 */
package com.dorbevan.tastytown.ui.title.state

data class RestaurantTitleItemUi(
    val titleCode: String,
    val titleType: String,
    val titleName: String,
    val styleCode: String,
    val description: String,
    val categoryName: String,
    val state: RestaurantTitleItemState,
    val validityType: String,
    val expireAt: String
) {
    val valid: Boolean
        get() = state == RestaurantTitleItemState.VALID || state == RestaurantTitleItemState.EQUIPPED

    val equipped: Boolean
        get() = state == RestaurantTitleItemState.EQUIPPED

    /**
     * An equipped title is valid but cannot be equipped again.
     */
    val canEquip: Boolean
        get() = valid && !equipped
}
