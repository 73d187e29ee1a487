/*
 * Request body holding one Boolean, which kotlinx.serialization encodes under the key
 * includeLocked.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FrontMenuBatchUnlistRequest(
    val includeLocked: Boolean
)
