/*
 * Holds the picker's current selection in one of two shapes. The first is a fixed-size slot list
 * where null marks an empty slot; the second is a list that grows and shrinks. Every derived value
 * and every edit uses the slot shape whenever pickedSlots is non-empty. Edits return copies rather
 * than changing this state. decidePick passes only the non-null picks to the target's evaluator.
 */
package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * 选材弹窗的已选状态。
 *
 * 槽位模式下使用 pickedSlots（按槽位索引，null 为空槽），否则使用 picked 列表。
 */
data class CupboardPickState(
    val target: CupboardPickTarget,
    val mode: CupboardPickerMode = target.mode,
    val title: String = target.title,
    val maxPick: Int = target.maxPick,

    val slotIndex: Int? = null,

    /**
     * 槽位模式：索引直接对应 slot；
     * - null 表示该槽位为空
     */
    val pickedSlots: List<PickCandidateMeta?> = emptyList(),

    /**
     * 列表模式的已选项
     */
    val picked: List<PickCandidateMeta> = emptyList(),
) {
    /**
     * 槽位模式：统计非空槽位；
     * 列表模式：picked.size
     */
    val pickedCount: Int
        get() = if (pickedSlots.isNotEmpty()) pickedSlots.count { it != null } else picked.size

    /**
     * With maxPick 3 and slots [a, null, b], pickedCount is 2, so the state is not full.
     */
    val isFull: Boolean get() = pickedCount >= maxPick

    /**
     * 返回用于规则判定的“已选实体列表”（过滤空槽位）
     */
    val pickedMetas: List<PickCandidateMeta>
        get() = if (pickedSlots.isNotEmpty()) pickedSlots.filterNotNull() else picked

    /**
     * 统计某个食材（id）已选次数。
     * - 槽位模式：基于 pickedSlots
     * - 列表模式：基于 picked
     */
    fun countOf(id: String): Int {
        return if (pickedSlots.isNotEmpty()) {
            // Empty slots never match, because it?.id is null while id is a non-null String.
            pickedSlots.count { it?.id == id }
        } else {
            picked.count { it.id == id }
        }
    }

    /**
     * 按当前目标的规则判定候选项能否加入。
     */
    fun decidePick(candidate: PickCandidateMeta): CupboardPickDecision {
        // The evaluator sees only filled slots, so gaps never affect rules such as the
        // duplicate-level check.
        return target.evaluator().decide(pickedMetas, candidate)
    }

    /**
     * 删除指定槽位/索引；索引越界时返回原状态。
     *
     * 槽位模式下置空该槽位，列表模式下移除该项。
     */
    fun removeAt(idx: Int): CupboardPickState {
        return if (pickedSlots.isNotEmpty()) {
            // An out-of-range index returns this same instance unchanged.
            if (idx !in pickedSlots.indices) return this
            val m = pickedSlots.toMutableList()
            // Nulling the slot instead of removing it keeps the slot count and the positions of
            // the other picks.
            m[idx] = null
            copy(pickedSlots = m)
        } else {
            if (idx !in picked.indices) return this
            // List mode shifts every later item down by one index.
            copy(picked = picked.toMutableList().also { it.removeAt(idx) })
        }
    }

    fun clear(): CupboardPickState = if (pickedSlots.isNotEmpty()) {
        // Keeping the slot count preserves slot mode; an empty slot list would switch every check
        // to list mode.
        copy(pickedSlots = List(pickedSlots.size) { null })
    } else {
        copy(picked = emptyList())
    }
}
