package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.auth.TokenManager
import com.dorbevan.tastytown.core.diagnostics.ClientDiagnostics
import com.dorbevan.tastytown.core.network.error.ApiException
import com.dorbevan.tastytown.core.network.error.FlowInterceptException
import com.dorbevan.tastytown.core.version.ClientVersionRuntime
import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.mapper.toCookDishDetail
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.ui.foundation.toUiMessage
import com.dorbevan.tastytown.ui.home.contract.ExplanationContent
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookDishDetail
import java.util.concurrent.CancellationException

/** 特色功能 Repository */
class SpecialtyRepository {

    sealed class Desire { object Hungry : Desire(); object Thirsty : Desire(); object Social : Desire() }

    data class PauseSecondsData(val pauseSeconds: Int)
    data class ActionConfirmData(val updated: Boolean, val serverTs: Long, val desires: Desire, val dailyOrderTimes: Int)
    data class SeekData(val dailyRemaining: Int, val recipes: List<SeekRecipe>, val duration: Int)
    data class CookActionData(val userState: UserState, val activityAfter: List<ActivityResult>, val desires: Desire)
    data class AssignCommand(val commandId: String, val startTime: Long?, val endTime: Long?, val workStatus: String)
    data class AssignData(val assign: AssignCommand, val desires: Desire)
    data class CookDetailData(val detail: SpecialtyCookDishDetail)

    /** 功能探索规则内容 */
    suspend fun getSeekRules(): ApiResult<ExplanationContent> = getRules { SpecialtyApi.getSeekRules() }

    /** 做菜规则内容 */
    suspend fun getCookRules(): ApiResult<ExplanationContent> = getRules { SpecialtyApi.getCookRules() }

    /** 课堂规则内容 */
    suspend fun getClassroomRules(): ApiResult<ExplanationContent> = getRules { SpecialtyApi.getClassroomRules() }

    private suspend fun getRules(
        load: suspend () -> com.dorbevan.tastytown.data.network.model.common.Envelope<com.dorbevan.tastytown.data.network.model.SpecialtyRulesResponse>,
    ): ApiResult<ExplanationContent> = safeApiResult {
        // This suspend call compiles because safeApiResult is inline and its block runs in the
        // caller's coroutine.
        val env = load()
        val d = env.data
        // Ok needs success, code "0" and non-null data together; otherwise the server message is
        // used, with a fixed fallback text.
        if (env.success && env.code == "0" && d != null) {
            ApiResult.Ok(
                ExplanationContent(
                    title = d.title,
                    sections = d.sections.map { com.dorbevan.tastytown.ui.home.contract.ExplanationSection(it.title, it.items) })
            )
        } else ApiResult.Err(env.message ?: "获取特色菜说明失败", toast = env.toast)
    }

    /** 学制作详情 */
    suspend fun getCookDetail(recipeCode: String): ApiResult<CookDetailData> = safeApiResult {
        val env = SpecialtyApi.getCookDetail(recipeCode)
        val d = env.data
        if (env.success && env.code == "0" && d != null)
            ApiResult.Ok(CookDetailData(d.toCookDishDetail()))
        else ApiResult.Err(env.message ?: "获取烹制详情失败", toast = env.toast)
    }

}

/**
 * 包裹一次接口请求：记录请求起止，上报异常，并把异常转换为 [ApiResult.Err]。
 * 令牌失效（或会话失效已通知过）时抛出 [FlowInterceptException] 中断流程。
 */
private inline fun <T> safeApiResult(block: () -> ApiResult<T>): ApiResult<T> {
    ClientVersionRuntime.requestStarted()
    try {
        return block()
    } catch (e: FlowInterceptException) {
        throw e
    } catch (e: CancellationException) {
        throw e
    } catch (e: ApiException) {
        ClientDiagnostics.report("safeApiResult", e)
        // An invalid token, or any Unauthorized after the invalid session was already notified,
        // aborts the flow instead of returning an error result.
        if (e is ApiException.UnauthorizedInvalidToken ||
            (e is ApiException.Unauthorized && TokenManager.isInvalidSessionNotified)
        ) {
            throw FlowInterceptException("invalid_token")
        }
        // Only these four exception types carry a business code; every other ApiException gets a
        // null code.
        val code = when (codeIndexOf(e)) {
            0 -> "200007"
            1 -> "200005"
            2 -> "200006"
            3 -> "200004"
            else -> null
        }
        // Unauthorized and the three account-state errors give 401, the two forbidden kinds give
        // 403. Kinds 6 and 7 come only from Client and Server, so these casts hold.
        val status = when (statusKindOf(e)) {
            0, 1, 2, 3 -> 401
            4, 5 -> 403
            6 -> (e as ApiException.Client).status.value
            7 -> (e as ApiException.Server).status.value
            else -> null
        }
        return ApiResult.Err(e.toUiMessage(), code = code, status = status)
    } catch (t: Throwable) {
        // Any other failure is reported and shown as a generic message with no code or status.
        ClientDiagnostics.report("safeApiResult", t)
        return ApiResult.Err("服务器开小差了，请稍后再试")
    } finally {
        // Runs on every exit, including rethrows, so each requestStarted is matched by
        // requestFinished.
        ClientVersionRuntime.requestFinished()
    }
}

/** 把需要附带业务码的异常类型归一化到索引。 */
private fun codeIndexOf(e: ApiException): Int = when (e) {
    is ApiException.EmailNotVerified -> 0
    is ApiException.AccountNotVerified -> 1
    is ApiException.AccountBanned -> 2
    is ApiException.BirdForbidden -> 3
    else -> -1
}

/** 把异常类型归一化到枚举索引。 */
private fun statusKindOf(e: ApiException): Int = when (e) {
    is ApiException.Unauthorized -> 0
    is ApiException.EmailNotVerified -> 1
    is ApiException.AccountNotVerified -> 2
    is ApiException.AccountBanned -> 3
    is ApiException.Forbidden -> 4
    is ApiException.BirdForbidden -> 5
    is ApiException.Client -> 6
    is ApiException.Server -> 7
    else -> -1
}
