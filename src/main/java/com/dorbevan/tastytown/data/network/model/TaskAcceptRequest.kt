/*
 * Serializable request body whose only field is the task code, sent as a string.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TaskAcceptRequest(
    val taskCode: String
)
