package com.dorbevan.tastytown.data.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 风味课堂学员记录的服务端响应实体。
 *
 * 说明：learnType 与 occupySeat 仅参与 JSON 解析，不对外暴露。
 */
@Serializable
data class SpecialtyClassroomStudentResponse(
    val recordId: Long = 0L,
    val learnerRestId: Long = 0L,
    val learnerName: String = "",
    @SerialName("learnType")
    private val learnType: String = "",
    val statusText: String = "",
    @SerialName("occupySeat")
    private val occupySeat: Boolean = false,
    val tuitionGold: Long = 0L,
    val teacherIncomeGold: Long = 0L,
    val studiedAtMillis: Long = 0L,
)
