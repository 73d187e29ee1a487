/*
 * Judges whether one candidate may join the already picked candidates.
 */
package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * 厨柜页挑选判定契约。
 */
fun interface CupboardPickEvaluator {
    /**
     * As a fun interface, a lambda can implement this.
     */
    fun decide(
        picked: List<PickCandidateMeta>,
        candidate: PickCandidateMeta
    ): CupboardPickDecision
}
