/*
 * Shares the record, loading and error fields between the two record-detail page states.
 */
package com.dorbevan.tastytown.ui.battle.state

import com.dorbevan.tastytown.ui.battle.contract.BattleRecordDetailUi

internal sealed interface BattleRecordDetailPageState {
    val currentRecord: BattleRecordDetailUi?
    val loading: Boolean
    val error: String?
}
