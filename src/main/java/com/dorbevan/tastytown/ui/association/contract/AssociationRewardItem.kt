/*
 * Describes one item inside a reward: its id, display name and count.
 */
package com.dorbevan.tastytown.ui.association.contract

data class AssociationRewardItem(
    val itemId: String,
    val name: String,
    val count: Int,
)
