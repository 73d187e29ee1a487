/*
 * Disposes the wrapped LoginViewModel when Compose ends the disposable effect that returned this.
 */
package com.dorbevan.tastytown.ui.login

import androidx.compose.runtime.DisposableEffectResult

class LoginViewModelDisposable(
    private val vm: LoginViewModel
) : DisposableEffectResult {
    override fun dispose() {
        vm.dispose()
    }
}
