/*
 * Turns recipe-screen backend responses into UI contract types wrapped in ApiResult. Each public
 * suspend function calls one RecipeApi endpoint inside safeApiResult. That wrapper brackets the
 * call with ClientVersionRuntime requestStarted/requestFinished and turns ApiException and other
 * throwables into ApiResult.Err, while FlowInterceptException and cancellation still reach the
 * caller. A response counts as success only when success is true, code is "0" and data is
 * non-null. Otherwise the envelope message, or a fixed fallback text, becomes the error together
 * with the envelope toast.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.RecipeApi
import com.dorbevan.tastytown.data.network.mapper.toRecipeIntroUi
import com.dorbevan.tastytown.data.network.mapper.toStudyDialogUi
import com.dorbevan.tastytown.data.network.model.RecipeStudyExecuteRequest
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.recipe.contract.CuisineProgressRow
import com.dorbevan.tastytown.ui.recipe.contract.QualityTier
import com.dorbevan.tastytown.ui.recipe.contract.RecipeIntroUi
import com.dorbevan.tastytown.ui.recipe.contract.RecipeOverviewStats
import com.dorbevan.tastytown.ui.recipe.contract.RecipeStudyListItem
import com.dorbevan.tastytown.ui.recipe.contract.ShortageFlag
import com.dorbevan.tastytown.ui.recipe.contract.StudyAction
import com.dorbevan.tastytown.ui.recipe.contract.StudyDialogUi
import java.util.concurrent.CancellationException

/**
 * Has no fields, so instances share nothing; API and unexpected errors come back as Err values
 * rather than thrown exceptions, apart from the two rethrown kinds.
 */
class RecipeRepository {

    /**
     * Wraps an API call: tracks the request in [ClientVersionRuntime], maps API
     * exceptions to [ApiResult.Err] and rethrows flow interceptions and cancellation.
     */
    private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
        // Called before the try, and the finally calls requestFinished on every exit, including
        // rethrows and early returns, so each started request is matched by one finish.
        ClientVersionRuntime.requestStarted()
        try {
            return block()
        } catch (e: FlowInterceptException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: ApiException) {
            // Reporting happens before the token check, so errors escalated as invalid_token are
            // also logged.
            ClientDiagnostics.report("safeApiResult", e)
            // UnauthorizedInvalidToken always escalates; a plain Unauthorized escalates only after
            // TokenManager reports the invalid session as already notified, and otherwise becomes
            // an Err with httpStatus 401.
            if (e is ApiException.UnauthorizedInvalidToken ||
                (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified())
            ) {
                throw FlowInterceptException("invalid_token")
            }
            // Only four subtypes carry a code string and the rest give null; for example
            // IpRestricted yields code "200005" together with httpStatus 403 from the next block.
            val code = when (e) {
                is ApiException.AccountUnavailable -> "200007"
                is ApiException.IpRestricted -> "200005"
                is ApiException.SessionReplaced -> "200006"
                is ApiException.WeatherChanged -> "200004"
                else -> null
            }
            // Client and Server take their own status value; any subtype not listed gives null.
            val httpStatus = when (e) {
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
            return ApiResult.Err(e.toUiMessage(), code = code, httpStatus = httpStatus)
        } catch (t: Throwable) {
            // Any non-API failure, such as a mapping or parsing error, is reported and returns a
            // fixed generic message with no code or httpStatus.
            ClientDiagnostics.report("safeApiResult", t)
            return ApiResult.Err("服务器开小差了，请稍后再试")
        } finally {
            ClientVersionRuntime.requestFinished()
        }
    }

    // ── 食谱概览 ─────────────────────────────────────────────────────

    data class RecipeOverviewData(
        val stats: RecipeOverviewStats,
        val cuisineProgressRows: List<CuisineProgressRow>
    )

    /**
     * Builds the overview stats and per-cuisine rows from a single response; both come from the
     * same data object.
     */
    suspend fun getRecipeOverview(): ApiResult<RecipeOverviewData> = safeApiResult {
        val env = RecipeApi.getRecipeOverview()
        if (env.success && env.code == "0" && env.data != null) {
            val d = env.data
            val stats = RecipeOverviewStats(
                goldDishLearned = d.goldDishLearned,
                goldDishTotal = d.goldDishTotal,
                goldDishRank = d.goldDishRank,
                recipeIndex = d.recipeIndex,
                recipeIndexRank = d.recipeIndexRank,
                allCuisineProgress = d.allCuisineProgress,
            )
            // Maps items one-to-one in server order; an empty cuisineProgress list yields an empty
            // rows list, not an error.
            val rows = d.cuisineProgress.map { item ->
                CuisineProgressRow(
                    sortOrder = item.sortOrder,
                    streetCode = item.streetCode,
                    cuisineName = item.cuisineName,
                    learnedCount = item.learnedCount,
                    unlearnedCount = item.unlearnedCount,
                    goldCount = item.goldCount,
                )
            }
            ApiResult.Ok(RecipeOverviewData(stats, rows))
        } else {
            // Reached when success is false, the code is not "0" or data is null; a null message
            // falls back to the fixed text.
            ApiResult.Err(env.message ?: "获取食谱概览失败", toast = env.toast)
        }
    }

