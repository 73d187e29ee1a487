/*
 * Wraps the server endpoints for viewing another player's restaurant: its overview and classroom,
 * the join and steal dialogs, a paged student list, and the join and steal actions. Every call
 * goes through getEnvelope or postEnvelope. These capture the email requirement context, send the
 * request, decode an Envelope<T>, pass it to BizCodeDispatch and return it. Reads put their
 * arguments in the query string, and the two actions send them as a request body.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.data.network.model.PlayerRestaurantClassroomActionRequest
import com.dorbevan.tastytown.data.network.model.PlayerRestaurantClassroomJoinDialogResponse
import com.dorbevan.tastytown.data.network.model.PlayerRestaurantClassroomJoinResponse
import com.dorbevan.tastytown.data.network.model.PlayerRestaurantClassroomResponse
import com.dorbevan.tastytown.data.network.model.PlayerRestaurantClassroomStealDialogResponse
import com.dorbevan.tastytown.data.network.model.PlayerRestaurantClassroomStealResponse
import com.dorbevan.tastytown.data.network.model.PlayerRestaurantDetailOverviewResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomStudentsResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

object PlayerRestaurantApi {

  suspend fun getDetailOverview(targetRestId: Long): Envelope<PlayerRestaurantDetailOverviewResponse> =
    AppDI.http.getEnvelope("/api/v1/player/restaurant/detail/overview") {
      // Ktor appends this as a query parameter, so targetRestId 42 yields
      // "...overview?targetRestId=42".
      parameter("targetRestId", targetRestId)
    }

  suspend fun getClassroom(targetRestId: Long): Envelope<PlayerRestaurantClassroomResponse> =
    AppDI.http.getEnvelope("/api/v1/player/restaurant/detail/classroom") {
      parameter("targetRestId", targetRestId)
    }

  suspend fun getClassroomJoinDialog(
    targetRestId: Long,
    courseId: Long,
  ): Envelope<PlayerRestaurantClassroomJoinDialogResponse> =
    AppDI.http.getEnvelope("/api/v1/player/restaurant/detail/classroom/join-dialog") {
      parameter("targetRestId", targetRestId)
      // Both ids are required here, so targetRestId 7 and courseId 3 send
      // "?targetRestId=7&courseId=3".
      parameter("courseId", courseId)
    }

  suspend fun getClassroomStealDialog(
    targetRestId: Long,
    courseId: Long,
  ): Envelope<PlayerRestaurantClassroomStealDialogResponse> =
    AppDI.http.getEnvelope("/api/v1/player/restaurant/detail/classroom/steal-dialog") {
      parameter("targetRestId", targetRestId)
      parameter("courseId", courseId)
    }

  suspend fun getClassroomStudents(
    targetRestId: Long,
    courseId: Long?,
    page: Int,
    pageSize: Int,
  ): Envelope<SpecialtyClassroomStudentsResponse> =
    AppDI.http.getEnvelope("/api/v1/player/restaurant/detail/classroom/students") {
      parameter("targetRestId", targetRestId)
      // A null, zero or negative courseId leaves the parameter out entirely, so courseId 0 sends
      // only targetRestId, page and pageSize.
      if (courseId != null && courseId > 0L) parameter("courseId", courseId)
      // page and pageSize go through unchecked; any range rules are left to the server.
      parameter("page", page)
      parameter("pageSize", pageSize)
    }

  suspend fun joinClassroom(
    targetRestId: Long,
    courseId: Long,
  ): Envelope<PlayerRestaurantClassroomJoinResponse> =
    AppDI.http.postEnvelope("/api/v1/player/restaurant/detail/classroom/join") {
      // Join and steal build the same request body type and differ only in path and response type.
      setBody(PlayerRestaurantClassroomActionRequest(targetRestId = targetRestId, courseId = courseId))
    }

  suspend fun stealClassroom(
    targetRestId: Long,
    courseId: Long,
  ): Envelope<PlayerRestaurantClassroomStealResponse> =
    AppDI.http.postEnvelope("/api/v1/player/restaurant/detail/classroom/steal") {
      setBody(PlayerRestaurantClassroomActionRequest(targetRestId = targetRestId, courseId = courseId))
    }

  // Uncached GET; the envelope's business code is dispatched with the email context captured before the call.
  private suspend inline fun <reified T> HttpClient.getEnvelope(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit,
  ): Envelope<T> {
    // The context is captured before the request suspends, so dispatch receives the state as it
    // was when the call began.
    val emailContext = EmailRequirementContext.capture()
    val resp = get(urlString) {
      header("Cache-Control", "no-cache, no-store, max-age=0")
      header("Pragma", "no-cache")
      // The caller's block runs after the default headers, so its parameters and headers are added
      // on top of them.
      block()
    }
    // If decoding fails, the exception propagates and dispatch is never reached.
    val env = resp.body<Envelope<T>>()
    // Dispatch runs on every decoded envelope, whatever its code, before the caller sees it.
    BizCodeDispatch.dispatch(env, emailContext)
    return env
  }

  // POST counterpart of getEnvelope, without cache headers.
  private suspend inline fun <reified T> HttpClient.postEnvelope(
    urlString: String,
    block: HttpRequestBuilder.() -> Unit,
  ): Envelope<T> {
    val emailContext = EmailRequirementContext.capture()
    val resp = post(urlString) {
      // The caller's block supplies the body; the serializer that encodes it is not set here.
      block()
    }
    val env = resp.body<Envelope<T>>()
    BizCodeDispatch.dispatch(env, emailContext)
    return env
  }
}
