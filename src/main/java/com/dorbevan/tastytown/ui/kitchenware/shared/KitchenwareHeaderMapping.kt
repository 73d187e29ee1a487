/*
 * Turns the battle item model and the enhance item model into the shared header model by copying
 * the fields they have in common. The one real conversion is the enhance item's rating, which
 * arrives as text.
 */
package com.dorbevan.tastytown.ui.kitchenware.shared

import com.dorbevan.tastytown.ui.battle.contract.KitchenwareItem
import com.dorbevan.tastytown.ui.battle.contract.KitchenwareRating
import com.dorbevan.tastytown.ui.kitchenware.state.KitchenwareEnhanceItemUi

fun KitchenwareItem.toKitchenwareHeaderUi(): KitchenwareHeaderUi {
    return KitchenwareHeaderUi(
        id = id,
        name = name,
        iconUrl = iconUrl,
        level = level,
        quality = quality,
        rating = rating,
        totalAttrPoints = totalAttrPoints,
    )
}

fun KitchenwareEnhanceItemUi.toKitchenwareHeaderUi(): KitchenwareHeaderUi {
    // The rating text is trimmed and upper-cased before it is compared with the enum entry names,
    // so padded or lower-case text still matches. Text that matches no entry falls back to D.
    return KitchenwareHeaderUi(
        id = id,
        name = name,
        iconUrl = iconUrl,
        level = level,
        quality = quality,
        rating = KitchenwareRating.entries.firstOrNull { it.name == rating.trim().uppercase() } ?: KitchenwareRating.D,
        totalAttrPoints = totalAttrPoints,
    )
}
