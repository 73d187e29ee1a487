/*
 * Success result text: a title, a list of gained entries, and from/to string pairs for quality and
 * rating, with no defaults.
 */
package com.dorbevan.tastytown.ui.kitchenware.state

data class OnceSuccessUi(
    val title: String,
    val gained: List<String>,
    val qualityFrom: String,
    val qualityTo: String,
    val ratingFrom: String,
    val ratingTo: String
)
