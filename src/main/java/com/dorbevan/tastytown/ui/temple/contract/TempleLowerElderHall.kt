/*
 * Lower elder hall state, where every field has a default so it can be built with no arguments.
 */
package com.dorbevan.tastytown.ui.temple.contract

/**
 * By default canEnter is true, levelEligible and canChallenge are false, and requiredLevel is 0.
 */
data class TempleLowerElderHall(
    val iconUrl: String = "",
    val title: String = "",
    val subtitle: String = "",
    val requiredLevel: Int = 0,
    val canEnter: Boolean = true,
    val levelEligible: Boolean = false,
    val canChallenge: Boolean = false,
    val status: String = "",
    val statusText: String = ""
)
