/*
 * Holds fixed, fully opaque Compose colors for the forgot-password screen's borders, action text,
 * primary button and success card.
 */
package com.dorbevan.tastytown.ui.login

import androidx.compose.ui.graphics.Color

/** Forgot password palette. */
object ForgotPasswordPalette {
    val Border = Color(0xFFE3C89A)
    val ActionText = Color(0xFF9C6313)
    val PrimaryButtonBg = Color(0xFFD9AC52)
    val PrimaryButtonText = Color(0xFFFFFCF4)
    val SuccessCardBg = Color(0xFFFFF6E7)
    val SuccessCardBorder = Color(0xFFE7D1A4)
}
