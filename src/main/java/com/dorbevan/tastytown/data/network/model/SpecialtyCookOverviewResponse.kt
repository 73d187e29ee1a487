/*
 * Models a specialty-cook overview; missing keys decode to zero or empty.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SpecialtyCookOverviewResponse(
    val bestCookedDaoCount: Int = 0,
    val recordIconUrl: String = "",
)
