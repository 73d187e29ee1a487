/*
 * Serializable tag with four string fields, each falling back to an empty string when its key is
 * absent.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class WeatherPreferenceTagResponse private constructor(
    val code: String = "",
    val label: String = "",
    val color: String = "",
    val textColor: String = "",
) {
    /**
     * The primary constructor is private, so this public no-argument constructor is how callers
     * create one, with every field empty.
     */
    constructor() : this("", "", "", "")
}
