/*
 * Serializable presentation payload pairing a template string with assets and copy; the palette
 * falls back to its default instance when the input omits it.
 */
package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GoodDayPresentationDto(
    val template: String,
    val assets: GoodDayAssetsDto,
    val copy: GoodDayCopyDto,
    val palette: GoodDayPaletteDto = GoodDayPaletteDto()
)
