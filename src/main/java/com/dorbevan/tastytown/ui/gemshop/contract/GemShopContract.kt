/*
 * Converts a refine dialog into two requirement rows, gem crystal first and essence second, so
 * costs can be compared with holdings.
 */
package com.dorbevan.tastytown.ui.gemshop.contract

/**
 * Owned Int counts widen to Long, and canAcquire keeps its default true for both rows.
 */
fun buildRefineRequirements(dialog: GemRefineDialogUi): List<GemRefineRequirementUi> = listOf(
    GemRefineRequirementUi(
        id = "gem_crystal",
        name = "宝石结晶",
        imageUrl = dialog.refineOption.crystalImageUrl,
        required = dialog.crystalCost,
        owned = dialog.wallet.gemCrystal.toLong(),
    ),
    GemRefineRequirementUi(
        id = "gem_essence",
        name = dialog.refineOption.essenceName,
        imageUrl = dialog.refineOption.imageUrl,
        required = dialog.essenceCost,
        owned = dialog.refineOption.essenceOwned.toLong(),
    ),
)
