package com.dorbevan.tastytown.ui.login

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound one-argument reference; the name and signature strings must match
 * LoginViewModel.onRegisterConfirmPasswordChange exactly.
 */
internal class RegisterConfirmPasswordChangeRef(receiver: LoginViewModel) :
    FunctionReferenceImpl(
        1,
        receiver,
        LoginViewModel::class.java,
        "onRegisterConfirmPasswordChange",
        "onRegisterConfirmPasswordChange(Ljava/lang/String;)V",
        0
    ),
    (String) -> Unit {
    override fun invoke(password: String) {
        (receiver as LoginViewModel).onRegisterConfirmPasswordChange(password)
    }
}
