/*
 * Wraps the backend's recipe endpoints as suspend calls. Each call sends a GET or POST through the
 * shared AppDI.http client and returns the server's Envelope around a typed response. The list
 * call builds its query string from optional filters. The other calls forward their IDs and
 * payload unchecked.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.RecipeDetailResponse
import com.dorbevan.tastytown.data.network.model.RecipeOverviewResponse
import com.dorbevan.tastytown.data.network.model.RecipeStudyDialogResponse
import com.dorbevan.tastytown.data.network.model.RecipeStudyExecuteRequest
import com.dorbevan.tastytown.data.network.model.RecipeStudyExecuteResponse
import com.dorbevan.tastytown.data.network.model.RecipeStudyListResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

object RecipeApi {

    suspend fun getRecipeOverview(): Envelope<RecipeOverviewResponse> =
        AppDI.http.getEnvelope("/api/v1/recipe/overview")

    suspend fun getStudyList(
        page: Int,
        pageSize: Int,
        learnedStatus: String?,
        qualityLevel: Int?,
        searchScope: String?,
        searchQuery: String?,
    ): Envelope<RecipeStudyListResponse> =
        AppDI.http.getEnvelope("/api/v1/recipe/study-list") {
            // page and pageSize are always sent as given, with no range check here.
            parameter("page", page)
            parameter("pageSize", pageSize)
            // Ktor's parameter skips null values, so a null learnedStatus or searchScope simply
            // leaves that key out.
            parameter("learnedStatus", learnedStatus)
            if (qualityLevel != null) parameter("qualityLevel", qualityLevel)
            parameter("searchScope", searchScope)
            // Unlike searchScope, searchQuery is also dropped when blank, so a query of "   "
            // sends no searchQuery key.
            if (!searchQuery.isNullOrBlank()) parameter("searchQuery", searchQuery)
        }

    suspend fun getRecipeDetail(recipeId: String?): Envelope<RecipeDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/recipe/detail") {
            // A null recipeId still makes the request, just without a recipeId parameter.
            parameter("recipeId", recipeId)
        }

    suspend fun getStudyDialog(recipeId: String?, action: String?): Envelope<RecipeStudyDialogResponse> =
        AppDI.http.getEnvelope("/api/v1/recipe/study-dialog") {
            // recipeId and action are each omitted independently when null.
            parameter("recipeId", recipeId)
            parameter("action", action)
        }

    suspend fun studyExecute(request: RecipeStudyExecuteRequest?): Envelope<RecipeStudyExecuteResponse> =
        AppDI.http.postEnvelope("/api/v1/recipe/study-execute") {
            // A null request is still posted; setBody sends Ktor's NullBody for it.
            setBody(request)
        }
}
