/*
 * Describes one ingredient row, pairing the amount needed per batch with the owned count; all
 * eight fields are required.
 */
package com.dorbevan.tastytown.ui.specialty.contract

data class SpecialtyCookIngredientItem(
    val id: String,
    val materialCode: String,
    val name: String,
    val needPerBatch: Int,
    val ownedCount: Int,
    val materialType: String,
    val foodLevel: Int,
    val iconUrl: String
)
