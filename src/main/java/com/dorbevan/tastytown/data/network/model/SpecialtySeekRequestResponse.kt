/*
 * Decodes a message and a dialog, and the defaults let either field be missing from the JSON.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtySeekRequestResponse(
    val message: String = "",
    val dialog: SpecialtySeekDialogResponse = SpecialtySeekDialogResponse()
)
