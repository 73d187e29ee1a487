/*
 * Keeps a quantity text field's string equal to the quantity clamped to 1..maxQuantity.
 */
package com.dorbevan.tastytown.ui.home.dialogs

import androidx.compose.runtime.MutableState

internal fun MutableState<String>.syncQuantityText(
    quantity: Int,
    maxQuantity: Int
) {
    val sanitizedQuantity = quantity.coerceIn(1, maxQuantity)
    // Writes only when the text differs. For example, quantity 0 with max 5 sets "1".
    if (value != sanitizedQuantity.toString()) {
        value = sanitizedQuantity.toString()
    }
}
