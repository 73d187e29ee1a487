/*
 * Request body carrying one id, serialized under the key targetRestId despite being private.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class StaffMutationRequest(
    private val targetRestId: Long,
)
