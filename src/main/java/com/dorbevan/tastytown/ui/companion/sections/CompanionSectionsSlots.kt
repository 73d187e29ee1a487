package com.dorbevan.tastytown.ui.companion.sections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * One shared lambda instance, so the button receives the same label reference on every
 * recomposition.
 */
internal object CompanionSectionsSlots {
    /** Label content of the "regenerate" text button. */
    val regenerateLabel: @Composable RowScope.() -> Unit = {
        Text("\u91cd\u65b0\u751f\u6210", style = MaterialTheme.typography.labelMedium)
    }
}
