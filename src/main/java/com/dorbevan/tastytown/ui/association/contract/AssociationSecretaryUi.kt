/*
 * Holds a secretary's name, speech line and icon URL; the URL defaults to empty.
 */
package com.dorbevan.tastytown.ui.association.contract

data class AssociationSecretaryUi(
    val name: String,
    val speech: String,
    val iconUrl: String = "",
)
