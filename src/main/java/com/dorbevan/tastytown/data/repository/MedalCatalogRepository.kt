/*
 * Serves the medal catalog screens by turning each MedalCatalogApi call into an ApiResult holding
 * UI models. Every method passes envelopeResult three things: a fixed failure text, a lambda that
 * makes the network call, and a lambda that maps the returned payload. The class has no fields, so
 * calls share no state and need no particular order.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.MedalCatalogApi
import com.dorbevan.tastytown.data.network.mapper.toExplanationContent
import com.dorbevan.tastytown.data.network.mapper.toMedalCatalogDetailDialogUi
import com.dorbevan.tastytown.data.network.mapper.toMedalCatalogItemUi
import com.dorbevan.tastytown.data.network.mapper.toMedalOverviewUi
import com.dorbevan.tastytown.data.network.mapper.toMedalPublicWallItemUi
import com.dorbevan.tastytown.data.network.mapper.toMedalWallOrderData
import com.dorbevan.tastytown.data.network.mapper.toPublicWallMedalUi
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogDetailDialogUi
import com.dorbevan.tastytown.ui.medal.contract.MedalCatalogItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalOverviewUi
import com.dorbevan.tastytown.ui.medal.contract.MedalPublicWallItemUi
import com.dorbevan.tastytown.ui.medal.contract.MedalReadOnlyDetailUi
import com.dorbevan.tastytown.ui.medal.contract.MedalWallSortOption

/**
 * 勋章图鉴：总览、分页列表、规则、详情与领取、上墙与下墙、墙面排序，以及其他餐馆公开的勋章墙。
 * joinWall and removeFromWall here answer with the detail dialog; the extensions of the same
 * name beside this file hand back the raw envelope.
 */
class MedalCatalogRepository {
    suspend fun getPage(): ApiResult<MedalOverviewUi> =
        envelopeResult("获取勋章图鉴失败", { MedalCatalogApi.getPage() }) { it.toMedalOverviewUi() }

    suspend fun getList(
        page: Int,
        statusFilter: String,
        rarity: String?,
        category: String?,
        sort: String,
    ): ApiResult<MedalCatalogListData> =
        envelopeResult("获取勋章列表失败", { MedalCatalogApi.getList(page, statusFilter, rarity, category, sort) }) {
            // Keeps the server's page index and total page count beside the mapped medals, and an
            // empty medals list gives an empty item list.
            MedalCatalogListData(it.pageIndex, it.totalPages, it.medals.map { medal -> medal.toMedalCatalogItemUi() })
        }

    suspend fun getRules(): ApiResult<ExplanationContent> =
        envelopeResult("获取勋章规则失败", { MedalCatalogApi.getRules() }) { it.toExplanationContent() }

    suspend fun getDetail(medalCode: String): ApiResult<MedalCatalogDetailDialogUi> =
        envelopeResult("获取勋章详情失败", { MedalCatalogApi.getDetail(medalCode) }) { it.toMedalCatalogDetailDialogUi() }

    /**
     * Claiming maps its response with the same detail-dialog mapper as getDetail, so the result
     * has the same shape.
     */
    suspend fun claim(medalCode: String): ApiResult<MedalCatalogDetailDialogUi> =
        envelopeResult("领取勋章失败", { MedalCatalogApi.claim(medalCode) }) { it.toMedalCatalogDetailDialogUi() }

    /**
     * The wall calls also answer with the full detail dialog model rather than a bare success
     * flag.
     */
    suspend fun joinWall(medalCode: String): ApiResult<MedalCatalogDetailDialogUi> =
        envelopeResult("加入勋章墙失败", { MedalCatalogApi.joinWall(medalCode) }) { it.toMedalCatalogDetailDialogUi() }

    suspend fun removeFromWall(medalCode: String): ApiResult<MedalCatalogDetailDialogUi> =
        envelopeResult("移出勋章墙失败", { MedalCatalogApi.removeFromWall(medalCode) }) { it.toMedalCatalogDetailDialogUi() }

    suspend fun getWallOrder(): ApiResult<MedalWallOrderData> =
        envelopeResult("获取勋章墙排序失败", { MedalCatalogApi.getWallOrder() }) { it.toMedalWallOrderData() }

    suspend fun getWallOrderItems(medalCodes: List<String>): ApiResult<List<MedalCatalogItemUi>> =
        envelopeResult("获取勋章墙勋章失败", { MedalCatalogApi.getWallOrderItems(medalCodes) }) {
            // Items follow the order of the response's medals list, which this code does not match
            // against medalCodes.
            it.medals.map { medal -> medal.toMedalCatalogItemUi() }
        }

    /**
     * Only the sort option's code string is sent, while wallRevision and the ordered codes go
     * through unchanged; the reply maps the same way as getWallOrder.
     */
    suspend fun saveWallOrder(wallRevision: String, sortMode: MedalWallSortOption, orderedMedalCodes: List<String>): ApiResult<MedalWallOrderData> =
        envelopeResult("保存勋章墙排序失败", { MedalCatalogApi.saveWallOrder(wallRevision, sortMode.code, orderedMedalCodes) }) {
            it.toMedalWallOrderData()
        }

    /**
     * A null targetRestId is forwarded to the API as null, and each wall item is mapped one by
     * one.
     */
    suspend fun getPublicWall(targetRestId: Long?): ApiResult<List<MedalPublicWallItemUi>> =
        envelopeResult("获取勋章墙失败", { MedalCatalogApi.getPublicWall(targetRestId) }) {
            it.items.map { item -> item.toMedalPublicWallItemUi() }
        }

    suspend fun getPublicWallDetail(medalCode: String, targetRestId: Long?): ApiResult<MedalReadOnlyDetailUi> =
        envelopeResult("获取勋章详情失败", { MedalCatalogApi.getPublicWallDetail(medalCode, targetRestId) }) {
            // Public wall detail maps to the read-only detail model, not the dialog model that
            // getDetail returns.
            it.toPublicWallMedalUi()
        }
}
