/*
 * Serializable progress text and rate; JSON missing either field decodes to that field's default.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class MedalCatalogProgressResponse private constructor(
    val text: String = "",
    val rate: Double = 0.0
) {
    /**
     * This is the only public way to construct one, and it yields the empty defaults.
     */
    constructor() : this("", 0.0)
}
