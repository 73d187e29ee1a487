/*
 * Request body holding one Boolean, which kotlinx.serialization encodes under the key locked.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FrontMenuBatchLockRequest(
    val locked: Boolean
)
