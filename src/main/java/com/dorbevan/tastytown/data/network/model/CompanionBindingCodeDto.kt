/*
 * Holds a binding code and its expiry; absent fields decode to null.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CompanionBindingCodeDto(
    val bindingCode: String? = null,
    val expiresAt: Long? = null,
)
