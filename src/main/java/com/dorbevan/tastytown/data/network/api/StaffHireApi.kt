package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.StaffHireMarketRequest
import com.dorbevan.tastytown.data.network.model.StaffHirePageResponse
import com.dorbevan.tastytown.data.network.model.StaffHireRulesResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope

import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

/**
 * 客户端员工招聘市场。
 *
 * - `GET /api/v1/staff/hire/rules` → [StaffHireRulesResponse]
 * - `GET /api/v1/staff/hire/page?filter=&refresh=` → [StaffHirePageResponse]
 * - `POST /api/v1/staff/hire/market` → 同 [StaffHirePageResponse]
 */
object StaffHireApi {

    /** 招聘规则。 */
    suspend fun getRules(): Envelope<StaffHireRulesResponse> =
        AppDI.http.getEnvelope("/api/v1/staff/hire/rules")

    /**
     * @param filter 市场筛选条件，作为 query 参数 `filter` 传给服务端
     * @param refresh 是否刷新，作为 query 参数 `refresh` 传给服务端
     */
    suspend fun getPage(filter: String?, refresh: Boolean): Envelope<StaffHirePageResponse> =
        AppDI.http.getEnvelope("/api/v1/staff/hire/page") {
            // Ktor's parameter() skips null values, so a null filter leaves `filter` out of the
            // query rather than sending the text "null".
            parameter("filter", filter)
            // Always sent, as the text "true" or "false".
            parameter("refresh", refresh)
        }

    /**
     * 提交招聘市场操作，请求体为 [StaffHireMarketRequest]。
     * @param staffWorkStatusId 员工工作状态 id
     * @param workNo 工作编号
     * @param bonusMode 加成模式
     * @param replaceEmployStatusId 被替换员工的 employ_status.id，可为空
     * @param filter 当前市场筛选条件
     */
    suspend fun hireMarket(
        staffWorkStatusId: Long,
        workNo: Long,
        bonusMode: String?,
        replaceEmployStatusId: Long?,
        filter: String?,
    ): Envelope<StaffHirePageResponse> =
        AppDI.http.postEnvelope("/api/v1/staff/hire/market") {
            // Arguments are positional, so their order must match the StaffHireMarketRequest
            // constructor. staffWorkStatusId and workNo are both Long, so swapping them would
            // still compile.
            setBody(
                StaffHireMarketRequest(
                    staffWorkStatusId,
                    workNo,
                    bonusMode,
                    replaceEmployStatusId,
                    filter,
                )
            )
        }
}
