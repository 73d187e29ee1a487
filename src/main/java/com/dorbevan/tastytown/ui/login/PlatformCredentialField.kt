package com.dorbevan.tastytown.ui.login

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Defaults to false unless an ancestor provides a value. As a static local, a change recomposes
 * the whole subtree.
 */
val LocalCredentialFieldsObscured: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { false }

// Account and e-mail fields share the e-mail filter; every other kind is filtered as a password.
fun CredentialFieldKind.filterInput(value: String): String =
    if (this == CredentialFieldKind.LoginAccount || this == CredentialFieldKind.RegisterEmail) {
        filterEmailInput(value)
    } else {
        filterPasswordInput(value)
    }
