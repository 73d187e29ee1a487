/*
 * Page callbacks for battle record detail; the animation callback defaults to no-op.
 */
package com.dorbevan.tastytown.ui.battle.actions

interface BattleRecordDetailPageActions {
    fun onEnter(recordId: String)
    fun onLeave()
    fun onNavigateUp()
    fun onClickPlayerName(restId: Long)
    fun onJudgeCommentsAnimationConsumed(recordId: String) {}
}
