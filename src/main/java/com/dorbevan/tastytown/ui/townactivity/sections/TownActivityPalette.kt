/*
 * Makes the activity colours from LocalTownActivityColors readable by any section composable
 * without passing a palette down.
 */
package com.dorbevan.tastytown.ui.townactivity.sections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.dorbevan.tastytown.ui.townactivity.theme.LocalTownActivityColors
import com.dorbevan.tastytown.ui.townactivity.theme.TownActivityColors

/** The activity colours that TownActivityScreen provides to its sections. */
internal val townActivityPalette: TownActivityColors
    /**
     * ReadOnlyComposable fits here because the getter only reads the composition local and emits
     * nothing.
     */
    @Composable @ReadOnlyComposable get() = LocalTownActivityColors.current
