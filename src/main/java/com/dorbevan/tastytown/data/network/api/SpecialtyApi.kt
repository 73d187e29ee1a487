/*
 * Maps each specialty-dish feature (overview, seeking, learning, cooking, town history and
 * classroom) onto one endpoint under /api/v1/specialty and returns the decoded Envelope, typed by
 * that endpoint's response model. Reads go through getEnvelope, and any arguments are added inside
 * the builder block with Ktor's parameter, which sends each value as its toString text. Actions go
 * through postEnvelope and either set a request object as the body with setBody or send nothing.
 * The object keeps no state of its own, so the order of calls, such as opening a dialog before
 * executing, is left to callers.
 */
package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.http.AppDI
import com.dorbevan.tastytown.core.network.http.getEnvelope
import com.dorbevan.tastytown.core.network.http.postEnvelope
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomCourseListResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomLastCourseResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomOverviewResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomPromoDialogResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomPromoteResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomStartDialogResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomStartRequest
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomStartResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomStopResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomStudentsResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomUpgradeRequest
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomUpgradeResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyCookActiveDialogResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyCookActiveDiscardRequest
import com.dorbevan.tastytown.data.network.model.SpecialtyCookActiveDiscardResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyCookDetailResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyCookExecuteRequest
import com.dorbevan.tastytown.data.network.model.SpecialtyCookExecuteResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyCookListResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyCookMethodDetailResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyLearnDialogResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyLearnExecuteRequest
import com.dorbevan.tastytown.data.network.model.SpecialtyLearnExecuteResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyLearnListResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyOverviewResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyRulesResponse
import com.dorbevan.tastytown.data.network.model.SpecialtySeekDialogResponse
import com.dorbevan.tastytown.data.network.model.SpecialtySeekRequest
import com.dorbevan.tastytown.data.network.model.SpecialtySeekRequestResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyTownHistoryResponse
import com.dorbevan.tastytown.data.network.model.common.Envelope
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody

/**
 * 特色菜接口：概览、求学、学习、烹制、小镇记录与课堂。
 *
 * Each call goes through [getEnvelope] / [postEnvelope]: the envelope is dispatched and then
 * returned, whatever its code.
 */
object SpecialtyApi {
    suspend fun getOverview(): Envelope<SpecialtyOverviewResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/overview")

