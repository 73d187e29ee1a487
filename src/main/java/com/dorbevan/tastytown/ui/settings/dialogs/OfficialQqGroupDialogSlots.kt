package com.dorbevan.tastytown.ui.settings.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each val is created once when this object loads, so every recomposition reuses the same lambda
 * instance.
 */
internal object OfficialQqGroupDialogSlots {

    /**
     * Label for the copy-group-number button, styled from the theme's labelLarge.
     */
    internal val copyGroupNumberButtonLabel: @Composable RowScope.() -> Unit = { Text("复制群号", style = MaterialTheme.typography.labelLarge)
        }

}
