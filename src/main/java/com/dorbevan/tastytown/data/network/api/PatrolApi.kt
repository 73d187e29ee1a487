/*
 * Wraps the backend's patrol endpoints as suspend functions on a stateless object. Each function
 * passes a fixed path to the shared AppDI.http client through the getEnvelope or postEnvelope
 * helper and returns the typed Envelope that helper produces. Reads use GET, and only the white
 * meal dialog adds query parameters. Actions use POST: two send a request model as the body, and
 * the two VIP actions send no body.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.PatrolDriveRoachAwayRequest
import com.dorbevan.tastytown.data.network.model.PatrolDriveRoachAwayResponse
import com.dorbevan.tastytown.data.network.model.PatrolDriveWhiteMealAwayResponse
import com.dorbevan.tastytown.data.network.model.PatrolPageResponse
import com.dorbevan.tastytown.data.network.model.PatrolVipCleanCockroachesResponse
import com.dorbevan.tastytown.data.network.model.PatrolVipDriveWhiteMealAwayResponse
import com.dorbevan.tastytown.data.network.model.PatrolWhiteMealDialogResponse
import com.dorbevan.tastytown.data.network.model.SeatOccupancyRulesResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

/**
 * 巡视 API 入口。
 *
 * 主要请求：
 * 1. `/api/v1/patrol/page` 获取巡视页数据
 * 2. `/api/v1/patrol/seat-occupancy/rules` 读取座位占用规则
 * 3. `/api/v1/patrol/white-meal/dialog` 按楼层和座位获取白饭弹窗内容
 * 4. `/api/v1/patrol/drive-roach-away` 赶走蟑螂
 * 5. `/api/v1/patrol/drive-white-meal-away` 赶走白饭
 * 6. `/api/v1/patrol/vip/clean-cockroaches` 和 `/api/v1/patrol/vip/drive-white-meal-away`
 *    分别为 VIP 总赶蟑螂 / 总赶白饭接口
 */
object PatrolApi {

    /**
     * Fetches the seat occupancy rules with a GET that carries no parameters.
     */
    suspend fun getSeatOccupancyRules(): Envelope<SeatOccupancyRulesResponse> =
        AppDI.http.getEnvelope("/api/v1/patrol/seat-occupancy/rules")

    suspend fun getWhiteMealDialog(
        floorNo: Int,
        seatNo: Int
    ): Envelope<PatrolWhiteMealDialogResponse> =
        AppDI.http.getEnvelope("/api/v1/patrol/white-meal/dialog") {
            // Both values go into the URL query, so floor 2 and seat 5 request the dialog path
            // with floorNo=2 and seatNo=5 appended.
            parameter("floorNo", floorNo)
            parameter("seatNo", seatNo)
        }

    /**
     * Loads the patrol page data with a GET that carries no parameters.
     */
    suspend fun getPage(): Envelope<PatrolPageResponse> =
        AppDI.http.getEnvelope("/api/v1/patrol/page")

    suspend fun driveRoachAway(
        request: PatrolDriveRoachAwayRequest
    ): Envelope<PatrolDriveRoachAwayResponse> =
        AppDI.http.postEnvelope("/api/v1/patrol/drive-roach-away") {
            // The caller's request model becomes the POST body as given, and this function adds no
            // fields of its own.
            setBody(request)
        }

    /**
     * Takes the same PatrolDriveRoachAwayRequest type as driveRoachAway, but posts it to the white
     * meal path and decodes a different response model.
     */
    suspend fun driveWhiteMealAway(
        request: PatrolDriveRoachAwayRequest
    ): Envelope<PatrolDriveWhiteMealAwayResponse> =
        AppDI.http.postEnvelope("/api/v1/patrol/drive-white-meal-away") {
            setBody(request)
        }

    // VIP 总赶蟑螂接口。
    suspend fun vipCleanCockroaches(): Envelope<PatrolVipCleanCockroachesResponse> =
        AppDI.http.postEnvelope("/api/v1/patrol/vip/clean-cockroaches")

    // VIP 总赶白饭接口。
    suspend fun vipDriveWhiteMealAway(): Envelope<PatrolVipDriveWhiteMealAwayResponse> =
        AppDI.http.postEnvelope("/api/v1/patrol/vip/drive-white-meal-away")

}
