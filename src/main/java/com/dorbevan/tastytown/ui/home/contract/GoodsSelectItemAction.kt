/*
 * Sealed set of goods-card primary actions, so a when over it can be exhaustive; only
 * FacilityInstall carries data, its slotNo.
 */
package com.dorbevan.tastytown.ui.home.contract

/**
 * 物品卡片的主操作。
 */
sealed interface GoodsSelectItemAction {
    data object WarehouseUse : GoodsSelectItemAction
    data class FacilityInstall(val slotNo: Int) : GoodsSelectItemAction
    data object ClassroomUpgrade : GoodsSelectItemAction
    data object ClassroomStealEnergy : GoodsSelectItemAction
    data object NpcChefBattleEnergySupply : GoodsSelectItemAction
}
