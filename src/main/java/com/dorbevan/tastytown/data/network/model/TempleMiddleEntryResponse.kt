/*
 * Describes one entry decoded from a network response by kotlinx.serialization; no field has a
 * default, so a payload missing any key fails to decode.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class TempleMiddleEntryResponse(
    val entryCode: String,
    val navigationType: String,
    val navigationTarget: String,
    val iconUrl: String,
    val title: String,
    val description: String,
    val footHint: String,
    val sortNo: Int,
    val ongoing: Boolean
)
