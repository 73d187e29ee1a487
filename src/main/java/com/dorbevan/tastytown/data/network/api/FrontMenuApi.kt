/*
 * Wraps the front-menu HTTP endpoints as suspend calls: three GETs read the overview, home and a
 * filtered, paged manage list, and POSTs list, unlist, replace, lock or randomly fill recipes.
 * Every call goes through one of two private helpers on the shared AppDI.http client. Each helper
 * captures the email requirement context, sends the request, decodes the body into an Envelope of
 * the requested type and passes it to BizCodeDispatch. Callers get the envelope only after that
 * dispatch has run.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.FrontMenuBatchLockRequest
import com.dorbevan.tastytown.data.network.model.FrontMenuBatchUnlistRequest
import com.dorbevan.tastytown.data.network.model.FrontMenuHomeResponse
import com.dorbevan.tastytown.data.network.model.FrontMenuLockRequest
import com.dorbevan.tastytown.data.network.model.FrontMenuManageListResponse
import com.dorbevan.tastytown.data.network.model.FrontMenuMutationResponse
import com.dorbevan.tastytown.data.network.model.FrontMenuOverviewResponse
import com.dorbevan.tastytown.data.network.model.FrontMenuRecipeRequest
import com.dorbevan.tastytown.data.network.model.FrontMenuReplaceRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

object FrontMenuApi {
    suspend fun getOverview(): Envelope<FrontMenuOverviewResponse> =
        AppDI.http.getEnvelope("/api/v1/front-menu/overview")

    suspend fun getHome(): Envelope<FrontMenuHomeResponse> =
        AppDI.http.getEnvelope("/api/v1/front-menu/home")

    @Suppress("LongParameterList")
    suspend fun getManageList(
        tab: String?,
        quality: Int?,
        searchScope: String?,
        searchQuery: String?,
        featureTags: List<String>?,
        featureMatchMode: String?,
        page: Int,
        pageSize: Int
    ): Envelope<FrontMenuManageListResponse> =
        AppDI.http.getEnvelope("/api/v1/front-menu/manage-list") {
            // Ktor's parameter skips null values, so a null tab, searchScope or featureMatchMode
            // is left out of the query rather than sent empty.
            parameter("tab", tab)
            if (quality != null) parameter("quality", quality)
            parameter("searchScope", searchScope)
            // Blank or whitespace-only queries are dropped too, whereas an empty tab or
            // searchScope string would still be sent as an empty value.
            if (!searchQuery.isNullOrBlank()) parameter("searchQuery", searchQuery)
            // Each tag is sent under the same repeated key, e.g. featureTags=a&featureTags=b; an
            // empty or null list sends no featureTags at all.
            featureTags?.forEach { parameter("featureTags", it) }
            parameter("featureMatchMode", featureMatchMode)
            // page and pageSize are always sent and are not range-checked here, so zero or
            // negative values reach the server as given.
            parameter("page", page)
            parameter("pageSize", pageSize)
        }

    suspend fun listRecipe(recipeId: Long): Envelope<FrontMenuMutationResponse> =
        AppDI.http.postEnvelope("/api/v1/front-menu/list") {
            setBody(FrontMenuRecipeRequest(recipeId))
        }

    suspend fun replaceRecipe(targetRecipeId: Long, replacementRecipeId: Long): Envelope<FrontMenuMutationResponse> =
        AppDI.http.postEnvelope("/api/v1/front-menu/replace") {
            setBody(FrontMenuReplaceRequest(targetRecipeId, replacementRecipeId))
        }

    /**
     * Sends a POST with no body, relying on the helper's default empty block.
     */
    suspend fun randomFill(): Envelope<FrontMenuMutationResponse> =
        AppDI.http.postEnvelope("/api/v1/front-menu/random-fill")

    suspend fun unlistRecipe(recipeId: Long): Envelope<FrontMenuMutationResponse> =
        AppDI.http.postEnvelope("/api/v1/front-menu/unlist") {
            setBody(FrontMenuRecipeRequest(recipeId))
        }

    suspend fun updateRecipeLock(recipeId: Long, locked: Boolean): Envelope<FrontMenuMutationResponse> =
        AppDI.http.postEnvelope("/api/v1/front-menu/lock") {
            setBody(FrontMenuLockRequest(recipeId, locked))
        }

    /**
     * The batch requests carry only a flag and name no recipe ids.
     */
    suspend fun batchUpdateLock(locked: Boolean): Envelope<FrontMenuMutationResponse> =
        AppDI.http.postEnvelope("/api/v1/front-menu/batch-lock") {
            setBody(FrontMenuBatchLockRequest(locked))
        }

    suspend fun batchUnlist(includeLocked: Boolean): Envelope<FrontMenuMutationResponse> =
        AppDI.http.postEnvelope("/api/v1/front-menu/batch-unlist") {
            setBody(FrontMenuBatchUnlistRequest(includeLocked))
        }

    // Uncached GET whose envelope is handed to the business-code dispatcher with the captured email context.
    private suspend inline fun <reified T> HttpClient.getEnvelope(
        urlString: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): Envelope<T> {
        // Captured before the request suspends, so dispatch sees the context as it stood when the
        // call began.
        val emailContext = EmailRequirementContext.capture()
        val resp = get(urlString) {
            // Both the HTTP/1.1 and the legacy HTTP/1.0 no-cache headers are set, so reads are not
            // served from a stored copy.
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // The caller's block runs after the defaults, and header() appends, so a caller header
            // with the same name adds a second value instead of replacing it.
            block()
        }
        // Reified T gives the decoder the full Envelope<T> type at runtime, which is why these
        // helpers are inline.
        val env = resp.body<Envelope<T>>()
        // Dispatch runs before return, so its effects happen before the caller inspects the
        // envelope.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    // POST whose envelope is handed to the business-code dispatcher with the captured email context.
    private suspend inline fun <reified T> HttpClient.postEnvelope(
        urlString: String,
        block: HttpRequestBuilder.() -> Unit = {}
    ): Envelope<T> {
        val emailContext = EmailRequirementContext.capture()
        // POSTs get no cache headers, and the caller's block is handed straight to post.
        val resp = post(urlString, block)
        val env = resp.body<Envelope<T>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
