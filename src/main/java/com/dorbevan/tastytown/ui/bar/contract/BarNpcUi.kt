/*
 * Immutable UI fields for a character: name, title, portrait URL, tagline, footer.
 */
package com.dorbevan.tastytown.ui.bar.contract

data class BarNpcUi(
    val name: String,
    val title: String,
    val portraitUrl: String,
    val tagline: String,
    val footerText: String
)
