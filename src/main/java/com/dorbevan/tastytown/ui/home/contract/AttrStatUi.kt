/*
 * One attribute row: its total, its kitchenware bonus, and whether it is allocatable.
 */
package com.dorbevan.tastytown.ui.home.contract

data class AttrStatUi(
    val key: AttrKey,
    val label: String,
    val total: Int,
    val kitchenwareBonus: Int,
    val allocatable: Boolean,
)
