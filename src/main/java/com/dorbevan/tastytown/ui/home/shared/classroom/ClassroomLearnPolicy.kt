/*
 * Describes whether a classroom lesson can be learned and why not; the two factory functions build
 * these two cases.
 */
package com.dorbevan.tastytown.ui.home.shared.classroom

/**
 * 課堂學習的可行性。
 *
 * @property learnable 是否可學習
 * @property reason 不可學習時的原因（notLearnable 傳入空白時補預設文案）
 */
data class ClassroomLearnPolicy(
    val learnable: Boolean = true,
    val reason: String = "",
) {
    companion object {
        fun learnable(): ClassroomLearnPolicy = ClassroomLearnPolicy(learnable = true)

        /**
         * A reason of only whitespace also counts as blank, so it gets the default text too.
         */
        fun notLearnable(reason: String): ClassroomLearnPolicy =
            ClassroomLearnPolicy(learnable = false, reason = reason.ifBlank { "暂不可学习" })
    }
}
