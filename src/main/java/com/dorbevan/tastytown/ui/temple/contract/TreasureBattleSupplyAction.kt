package com.dorbevan.tastytown.ui.temple.contract

/** Supply-zone action descriptor for exchange or enter treasure room actions. */
data class TreasureBattleSupplyAction(
    /** Code identifying the supply action. */
    val actionCode: String = "",
    /** Supply-action type currently shown in the UI. */
    val actionType: TreasureBattleSupplyActionType = TreasureBattleSupplyActionType.EXCHANGE,
    /** Primary item identifier carried by the supply action. */
    val actionItemCode: String = "",
    /** Exchange code of the supply action. */
    val exchangeCode: String = "",
    /** Final label shown on the action button. */
    val label: String = "",
    /** Sort order of the supply action inside the list. */
    val sortNo: Int = 0
)
