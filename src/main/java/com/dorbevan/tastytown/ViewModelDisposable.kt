/*
 * Compose effect result that disposes the home view model when the effect is disposed.
 */
package com.dorbevan.tastytown

import androidx.compose.runtime.DisposableEffectResult
import com.dorbevan.tastytown.ui.home.HomeViewModel

class ViewModelDisposable(
    private val vm: HomeViewModel
) : DisposableEffectResult {
    override fun dispose() {
        vm.dispose()
    }
}
