package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.api.SpecialtyApi
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomPromoDialogResponse
import com.dorbevan.tastytown.data.network.model.SpecialtyClassroomPromoteResponse
import com.dorbevan.tastytown.data.network.model.common.ApiResult
import com.dorbevan.tastytown.data.network.model.common.Envelope
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomPromoDialogUi

/**
 * 特产仓库。
 */
class SpecialtyRepository {

    data class ClassroomPromoDialogData(val dialog: SpecialtyClassroomPromoDialogUi)

    /** 获取课堂宣传弹窗。 */
    suspend fun getClassroomPromoDialog(): ApiResult<ClassroomPromoDialogData> = safeApiResult {
        /**
         * Data is typed nullable, so the null check below is what allows mapping it.
         */
        val env: Envelope<SpecialtyClassroomPromoDialogResponse?> =
            SpecialtyApi.getClassroomPromoDialog()
        when {
            // Success needs all three checks. A true success flag with a code other than "0" or
            // missing data still yields Err, using the server message or the fallback text, plus
            // any server toast.
            env.success && env.code == "0" && env.data != null ->
                ApiResult.Ok(ClassroomPromoDialogData(dialog = env.data.toUi()))
            else ->
                ApiResult.Err(
                    env.message ?: "获取宣传弹窗失败",
                    serverToast = env.toast,
                )
        }
    }

    /** 执行课堂宣传，返回提示、宣传弹窗与当前课程。 */
    suspend fun classroomPromote(): ApiResult<ClassroomPromoteData> = safeApiResult {
        val env: Envelope<SpecialtyClassroomPromoteResponse?> = SpecialtyApi.classroomPromote()
        when {
            // Same success rule as the dialog call; promo and active course are mapped together
            // into one result.
            env.success && env.code == "0" && env.data != null ->
                ApiResult.Ok(
                    ClassroomPromoteData(
                        message = env.data.message,
                        promo = env.data.promo.toUi(),
                        activeCourse = env.data.activeCourse.toUi(),
                    ),
                )
            else ->
                ApiResult.Err(
                    env.message ?: "宣传失败",
                    serverToast = env.toast,
                )
        }
    }

}
