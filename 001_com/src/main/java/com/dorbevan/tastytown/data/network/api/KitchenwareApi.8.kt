package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.KitchenwareDecomposePreviewRequest
import com.dorbevan.tastytown.data.network.model.KitchenwareDecomposeRequest
import com.dorbevan.tastytown.data.network.model.KitchenwareDetailResponse
import com.dorbevan.tastytown.data.network.model.KitchenwareEnhancePurifyRequest
import com.dorbevan.tastytown.data.network.model.KitchenwareEnhanceRequest
import com.dorbevan.tastytown.data.network.model.KitchenwareEquipRequest
import com.dorbevan.tastytown.data.network.model.KitchenwareInstallGemRequest
import com.dorbevan.tastytown.data.network.model.KitchenwarePunchRequest
import com.dorbevan.tastytown.data.network.model.KitchenwareUnequipRequest
import com.dorbevan.tastytown.data.network.model.KitchenwareUninstallGemRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * Stateless singleton; every call shares the AppDI.http client.
 */
object KitchenwareApi {

    /** POST /api/v1/kitchenware/gem/uninstall — returns [KitchenwareDetailResponse] */
    suspend fun uninstallGem(id: Long, slotNo: Int): Envelope<KitchenwareDetailResponse> {
        // Capture the e-mail requirement context before the request so biz codes can be dispatched against it
        val emailContext = EmailRequirementContext.capture()
        // Sent as POST with a JSON-style body, not query parameters, unlike the detail and info
        // lookups below.
        val resp = AppDI.http.post("/api/v1/kitchenware/gem/uninstall") {
            setBody(KitchenwareUninstallGemRequest(id, slotNo))
        }
        // Decoding fails with an exception if the response does not match
        // Envelope<KitchenwareDetailResponse>; dispatch is then skipped.
        val env = resp.body<Envelope<KitchenwareDetailResponse>>()
        // Dispatch runs after the body is decoded and before returning, so handlers see the same
        // envelope the caller gets; the envelope is returned whatever the biz code is.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

/** 查询参数：targetRestId 可选 → null 不附加 */
    private val getPageBlock: (Long?, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { targetRestId, b ->
        targetRestId?.let { b.parameter("targetRestId", it) }
}

    /** 查询参数：id */
    private val getDetailBlock: (Long, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, b ->
        b.parameter("id", id)
}

    /** 查询参数：id */
    private val getEnhanceInfoBlock: (Long, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, b ->
        b.parameter("id", id)
}

    /**
     * The mode string is passed through unchecked; its accepted values are not enforced here.
     */
    private val enhanceBlock: (Long, String, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, mode, b ->
        b.setBody(KitchenwareEnhanceRequest(id, mode))
}

    private val purifyEnhanceFailCountBlock: (Long, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, b ->
        b.setBody(KitchenwareEnhancePurifyRequest(id))
}

    private val equipBlock: (Long, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, b ->
        b.setBody(KitchenwareEquipRequest(id))
}

    private val unequipBlock: (Long, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, b ->
        b.setBody(KitchenwareUnequipRequest(id))
}

    private val getDecomposePreviewBlock: (Long, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, b ->
        b.setBody(KitchenwareDecomposePreviewRequest(id))
}

    /**
     * The confirmation text travels in the body next to the id, and is passed through unchanged.
     */
    private val decomposeBlock: (Long, String, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, confirmText, b ->
        b.setBody(KitchenwareDecomposeRequest(id, confirmText))
}

    /** 查询参数：id */
    private val getPunchInfoBlock: (Long, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, b ->
        b.parameter("id", id)
}

    /** 查询参数：id */
    private val getGemSelectListBlock: (Long, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, b ->
        b.parameter("id", id)
}

    private val punchBlock: (Long, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, b ->
        b.setBody(KitchenwarePunchRequest(id))
}

    /**
     * The gem's restGoodsId goes in the body together with the kitchenware id.
     */
    private val installGemBlock: (Long, Long, io.ktor.client.request.HttpRequestBuilder) -> kotlin.Unit = { id, restGoodsId, b ->
        b.setBody(KitchenwareInstallGemRequest(id, restGoodsId))
}

}
