package com.dorbevan.tastytown.ui.components.input

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.KeyboardActionHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

import com.dorbevan.tastytown.getPlatform

/**
 * Returns an action that dismisses the keyboard by clearing focus.
 * It does nothing on platforms other than iOS.
 */
@Composable
fun rememberDismissKeyboard(): () -> Unit {
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val isIos = getPlatform().netHeader == "ios"
    return remember(focusManager, keyboard, isIos) {
        {
            if (isIos) {
                // With force = true, focus is cleared even if the focused element would otherwise
                // refuse to give it up.
                focusManager.clearFocus(force = true)
            }
        }
    }
}

@Composable
fun keyboardDismissAction(action: () -> Unit): () -> Unit {
    val dismiss = rememberDismissKeyboard()
    return remember(dismiss, action) {
        {
            // Dismissal runs before the action, so the action sees focus already cleared on iOS;
            // elsewhere only the action runs.
            dismiss()
            action()
        }
    }
}

/**
 * Adjusts keyboard options per platform: on web numeric keyboards become
 * decimal ones, on iOS the IME action is set to Done.
 */
@Composable
fun rememberTownKeyboardOptions(
    options: KeyboardOptions = KeyboardOptions.Default,
    isOneTimeCode: Boolean = false
): KeyboardOptions {
    val platform = getPlatform()
    if (platform.isWeb) {
        val keyboardType = options.keyboardType
        if (keyboardType == KeyboardType.Number || keyboardType == KeyboardType.NumberPassword) {
            return options.copy(keyboardType = KeyboardType.Decimal)
        }
        return options
    }

    if (platform.netHeader != "ios") return options

    val keyboardType = options.keyboardType
    val compactIosKeypad = keyboardType == KeyboardType.Number ||
        keyboardType == KeyboardType.NumberPassword ||
        keyboardType == KeyboardType.Decimal ||
        keyboardType == KeyboardType.Phone

    if (compactIosKeypad || isOneTimeCode) rememberDismissKeyboard()

    // On iOS every keyboard type gets Done, not only the numeric keypads.
    return options.copy(imeAction = ImeAction.Done)
}

/**
 * On iOS, a keyboard action that dismisses the keyboard; null elsewhere.
 */
@Composable
fun rememberTownKeyboardAction(): KeyboardActionHandler? {
    // Composable calls happen only on iOS, which relies on the platform check giving the same
    // answer on every composition.
    if (getPlatform().netHeader != "ios") return null
    val dismiss = rememberDismissKeyboard()
    return remember(dismiss) { KeyboardActionHandler { dismiss() } }
}

/**
 * On iOS, dismisses the keyboard on taps that no other element consumed.
 * Other platforms get the modifier unchanged.
 */
fun Modifier.dismissKeyboardOnBackgroundTap(): Modifier = composed {
    if (getPlatform().netHeader != "ios") return@composed this
    val dismiss = rememberDismissKeyboard()
    pointerInput(dismiss) {
        awaitEachGesture {
            // Listens in the Final pass and accepts consumed downs, so child elements handle the
            // tap first and the result is checked afterwards.
            val firstDown = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Final)
            // A tap that a child, such as a button or text field, already consumed leaves the
            // keyboard open.
            if (firstDown.isConsumed) return@awaitEachGesture
            val upOrCancel = waitForUpOrCancellation(pass = PointerEventPass.Final)
            // Null means the gesture was cancelled, so only a clean, unconsumed release dismisses.
            if (upOrCancel != null && !upOrCancel.isConsumed) dismiss()
        }
    }
}

/**
 * On iOS, dismisses the keyboard when this element leaves composition while
 * it is focused. Other platforms get the modifier unchanged.
 */
fun Modifier.dismissKeyboardOnDispose(): Modifier = composed {
    if (getPlatform().netHeader != "ios") return@composed this
    val dismiss = rememberDismissKeyboard()
    // Focus is held in state so that onDispose reads the value current at disposal, not the one
    // captured when the effect started.
    var focused by remember { mutableStateOf(false) }
    DisposableEffect(dismiss) {
        onDispose { if (focused) dismiss() }
    }.let { onFocusChanged { focused = it.isFocused } }
}
