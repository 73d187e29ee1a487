package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomActiveCourse
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomPromoDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStartDialogUi
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStats
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyClassroomStudent
import com.dorbevan.tastytown.ui.specialty.contract.SpecialtyCookDishDetail

object SpecialtyRepository {
  data class ClassroomStartDialogData(val stamina: Int, val dialog: SpecialtyClassroomStartDialogUi)
  data class ClassroomPromoDialogData(val dialog: SpecialtyClassroomPromoDialogUi)
  /**
   * classroomLevelText and maxLevelReached are private, so callers cannot read them, yet they
   * still count in the generated equals, hashCode, toString and copy. activeCourse and courseList
   * may be null here.
   */
  data class ClassroomOverviewData(
    val opened: Boolean,
    private val classroomLevelText: String,
    private val maxLevelReached: Boolean,
    val teacherCertCount: Int,
    val requiredCertificateTargetLevel: Int,
    val requiredCertificateGoodsId: Long,
    val requiredCertificateGoodsCode: String,
    val requiredCertificateGoodsName: String,
    val requiredCertificateOwnedCount: Int,
    val stats: SpecialtyClassroomStats,
    val activeCourse: SpecialtyClassroomActiveCourse?,
    val emptyIconUrl: String,
    val nextOpenAtMillis: Long,
    val openCooldownBlocked: Boolean,
    val courseList: ClassroomCourseListData?,
  )
  /**
   * Unlike the overview, activeCourse is non-null, so this result can only be built when a course
   * is present.
   */
  data class ClassroomStudentsData(
    val activeCourse: SpecialtyClassroomActiveCourse,
    val totalCount: Int,
    val normalStudentCount: Int,
    val stealStudentCount: Int,
    val page: Int,
    val pageSize: Int,
    val items: List<SpecialtyClassroomStudent>,
  )
  /**
   * activeCourse is private but still counts in equality and toString.
   */
  data class ClassroomStartData(
    val message: String,
    val stamina: Int,
    val fragmentOwnedCount: Int,
    private val activeCourse: SpecialtyClassroomActiveCourse,
    val overview: ClassroomOverviewData,
  )
  data class ClassroomUpgradeData(val message: String, val overview: ClassroomOverviewData)
  data class ClassroomStopData(val message: String, val overview: ClassroomOverviewData)
  /**
   * dialog is private but still counts in equality and toString.
   */
  data class ClassroomPromoteData(
    val message: String,
    private val dialog: SpecialtyClassroomPromoDialogUi,
    val activeCourse: SpecialtyClassroomActiveCourse,
  )
  data class CookDetailData(val detail: SpecialtyCookDishDetail)
  data class CookActiveDiscardData(
    val message: String,
    val cookingCookResultId: Long,
    val cookingRecipeName: String,
  )
}
