/*
 * Holds two separate RowScope lambdas, both drawing nothing, for row slots that must stay blank.
 */
package com.dorbevan.tastytown.ui.specialty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Empty row contents.
object LearnTabContentSlots {
    internal val emptyRowContent: @Composable RowScope.() -> Unit = {}

    internal val emptyRowContent2: @Composable RowScope.() -> Unit = {}
}
