package com.dorbevan.tastytown.ui.login

internal class RegisterPasswordChangeRef(private val receiver: LoginViewModel) : (String) -> Unit {
    override fun invoke(password: String) {
        (receiver as LoginViewModel).onRegisterPasswordChange(password)
    }
}
