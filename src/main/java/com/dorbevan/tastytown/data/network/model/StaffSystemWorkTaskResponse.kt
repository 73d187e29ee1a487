/*
 * Holds one work task decoded by kotlinx.serialization, where any field absent from the payload
 * takes its default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * With every field missing, this decodes as an enabled, executable task requiring level 1 with
 * status AVAILABLE.
 */
@Serializable
data class StaffSystemWorkTaskResponse(
    val taskCode: String = "",
    val name: String = "",
    val desc: String = "",
    val iconUrl: String = "",
    val requiredLevel: Int = 1,
    val enabled: Boolean = true,
    val canExecute: Boolean = true,
    val workStatus: String = "AVAILABLE",
    val workStatusText: String = "去打工"
)
