/*
 * Wraps the staff work endpoints as suspend calls on the shared AppDI.http client, each returning
 * the server's Envelope. Rules and the page are read with GET, while submit, broadcast and
 * system-work execution use POST.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.StaffSystemWorkExecuteRequest
import com.dorbevan.tastytown.data.network.model.StaffWorkPageResponse
import com.dorbevan.tastytown.data.network.model.StaffWorkRulesResponse
import com.dorbevan.tastytown.data.network.model.StaffWorkSubmitRequest
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.setBody

/** 内部员工打工接口。 */
object StaffWorkApi {
    /** 拉取打工规则。 */
    suspend fun getRules(): Envelope<StaffWorkRulesResponse> =
        AppDI.http.getEnvelope("/api/v1/staff/work/rules")

    /**
     * Fetches the current work page; the three POST calls below return the same
     * StaffWorkPageResponse type, so their successful data can replace this result.
     */
    suspend fun getPage(): Envelope<StaffWorkPageResponse> =
        AppDI.http.getEnvelope("/api/v1/staff/work/page")

    /** 提交所选档位，成功 data 与 /page 相同。 */
    suspend fun submit(tierCode: String): Envelope<StaffWorkPageResponse> =
        AppDI.http.postEnvelope("/api/v1/staff/work/submit") {
            // The tier code is sent as given inside StaffWorkSubmitRequest, with no check here.
            setBody(StaffWorkSubmitRequest(tierCode = tierCode))
        }

    /** 上报广播，成功 data 为更新后的打工页面。 */
    suspend fun broadcast(): Envelope<StaffWorkPageResponse> =
        AppDI.http.postEnvelope("/api/v1/staff/work/broadcast")

    /** 执行系统单，成功 data 为最新的打工页面。 */
    suspend fun executeSystemWork(taskCode: String): Envelope<StaffWorkPageResponse> =
        AppDI.http.postEnvelope("/api/v1/staff/system-work/execute") {
            // Unlike broadcast, which posts no body, this sends the task code wrapped in
            // StaffSystemWorkExecuteRequest.
            setBody(StaffSystemWorkExecuteRequest(taskCode = taskCode))
        }
}
