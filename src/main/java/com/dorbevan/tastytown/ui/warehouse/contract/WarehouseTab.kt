/*
 * Code and display label of one warehouse tab; its code keys subTabsByTabCode.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

data class WarehouseTab(
    val code: String,
    val label: String,
)