    // ── 食谱列表 ─────────────────────────────────────────────────────

    data class RecipeStudyListData(
        val items: List<RecipeStudyListItem>,
        val total: Int,
        val hasMore: Boolean,
        val goldDishTotal: Int,
        val goldDishCount: Int,
        val goldDishRank: Int,
        val streetGoldDishLearned: Int,
        val streetGoldDishTotal: Int
    )

    /**
     * Paging values and the nullable filters are passed unchanged to RecipeApi; the repository
     * applies no defaults.
     */
    suspend fun getStudyList(
        page: Int,
        pageSize: Int,
        learnedStatus: String?,
        qualityLevel: Int?,
        searchScope: String?,
        searchQuery: String?
    ): ApiResult<RecipeStudyListData> = safeApiResult {
        /**
         * Any filtering by the nullable arguments is left to RecipeApi; nothing is filtered or
         * sorted here.
         */
        val env = RecipeApi.getStudyList(page, pageSize, learnedStatus, qualityLevel, searchScope, searchQuery)
        if (env.success && env.code == "0" && env.data != null) {
            val d = env.data
            // The numeric id becomes a String. Quality is matched by level against
            // QualityTier.entries, and a null or unmatched level gives null. shortageFlag "star35"
            // gives High35, and an unknown or null flag gives None.
            val items = d.items.map { item ->
                RecipeStudyListItem(
                    id = item.id.toString(),
                    displayName = item.displayName,
                    name = item.recipeName,
                    streetCode = item.streetCode,
                    iconUrl = item.iconUrl,
                    learned = item.learned,
                    quality = item.quality?.let { q -> QualityTier.entries.find { it.level == q } },
                    maxQuality = item.maxQuality,
                    canLearnNow = item.canLearnNow,
                    canUpgradeNow = item.canUpgradeNow,
                    universalAvailable = item.universalAvailable,
                    shortageFlag = when (item.shortageFlag) {
                        "star35" -> ShortageFlag.High35
                        "star12" -> ShortageFlag.Low12
                        "mystic" -> ShortageFlag.Mystery
                        else -> ShortageFlag.None
                    }
                )
            }
            // Totals and gold counts are copied from the response, not computed from items, so
            // total can exceed items.size when hasMore is true.
            ApiResult.Ok(RecipeStudyListData(
                items = items,
                total = d.total,
                hasMore = d.hasMore,
                goldDishTotal = d.goldDishTotal,
                goldDishCount = d.goldDishCount,
                goldDishRank = d.goldDishRank,
                streetGoldDishLearned = d.streetGoldDishLearned,
                streetGoldDishTotal = d.streetGoldDishTotal
            ))
        } else {
            ApiResult.Err(env.message ?: "获取食谱列表失败", toast = env.toast)
        }
    }

    // ── 食谱详情 ─────────────────────────────────────────────────────

    suspend fun getRecipeDetail(recipeId: String): ApiResult<RecipeIntroUi> = safeApiResult {
        val env = RecipeApi.getRecipeDetail(recipeId)
        if (env.success && env.code == "0" && env.data != null) {
            // All field mapping lives in toRecipeIntroUi; this function only checks the envelope.
            ApiResult.Ok(env.data.toRecipeIntroUi())
        } else {
            ApiResult.Err(env.message ?: "获取食谱详情失败", toast = env.toast)
        }
    }

    // ── 弹窗数据 ─────────────────────────────────────────────────────

    suspend fun getStudyDialog(
        recipeId: String,
        action: StudyAction
    ): ApiResult<StudyDialogUi> = safeApiResult {
        // LEARN maps to "learn" and every other StudyAction to "upgrade".
        val actionStr = if (action == StudyAction.LEARN) "learn" else "upgrade"
        val env = RecipeApi.getStudyDialog(recipeId, actionStr)
        if (env.success && env.code == "0" && env.data != null) {
            // The original action is also passed to the mapper alongside the string sent to the
            // API.
            ApiResult.Ok(env.data.toStudyDialogUi(action))
        } else {
            ApiResult.Err(env.message ?: "获取弹窗数据失败", toast = env.toast)
        }
    }

    // ── 执行学习/升星 ─────────────────────────────────────────────────

    data class StudyExecuteResult(
        val recipeName: String,
        val iconUrl: String
    )

    suspend fun studyExecute(
        recipeId: String,
        action: StudyAction,
        useUniversal: Boolean
    ): ApiResult<StudyExecuteResult> = safeApiResult {
        val actionStr = if (action == StudyAction.LEARN) "learn" else "upgrade"
        /**
         * A non-numeric recipeId makes toLong throw NumberFormatException inside the wrapper, so
         * it is reported and returned as the generic error Err without any request being sent.
         */
        val request = RecipeStudyExecuteRequest(recipeId.toLong(), actionStr, useUniversal)
        val env = RecipeApi.studyExecute(request)
        if (env.success && env.code == "0" && env.data != null) {
            val d = env.data
            // Only the name and icon are kept from the response data.
            ApiResult.Ok(StudyExecuteResult(recipeName = d.recipeName, iconUrl = d.iconUrl))
        } else {
            ApiResult.Err(env.message ?: "操作失败", toast = env.toast)
        }
    }
}
