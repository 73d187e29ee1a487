/*
 * Immutable pair of a remembered login account and its password.
 */
package com.dorbevan.tastytown.ui.login

data class RememberedLoginCredentials(
    val account: String,
    val password: String,
)
