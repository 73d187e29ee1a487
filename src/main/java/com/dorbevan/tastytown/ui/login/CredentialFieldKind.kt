package com.dorbevan.tastytown.ui.login

/** Which credential a login-page field holds; it picks the input filter. */
enum class CredentialFieldKind { LoginAccount, LoginPassword, RegisterEmail, RegisterPassword, RegisterConfirmPassword }
