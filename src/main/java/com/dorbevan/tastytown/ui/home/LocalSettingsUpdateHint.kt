/*
 * Boolean composition local with no usable default: reading it outside a provider throws
 * IllegalStateException through error.
 */
package com.dorbevan.tastytown.ui.home

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalSettingsUpdateHint: ProvidableCompositionLocal<Boolean> = compositionLocalOf {
    error("LocalSettingsUpdateHint must be provided by the application shell")
}
