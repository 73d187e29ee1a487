/*
 * Holds one dialog's decoded data as plain values, with no behaviour of its own.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the input decode as 1 for floorNo and seatNo,
 * 0 for the other numbers, and empty strings.
 */
@Serializable
data class PatrolWhiteMealDialogResponse(
    val floorNo: Int = 1,
    val seatNo: Int = 1,
    val targetRestId: Long = 0,
    val name: String = "",
    val avatarUrl: String = "",
    val avatarFrameUrl: String = "",
    val title: String = "",
    val durationText: String = "",
    val message: String = "",
    val confirmText: String = "",
    val profileText: String = "",
    val recoverableEnergy: Long = 0,
)
