/*
 * Payment-method model; a missing imageUrl decodes to null, a missing enabled flag to true.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SupportPaymentMethodDto(
    val imageUrl: String? = null,
    val enabled: Boolean = true,
)
