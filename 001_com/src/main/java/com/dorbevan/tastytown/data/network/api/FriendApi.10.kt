package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.FriendNotificationAcceptAllResponse
import com.dorbevan.tastytown.data.network.model.FriendNotificationReturnLikeAllResponse
import com.dorbevan.tastytown.data.network.model.GetFriendsData
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter

object FriendApi {

  suspend fun getFriends(
    page: Int,
    pageSize: Int,
    sortMode: String,
    keyword: String,
    onlyOpen: Boolean,
    onlyClosed: Boolean,
    onlyCanFlip: Boolean,
  ): Envelope<GetFriendsData> = AppDI.http.getEnvelope("/api/v1/friend/list") {
    // page and pageSize are passed through unchecked, so zero or negative values are sent as
    // given.
    parameter("page", page)
    parameter("pageSize", pageSize)
    parameter("sortMode", sortMode)
    // The keyword is only sent when it has visible text
    if (keyword.isNotBlank()) parameter("keyword", keyword)
    // The three filter flags are always sent, false included, and nothing here stops onlyOpen and
    // onlyClosed from both being true.
    parameter("onlyOpen", onlyOpen)
    parameter("onlyClosed", onlyClosed)
    parameter("onlyCanFlip", onlyCanFlip)
  }

  /** POST /api/v1/friend/notifications/request/accept-all */
  suspend fun acceptAllFriendRequests(applyNos: List<Long>): Envelope<FriendNotificationAcceptAllResponse> =
    AppDI.http.postEnvelope("/api/v1/friend/notifications/request/accept-all") {
      // An empty applyNos list is not short-circuited, so the request still goes out with an empty
      // list.
      setJsonBody(
        com.dorbevan.tastytown.data.network.model.FriendNotificationAcceptAllRequest(applyNos),
      )
    }

  /** POST /api/v1/friend/notifications/return-like-all — 回赞全部 */
  suspend fun returnLikeAll(targetRestIdList: List<Long>): Envelope<FriendNotificationReturnLikeAllResponse> =
    AppDI.http.postEnvelope("/api/v1/friend/notifications/return-like-all") {
      setJsonBody(
        com.dorbevan.tastytown.data.network.model.FriendNotificationReturnLikeAllRequest(
          targetRestIdList,
        ),
      )
    }
}
