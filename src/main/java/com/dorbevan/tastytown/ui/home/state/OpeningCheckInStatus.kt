/*
 * Two states for whether the opening check-in has been signed.
 */
package com.dorbevan.tastytown.ui.home.state

enum class OpeningCheckInStatus {
    UNSIGNED,
    SIGNED,
}
