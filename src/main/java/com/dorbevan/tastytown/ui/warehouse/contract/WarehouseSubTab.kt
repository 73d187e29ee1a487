/*
 * Code and display label of one sub-tab listed under a tab code.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

data class WarehouseSubTab(
    val code: String,
    val label: String,
)
