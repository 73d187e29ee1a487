/*
 * Serializable body that names a single gift config id to claim.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SystemGiftClaimRequest(val configId: Long)
