/*
 * Serializable request body whose only field identifies a task instance by Long id, not by code.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TaskClaimRequest(
    val taskInstanceId: Long
)
