/*
 * Signup window states; submitSignup only sends a signup while the status is Open.
 */
package com.dorbevan.tastytown.ui.ingredientbattle.contract

enum class SignupWindowStatus {
    NoPeriod,
    Open,
    Paused,
    Closed,
}
