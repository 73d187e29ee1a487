/*
 * Wraps the shop endpoints as suspend calls on the shared client from AppDI, and each call returns
 * the reply as an Envelope of a typed response. The read calls go through getEnvelope with query
 * parameters, and only the purchase goes through postEnvelope with a request body. The object
 * keeps no state, so the calls can be made in any order.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.ShopBazaarPageResponse
import com.dorbevan.tastytown.data.network.model.ShopGlobalPurchasePreviewResponse
import com.dorbevan.tastytown.data.network.model.ShopGoodsDetailResponse
import com.dorbevan.tastytown.data.network.model.ShopGoodsListResponse
import com.dorbevan.tastytown.data.network.model.ShopPageResponse
import com.dorbevan.tastytown.data.network.model.ShopPurchasePreviewResponse
import com.dorbevan.tastytown.data.network.model.ShopPurchaseRequest
import com.dorbevan.tastytown.data.network.model.ShopPurchaseResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

object ShopApi {
    suspend fun getBazaarPage(activityCode: String?): Envelope<ShopBazaarPageResponse> {
        return AppDI.http.getEnvelope("/api/v1/shop/bazaar/page") {
            // The let already skips a null activityCode, so the page is requested without that
            // filter.
            activityCode?.let { parameter("activityCode", it) }
        }
    }

    suspend fun getShopPage(): Envelope<ShopPageResponse> {
        return AppDI.http.getEnvelope("/api/v1/shop/page")
    }

    suspend fun getShopGoods(
        mainTab: String?,
        subTab: String?,
        page: Int,
        pageSize: Int
    ): Envelope<ShopGoodsListResponse> {
        return AppDI.http.getEnvelope("/api/v1/shop/goods") {
            // Ktor's parameter leaves out null values, so a null mainTab or subTab is simply
            // absent from the query rather than sent as the text "null".
            parameter("mainTab", mainTab)
            parameter("subTab", subTab)
            // page and pageSize are passed through unchecked, so any range or base rule is the
            // server's.
            parameter("page", page)
            parameter("pageSize", pageSize)
        }
    }

    suspend fun getShopGoodsDetail(skuId: Long): Envelope<ShopGoodsDetailResponse> {
        return AppDI.http.getEnvelope("/api/v1/shop/goods/detail") {
            parameter("skuId", skuId)
        }
    }

    suspend fun getShopPurchasePreview(skuId: Long): Envelope<ShopPurchasePreviewResponse> {
        return AppDI.http.getEnvelope("/api/v1/shop/goods/purchase-preview") {
            parameter("skuId", skuId)
        }
    }

    suspend fun getGlobalPurchasePreview(
        goodsCode: String?
    ): Envelope<ShopGlobalPurchasePreviewResponse> {
        return AppDI.http.getEnvelope("/api/v1/shop/goods/global-purchase-preview") {
            // A null goodsCode leaves the query without that parameter.
            parameter("goodsCode", goodsCode)
        }
    }

    suspend fun purchaseShopGoods(
        request: ShopPurchaseRequest
    ): Envelope<ShopPurchaseResponse> {
        return AppDI.http.postEnvelope("/api/v1/shop/goods/purchase") {
            // The whole request object becomes the POST body.
            setBody(request)
        }
    }
}
