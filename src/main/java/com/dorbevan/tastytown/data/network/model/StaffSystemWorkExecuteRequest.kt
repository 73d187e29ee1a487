/*
 * Serializable request body that carries a single task code, which is still encoded although it is
 * private.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffSystemWorkExecuteRequest(
    private val taskCode: String
)
