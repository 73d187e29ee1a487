package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.runtime.MutableState

// Keeps the editor text in sync with the quantity clamped to its allowed range.
internal suspend fun clampQuantity(
    quantity: Int,
    minQuantity: Int,
    maxQuantity: Int,
    text: MutableState<String>
) {
    // coerceIn throws if minQuantity > maxQuantity; quantity 120 in 1..99 gives "99".
    val q = quantity.coerceIn(minQuantity, maxQuantity)
    if (text.value != q.toString()) {
        text.value = q.toString()
    }
}
