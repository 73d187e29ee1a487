/*
 * Shared width rule for dialogs: padded at the sides, full width, capped at 420 dp.
 */
package com.dorbevan.tastytown.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Padding is applied first, so a 360 dp screen leaves 328 dp of dialog width.
 */
fun Modifier.townStandardDialogWidth(): Modifier =
    this
        .padding(horizontal = 16.dp)
        .widthIn(max = 420.dp)
        .fillMaxWidth()
