package com.dorbevan.tastytown.data.network.api

import com.dorbevan.tastytown.core.network.BizCodeDispatch
import com.dorbevan.tastytown.core.network.EmailRequirementContext
import com.dorbevan.tastytown.core.network.http.AppDI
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
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody

/**
 * 特色菜接口：概览、求学、学习、烹制、小镇记录与课堂。
 *
 * Each call captures the email requirement context before the request, decodes the
 * [Envelope], hands it to [BizCodeDispatch] and then returns it, whatever its code.
 */
object SpecialtyApi {
    suspend fun getOverview(): Envelope<SpecialtyOverviewResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/overview") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<SpecialtyOverviewResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getSeekList(tab: String, page: Int, pageSize: Int): Envelope<SpecialtyLearnListResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/seek/list") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("tab", tab)
            parameter("page", page)
            parameter("pageSize", pageSize)
        }
        val env = resp.body<Envelope<SpecialtyLearnListResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getSeekRules(): Envelope<SpecialtyRulesResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/seek/rules") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<SpecialtyRulesResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getLearnRules(): Envelope<SpecialtyRulesResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/learn/rules") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<SpecialtyRulesResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getSeekDialog(recipeId: String, page: Int, pageSize: Int): Envelope<SpecialtySeekDialogResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/seek/dialog") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("recipeId", recipeId)
            parameter("page", page)
            parameter("pageSize", pageSize)
        }
        val env = resp.body<Envelope<SpecialtySeekDialogResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun seekRequest(request: SpecialtySeekRequest): Envelope<SpecialtySeekRequestResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/specialty/seek/request") {
            setBody(request)
        }
        val env = resp.body<Envelope<SpecialtySeekRequestResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getLearnList(tab: String, page: Int, pageSize: Int): Envelope<SpecialtyLearnListResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/learn/list") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("tab", tab)
            parameter("page", page)
            parameter("pageSize", pageSize)
        }
        val env = resp.body<Envelope<SpecialtyLearnListResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getLearnDialog(recipeId: String): Envelope<SpecialtyLearnDialogResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/learn/dialog") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("recipeId", recipeId)
        }
        val env = resp.body<Envelope<SpecialtyLearnDialogResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun learnExecute(request: SpecialtyLearnExecuteRequest): Envelope<SpecialtyLearnExecuteResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/specialty/learn/execute") {
            setBody(request)
        }
        val env = resp.body<Envelope<SpecialtyLearnExecuteResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getCookList(tab: String, level: Int, page: Int, pageSize: Int): Envelope<SpecialtyCookListResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/cook/list") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("tab", tab)
            parameter("level", level)
            parameter("page", page)
            parameter("pageSize", pageSize)
        }
        val env = resp.body<Envelope<SpecialtyCookListResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getCookRules(): Envelope<SpecialtyRulesResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/cook/rules") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<SpecialtyRulesResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getCookDetail(recipeCode: String): Envelope<SpecialtyCookDetailResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/cook/detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("recipeCode", recipeCode)
        }
        val env = resp.body<Envelope<SpecialtyCookDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getCookMethodDetail(recipeCode: String?): Envelope<SpecialtyCookMethodDetailResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/cook/method-detail") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            recipeCode?.let { parameter("recipeCode", it) }
        }
        val env = resp.body<Envelope<SpecialtyCookMethodDetailResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun cookExecute(request: SpecialtyCookExecuteRequest): Envelope<SpecialtyCookExecuteResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/specialty/cook/execute") {
            setBody(request)
        }
        val env = resp.body<Envelope<SpecialtyCookExecuteResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getCookActiveDialog(cookResultId: Long): Envelope<SpecialtyCookActiveDialogResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/cook/active-dialog") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("cookResultId", cookResultId)
        }
        val env = resp.body<Envelope<SpecialtyCookActiveDialogResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun discardCookActive(request: SpecialtyCookActiveDiscardRequest): Envelope<SpecialtyCookActiveDiscardResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/specialty/cook/active/discard") {
            setBody(request)
        }
        val env = resp.body<Envelope<SpecialtyCookActiveDiscardResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getTownHistory(recipeCode: String, pageIndex: Int, pageSize: Int): Envelope<SpecialtyTownHistoryResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/cook/town-history") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("recipeCode", recipeCode)
            parameter("pageIndex", pageIndex)
            parameter("pageSize", pageSize)
        }
        val env = resp.body<Envelope<SpecialtyTownHistoryResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getClassroomRules(): Envelope<SpecialtyRulesResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/classroom/rules") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<SpecialtyRulesResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getClassroomOverview(byStudentCount: Boolean, level: Int, page: Int, pageSize: Int, includeCourseList: Boolean): Envelope<SpecialtyClassroomOverviewResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/classroom/overview") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("byStudentCount", byStudentCount)
            parameter("level", level)
            parameter("page", page)
            parameter("pageSize", pageSize)
            parameter("includeCourseList", includeCourseList)
        }
        val env = resp.body<Envelope<SpecialtyClassroomOverviewResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun classroomUpgrade(request: SpecialtyClassroomUpgradeRequest): Envelope<SpecialtyClassroomUpgradeResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/specialty/classroom/upgrade") {
            setBody(request)
        }
        val env = resp.body<Envelope<SpecialtyClassroomUpgradeResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getClassroomCourseList(level: Int, page: Int, pageSize: Int): Envelope<SpecialtyClassroomCourseListResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/classroom/course-list") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("level", level)
            parameter("page", page)
            parameter("pageSize", pageSize)
        }
        val env = resp.body<Envelope<SpecialtyClassroomCourseListResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getClassroomStudyRequestList(page: Int, pageSize: Int): Envelope<SpecialtyClassroomCourseListResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/classroom/study-request-list") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("page", page)
            parameter("pageSize", pageSize)
        }
        val env = resp.body<Envelope<SpecialtyClassroomCourseListResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getClassroomLastCourse(): Envelope<SpecialtyClassroomLastCourseResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/classroom/last-course") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<SpecialtyClassroomLastCourseResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getClassroomStartDialog(recipeId: String): Envelope<SpecialtyClassroomStartDialogResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/classroom/start-dialog") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            parameter("recipeId", recipeId)
        }
        val env = resp.body<Envelope<SpecialtyClassroomStartDialogResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun classroomStart(request: SpecialtyClassroomStartRequest): Envelope<SpecialtyClassroomStartResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/specialty/classroom/start") {
            setBody(request)
        }
        val env = resp.body<Envelope<SpecialtyClassroomStartResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun classroomStop(): Envelope<SpecialtyClassroomStopResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/specialty/classroom/stop")
        val env = resp.body<Envelope<SpecialtyClassroomStopResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getClassroomStudents(courseId: Long?, page: Int, pageSize: Int): Envelope<SpecialtyClassroomStudentsResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/classroom/students") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
            courseId?.let { parameter("courseId", it) }
            parameter("page", page)
            parameter("pageSize", pageSize)
        }
        val env = resp.body<Envelope<SpecialtyClassroomStudentsResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun getClassroomPromoDialog(): Envelope<SpecialtyClassroomPromoDialogResponse> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.get("/api/v1/specialty/classroom/promo-dialog") {
            header("Cache-Control", "no-cache, no-store, max-age=0")
            header("Pragma", "no-cache")
        }
        val env = resp.body<Envelope<SpecialtyClassroomPromoDialogResponse>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }

    suspend fun classroomPromote(): Envelope<SpecialtyClassroomPromoteResponse?> {
        val http = AppDI.http
        val emailContext = EmailRequirementContext.capture()
        val resp = http.post("/api/v1/specialty/classroom/promote")
        val env = resp.body<Envelope<SpecialtyClassroomPromoteResponse?>>()
        BizCodeDispatch.dispatch(env, emailContext)
        return env
    }
}