    /**
     * Sends tab, page and pageSize exactly as given, with no range or blank check, so a page of 0
     * reaches the server unchanged. The result shares SpecialtyLearnListResponse with
     * getLearnList, so both lists decode through one model.
     */
    suspend fun getSeekList(tab: String, page: Int, pageSize: Int): Envelope<SpecialtyLearnListResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/seek/list") {
            parameter("tab", tab)
            parameter("page", page)
            parameter("pageSize", pageSize)
        }

    /**
     * Seek, learn, cook and classroom rules all decode into SpecialtyRulesResponse and differ only
     * in path.
     */
    suspend fun getSeekRules(): Envelope<SpecialtyRulesResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/seek/rules")

    suspend fun getLearnRules(): Envelope<SpecialtyRulesResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/learn/rules")

    /**
     * Pages the seek dialog for a single recipe: recipeId narrows the query, and page and pageSize
     * select the slice, all sent as query text, for example page 2 becomes "2".
     */
    suspend fun getSeekDialog(recipeId: String, page: Int, pageSize: Int): Envelope<SpecialtySeekDialogResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/seek/dialog") {
            parameter("recipeId", recipeId)
            parameter("page", page)
            parameter("pageSize", pageSize)
        }

    /**
     * The whole request object becomes the POST body, and no fields are checked or filled in here.
     */
    suspend fun seekRequest(request: SpecialtySeekRequest): Envelope<SpecialtySeekRequestResponse> =
        AppDI.http.postEnvelope("/api/v1/specialty/seek/request") { setBody(request) }

    /**
     * Uses the same query keys as getSeekList (tab, page, pageSize) but a different path, so the
     * two lists are paged independently.
     */
    suspend fun getLearnList(tab: String, page: Int, pageSize: Int): Envelope<SpecialtyLearnListResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/learn/list") {
            parameter("tab", tab)
            parameter("page", page)
            parameter("pageSize", pageSize)
        }

    /**
     * Takes only recipeId and has no paging, unlike getSeekDialog.
     */
    suspend fun getLearnDialog(recipeId: String): Envelope<SpecialtyLearnDialogResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/learn/dialog") { parameter("recipeId", recipeId) }

    suspend fun learnExecute(request: SpecialtyLearnExecuteRequest): Envelope<SpecialtyLearnExecuteResponse> =
        AppDI.http.postEnvelope("/api/v1/specialty/learn/execute") { setBody(request) }

    /**
     * Adds level to the tab-and-paging query used by the seek and learn lists, and all four values
     * are always sent.
     */
    suspend fun getCookList(tab: String, level: Int, page: Int, pageSize: Int): Envelope<SpecialtyCookListResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/cook/list") {
            parameter("tab", tab)
            parameter("level", level)
            parameter("page", page)
            parameter("pageSize", pageSize)
        }

    suspend fun getCookRules(): Envelope<SpecialtyRulesResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/cook/rules")

    /**
     * recipeCode is non-null here and always sent, whereas getCookMethodDetail below accepts null.
     */
    suspend fun getCookDetail(recipeCode: String): Envelope<SpecialtyCookDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/cook/detail") { parameter("recipeCode", recipeCode) }

    /**
     * When recipeCode is null, the let block is skipped and no recipeCode parameter is added at
     * all, rather than the text "null". A non-null value is always sent.
     */
    suspend fun getCookMethodDetail(recipeCode: String?): Envelope<SpecialtyCookMethodDetailResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/cook/method-detail") { recipeCode?.let { parameter("recipeCode", it) } }

    suspend fun cookExecute(request: SpecialtyCookExecuteRequest): Envelope<SpecialtyCookExecuteResponse> =
        AppDI.http.postEnvelope("/api/v1/specialty/cook/execute") { setBody(request) }

    /**
     * cookResultId is a Long sent as decimal text, for example 1024L becomes "1024".
     */
    suspend fun getCookActiveDialog(cookResultId: Long): Envelope<SpecialtyCookActiveDialogResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/cook/active-dialog") { parameter("cookResultId", cookResultId) }

    /**
     * The target of the discard travels only in the request body, not in the path or query.
     */
    suspend fun discardCookActive(request: SpecialtyCookActiveDiscardRequest): Envelope<SpecialtyCookActiveDiscardResponse> =
        AppDI.http.postEnvelope("/api/v1/specialty/cook/active/discard") { setBody(request) }

    /**
     * Pages with the key pageIndex instead of page, unlike the other lists here, so the server
     * reads a different field name for the page number.
     */
    suspend fun getTownHistory(recipeCode: String, pageIndex: Int, pageSize: Int): Envelope<SpecialtyTownHistoryResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/cook/town-history") {
            parameter("recipeCode", recipeCode)
            parameter("pageIndex", pageIndex)
            parameter("pageSize", pageSize)
        }

    suspend fun getClassroomRules(): Envelope<SpecialtyRulesResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/classroom/rules")

    /**
     * Both Boolean flags go out as the text "true" or "false", and all five values are always
     * sent.
     */
    suspend fun getClassroomOverview(byStudentCount: Boolean, level: Int, page: Int, pageSize: Int, includeCourseList: Boolean): Envelope<SpecialtyClassroomOverviewResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/classroom/overview") {
            parameter("byStudentCount", byStudentCount)
            parameter("level", level)
            parameter("page", page)
            parameter("pageSize", pageSize)
            parameter("includeCourseList", includeCourseList)
        }

    suspend fun classroomUpgrade(request: SpecialtyClassroomUpgradeRequest): Envelope<SpecialtyClassroomUpgradeResponse> =
        AppDI.http.postEnvelope("/api/v1/specialty/classroom/upgrade") { setBody(request) }

    /**
     * Shares SpecialtyClassroomCourseListResponse with getClassroomStudyRequestList, so both lists
     * decode through one model.
     */
    suspend fun getClassroomCourseList(level: Int, page: Int, pageSize: Int): Envelope<SpecialtyClassroomCourseListResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/classroom/course-list") {
            parameter("level", level)
            parameter("page", page)
            parameter("pageSize", pageSize)
        }

    /**
     * Pages only by page and pageSize, with no level filter, unlike getClassroomCourseList.
     */
    suspend fun getClassroomStudyRequestList(page: Int, pageSize: Int): Envelope<SpecialtyClassroomCourseListResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/classroom/study-request-list") {
            parameter("page", page)
            parameter("pageSize", pageSize)
        }

    suspend fun getClassroomLastCourse(): Envelope<SpecialtyClassroomLastCourseResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/classroom/last-course")

    /**
     * Keyed by recipeId alone, like getLearnDialog, with no paging.
     */
    suspend fun getClassroomStartDialog(recipeId: String): Envelope<SpecialtyClassroomStartDialogResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/classroom/start-dialog") { parameter("recipeId", recipeId) }

    suspend fun classroomStart(request: SpecialtyClassroomStartRequest): Envelope<SpecialtyClassroomStartResponse> =
        AppDI.http.postEnvelope("/api/v1/specialty/classroom/start") { setBody(request) }

    /**
     * Posts with no body and no parameters, so the request itself names no course to stop.
     */
    suspend fun classroomStop(): Envelope<SpecialtyClassroomStopResponse> =
        AppDI.http.postEnvelope("/api/v1/specialty/classroom/stop")

    /**
     * A null courseId skips the let block and leaves the courseId parameter out entirely, while
     * page and pageSize are always sent.
     */
    suspend fun getClassroomStudents(courseId: Long?, page: Int, pageSize: Int): Envelope<SpecialtyClassroomStudentsResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/classroom/students") {
            courseId?.let { parameter("courseId", it) }
            parameter("page", page)
            parameter("pageSize", pageSize)
        }

    suspend fun getClassroomPromoDialog(): Envelope<SpecialtyClassroomPromoDialogResponse> =
        AppDI.http.getEnvelope("/api/v1/specialty/classroom/promo-dialog")

    /**
     * The data type is nullable, so a successful envelope may carry no promote result and callers
     * must handle null data. The request has no body.
     */
    suspend fun classroomPromote(): Envelope<SpecialtyClassroomPromoteResponse?> =
        AppDI.http.postEnvelope("/api/v1/specialty/classroom/promote")
}
