/*
 * Describes one selectable choice by its code, display label and image URL.
 */
package com.dorbevan.tastytown.ui.bar.state

data class BarRpsChoiceUi(
    val choiceCode: String,
    val label: String,
    val imageUrl: String
)
