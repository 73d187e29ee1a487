/*
 * Decorates a text field by centering its inner input, both horizontally and vertically, inside a
 * box that fills the field's full size.
 */
package com.dorbevan.tastytown.ui.home.shared

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object GoodsQuantityFieldDecorator : TextFieldDecorator {
    @Composable
    override fun Decoration(
        innerTextField: @Composable () -> Unit,
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // innerTextField is the editable text itself, so leaving this call out would show no
            // input.
            innerTextField()
        }
    }
}
