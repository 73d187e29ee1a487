/*
 * Serializable model holding only the new email address; nothing here checks its format.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserChangeEmailCodeRequest(
    val newEmail: String
)
