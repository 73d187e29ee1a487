/*
 * Pairs a page code with string parameters; when either field is absent, it decodes as an empty
 * string or an empty map.
 */
package com.dorbevan.tastytown.data.network.model.common

import kotlinx.serialization.Serializable

@Serializable
data class PageJumpTargetResponse(
    val pageCode: String = "",
    val params: Map<String, String> = emptyMap(),
)
