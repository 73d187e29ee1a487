/*
 * Immutable picker selection; picked may hold one id several times, as countOf counts repeats.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

/**
 * 选择器状态: 目标、上限与已选清单.
 */
data class WarehousePickState(
    val target: WarehousePickTarget,
    val maxPick: Int,
    val picked: List<WarehousePickCandidateMeta>,
) {
    val pickedCount: Int get() = picked.size

    /**
     * Uses >=, so a maxPick of zero or below is already full with nothing picked.
     */
    val isFull: Boolean get() = pickedCount >= maxPick

    /** 当前 id 在已选清单中出现的次数. */
    fun countOf(id: String): Int = picked.count { it.id == id }

    /** 按下标移除一项; 下标越界时原样返回. */
    fun removeAt(idx: Int): WarehousePickState {
        if (idx !in picked.indices) return this
        // Edits a copy, leaving this state's picked list untouched.
        val m = picked.toMutableList().apply { removeAt(idx) }
        return copy(picked = m)
    }

    /** 全清 picked. */
    fun clear(): WarehousePickState = copy(picked = emptyList())
}
