/*
 * A picker tab: code identifies it in list loads, and label is its display text.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

data class PickTab(
    val code: String,
    val label: String
)
