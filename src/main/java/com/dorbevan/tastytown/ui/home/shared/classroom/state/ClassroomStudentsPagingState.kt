/*
 * Tracks the page number, page size, load-more status and last error for the classroom student
 * list.
 */
package com.dorbevan.tastytown.ui.home.shared.classroom.state

/**
 * 课堂学员列表分页状态。
 */
data class ClassroomStudentsPagingState(
    val page: Int = 0,
    val pageSize: Int = 50,
    val loadingMore: Boolean = false,
    val error: String? = null,
) {
    /**
     * Page 0 always gives false. With page 2, size 50 and 120 students, 100 < 120 gives true; the
     * Long product cannot overflow.
     */
    fun hasMore(totalCount: Int): Boolean =
        page > 0 && page.toLong() * pageSize < totalCount
}
