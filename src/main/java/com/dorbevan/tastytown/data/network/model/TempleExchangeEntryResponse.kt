/*
 * Holds one decoded exchange entry, with its leading part nested as TempleExchangeLeadingResponse.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

/**
 * Only activityCode has a default, so it alone may be missing from the input and then decodes as
 * null.
 */
@Serializable
data class TempleExchangeEntryResponse(
    val exchangeCode: String,
    val versionNo: Int,
    val leading: TempleExchangeLeadingResponse,
    val title: String,
    val subtitle: String,
    val activityCode: String? = null,
)
