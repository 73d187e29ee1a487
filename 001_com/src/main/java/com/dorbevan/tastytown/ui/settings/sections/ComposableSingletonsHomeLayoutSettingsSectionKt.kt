package com.dorbevan.tastytown.ui.settings.sections

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal object `ComposableSingletons$HomeLayoutSettingsSectionKt` {
    // Empty composable content; it only skips its group when nothing changed.
    @Suppress("UNCHECKED_CAST")
    internal val `lambda$1756887866`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1756887866, false) { composer: Composer, changed: Int ->
            if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                // Skipping happens only when the low two bits of changed equal 2, meaning the
                // caller reported no change.
                composer.skipToGroupEnd()
            }
        } as Function2<Composer, Int, Unit>
}
