/*
 * Pairs a tag code with its label and color strings, with no defaults.
 */
package com.dorbevan.tastytown.ui.home.contract

data class WeatherPreferenceTag(
    val code: String,
    val label: String,
    val color: String,
    val textColor: String,
)
