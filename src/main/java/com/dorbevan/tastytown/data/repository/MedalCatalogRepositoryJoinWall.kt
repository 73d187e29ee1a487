/*
 * Extension on MedalCatalogRepository that passes the medal code straight to
 * MedalCatalogApi.joinWall and returns its Envelope as is, with no added state.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.MedalCatalogApi
import com.dorbevan.tastytown.data.network.model.MedalDetailResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

suspend fun MedalCatalogRepository.joinWall(code: String): Envelope<MedalDetailResponse> = MedalCatalogApi.joinWall(code)
