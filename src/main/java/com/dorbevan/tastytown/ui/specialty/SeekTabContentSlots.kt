/*
 * Holds a RowScope lambda that draws nothing, filling one row slot with blank content.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Empty row content.
object SeekTabContentSlots {
    internal val emptyRowContent: @Composable RowScope.() -> Unit = {}
}
