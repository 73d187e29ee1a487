/*
 * Wraps five task endpoints around the shared client from AppDI. Each call captures
 * EmailRequirementContext, sends its request, decodes the reply into an Envelope, passes the
 * envelope and the captured context to BizCodeDispatch, then returns the same envelope. The three
 * GET calls add no-cache headers and query parameters, and the two POST calls send a request
 * object as the body.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.TaskAcceptRequest
import com.dorbevan.tastytown.data.network.model.TaskClaimRequest
import com.dorbevan.tastytown.data.network.model.TaskClaimResponse
import com.dorbevan.tastytown.data.network.model.TaskDetailResponse
import com.dorbevan.tastytown.data.network.model.TaskListResponse
import com.dorbevan.tastytown.data.network.model.TaskRecommendedResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/** 任务相关接口集合。 */
object TaskApi {

    /** `GET /api/v1/task/list?category=...`。 */
    suspend fun getList(category: String): Envelope<TaskListResponse> {
        // Captured before the request suspends, so the dispatch below gets the context as it was
        // when the call began.
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/task/list") {
            // 禁用缓存
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // Ktor URL-encodes the value, so a category with spaces or symbols still forms a valid
            // query.
            parameter("category", category)
        }
        // A body that doesn't match the envelope shape throws here, before dispatch, so dispatch
        // never sees it.
        val env = resp.body<Envelope<TaskListResponse>>()
        // Dispatch runs only for its side effects, and the envelope is returned whatever its code.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** `GET /api/v1/task/recommended`。 */
    suspend fun getRecommended(): Envelope<TaskRecommendedResponse> {
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/task/recommended") {
            // 禁用缓存
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<TaskRecommendedResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** `GET /api/v1/task/detail?taskCode=xxx`。 */
    suspend fun getDetail(taskCode: String): Envelope<TaskDetailResponse> {
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.get("/api/v1/task/detail") {
            // 禁用缓存
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            // The task code goes in the query string, not the body, as with the list's category.
            parameter("taskCode", taskCode)
        }
        val env = resp.body<Envelope<TaskDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** `POST /api/v1/task/accept` with `{taskCode}`。 */
    suspend fun accept(taskCode: String): Envelope<TaskDetailResponse> {
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/task/accept") {
            // The body is an object, so turning it into the wire format is left to the client's
            // configuration.
            setBody(TaskAcceptRequest(taskCode = taskCode))
        }
        val env = resp.body<Envelope<TaskDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    /** `POST /api/v1/task/claim` with `{taskInstanceId}`。 */
    suspend fun claim(taskInstanceId: Long): Envelope<TaskClaimResponse> {
        val emailContext = EmailRequirementContext.capture()
        val resp = AppDI.http.post("/api/v1/task/claim") {
            setBody(TaskClaimRequest(taskInstanceId = taskInstanceId))
        }
        val env = resp.body<Envelope<TaskClaimResponse>>()
        // Same as every call: dispatch first, then hand the caller the unchanged envelope.
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

}
