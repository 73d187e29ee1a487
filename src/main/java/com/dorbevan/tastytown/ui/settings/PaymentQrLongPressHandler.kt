/*
 * Handles long presses for one payment card: each long press passes the card's image URL to the
 * callback, and nothing happens when the card has no image URL.
 */
package com.dorbevan.tastytown.ui.settings

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.dorbevan.tastytown.ui.settings.state.SupportPaymentCardUi

private class PaymentQrLongPressHandler(
    private val onLongPressImage: (String) -> Unit,
    private val item: SupportPaymentCardUi
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures keeps listening until its pointer scope is cancelled, so repeated long
        // presses each fire.
        detectTapGestures(onLongPress = { item.imageUrl?.let(onLongPressImage) })
    }
}
