package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.ShopApi
import com.dorbevan.tastytown.data.network.mapper.toDomain
import com.dorbevan.tastytown.data.network.model.ShopPurchaseRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.shop.contract.ShopBazaarPageResult
import com.dorbevan.tastytown.ui.shop.contract.ShopGoodsDetailData
import com.dorbevan.tastytown.ui.shop.contract.ShopGoodsListData
import com.dorbevan.tastytown.ui.shop.contract.ShopPageData
import com.dorbevan.tastytown.ui.shop.contract.ShopPayTab
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseDialogData
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseDialogState
import com.dorbevan.tastytown.ui.shop.contract.ShopPurchaseResultData
import java.util.concurrent.CancellationException

class ShopRepository {
    suspend fun getShopPage(): ApiResult<ShopPageData> = networkCall {
        val body = ShopApi.getShopPage()
        val data = body.data
        // All three conditions must hold; a successful body with null data still falls to the
        // error branch and its fallback message.
        if (body.success && body.code == "0" && data != null) {
            ApiResult.Ok(data.toDomain())
        } else {
            ApiResult.Err(
                message = body.message ?: "获取商店数据失败",
                toast = body.toast
            )
        }
    }

    suspend fun getShopGoods(
        mainTab: String?,
        subTab: String?,
        page: Int,
        pageSize: Int
    ): ApiResult<ShopGoodsListData> = networkCall {
        val body = ShopApi.getShopGoods(
            mainTab = mainTab,
            subTab = subTab,
            page = page,
            pageSize = pageSize
        )
        val data = body.data
        if (body.success && body.code == "0" && data != null) {
            // The response must echo both requested tabs, nulls included, so a stale or misrouted
            // page is rejected; the IllegalArgumentException lands in networkCall's Throwable
            // branch and yields the generic server message.
            require(data.mainTab == mainTab && data.subTab == subTab) {
                "商店商品响应分类与请求不一致"
            }
            ApiResult.Ok(data.toDomain())
        } else {
            ApiResult.Err(
                message = body.message ?: "获取商店商品失败",
                toast = body.toast
            )
        }
    }

    suspend fun getShopGoodsDetail(skuId: Long): ApiResult<ShopGoodsDetailData> = networkCall {
        val body = ShopApi.getShopGoodsDetail(skuId)
        val data = body.data
        if (body.success && body.code == "0" && data != null) {
            ApiResult.Ok(data.toDomain())
        } else {
            ApiResult.Err(
                message = body.message ?: "获取商品详情失败",
                toast = body.toast
            )
        }
    }

    suspend fun getGlobalPurchasePreview(goodsCode: String?): ApiResult<Pair<ShopPayTab, List<ShopPurchaseDialogState>>> = networkCall {
        val body = ShopApi.getGlobalPurchasePreview(goodsCode)
        val data = body.data
        if (body.success && body.code == "0" && data != null) {
            ApiResult.Ok(data.toDomain())
        } else {
            ApiResult.Err(
                message = body.message ?: "获取购买信息失败",
                toast = body.toast
            )
        }
    }

    suspend fun getShopPurchasePreview(skuId: Long): ApiResult<ShopPurchaseDialogData> = networkCall {
        val body = ShopApi.getShopPurchasePreview(skuId)
        val data = body.data
        if (body.success && body.code == "0" && data != null) {
            ApiResult.Ok(data.toDomain())
        } else {
            ApiResult.Err(
                message = body.message ?: "获取购买信息失败",
                toast = body.toast
            )
        }
    }

    suspend fun purchaseShopGoods(
        skuId: Long,
        quantity: Int,
        expectedUnitPrice: Long
    ): ApiResult<AssetOperationResult<ShopPurchaseResultData>> = networkCall {
        val request = ShopPurchaseRequest(
            skuId = skuId,
            quantity = quantity,
            expectedUnitPrice = expectedUnitPrice
        )
        val body = ShopApi.purchaseShopGoods(request)
        val data = body.data
        if (body.success && body.code == "0" && data != null) {
            // Pairs the mapped purchase result with the returned asset data so callers get both in
            // one value.
            ApiResult.Ok(assetOperation(data.toDomain(), data.assets))
        } else {
            // Only the purchase failure carries the server code, letting callers tell business
            // rejections apart from other failures.
            ApiResult.Err(
                message = body.message ?: "购买失败",
                toast = body.toast,
                code = body.code
            )
        }
    }

    suspend fun getBazaarPage(activityCode: String?): ApiResult<ShopBazaarPageResult> = networkCall {
        val body = ShopApi.getBazaarPage(activityCode)
        val data = body.data
        if (body.success && body.code == "0" && data != null) {
            if (activityCode != null) {
                // With an activityCode given, the response must either report points for that same
                // code or carry an activityError; null points and no error fail the check. Without
                // an activityCode nothing is checked.
                require(data.activityPoints?.activityCode == activityCode || data.activityError != null)
            }
            ApiResult.Ok(data.toDomain())
        } else {
            ApiResult.Err(
                message = body.message ?: "获取集市信息失败",
                toast = body.toast
            )
        }
    }

    // Tracks the request, maps API failures to error results and rethrows cancellation and flow interrupts.
    private inline fun <T> networkCall(block: () -> ApiResult<T>): ApiResult<T> {
        // Called before try so that the finally block's requestFinished matches exactly one
        // requestStarted, including when block or a catch branch throws.
        ClientVersionRuntime.requestStarted()
        return try {
            block()
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            ClientDiagnostics.report("safeApiResult", e)
            // An invalid-token error always interrupts the flow; a plain Unauthorized interrupts
            // only after TokenManager reports the invalid session as notified, and otherwise
            // becomes an error result with status 401.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Maps exception kinds to a code and an HTTP status; for example IpRestricted gives
            // code "200005" and status 403, while Server keeps its own status value and no code.
            ApiResult.Err(
                message = e.toUiMessage(),
                code = when (e) {
                    is ApiException.AccountUnavailable -> "200007"
                    is ApiException.IpRestricted -> "200005"
                    is ApiException.SessionReplaced -> "200006"
                    is ApiException.WeatherChanged -> "200004"
                    else -> null
                },
                httpStatus = when (e) {
                    is ApiException.Unauthorized,
                    is ApiException.UnauthorizedInvalidToken,
                    is ApiException.AccountUnavailable,
                    is ApiException.SessionReplaced -> 401
                    is ApiException.Forbidden,
                    is ApiException.IpRestricted -> 403
                    is ApiException.Client -> e.status.value
                    is ApiException.Server -> e.status.value
                    else -> null
                }
            )
        } catch (t: Throwable) {
            // Any other failure, such as a mapping error or a failed require, is reported and
            // reduced to a fixed message with no code or status.
            ClientDiagnostics.report("safeApiResult", t)
            ApiResult.Err(message = "服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

}
