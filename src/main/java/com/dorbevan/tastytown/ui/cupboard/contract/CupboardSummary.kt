package com.dorbevan.tastytown.ui.cupboard.contract

/**
 * 厨柜页面顶部的统计数据与提示文案（UI only）。
 */
data class CupboardSummary(
	/** 厨柜容量 */
	val cupboardCapacity: Int = 0,
	/** 厨柜已用 */
	val cupboardUsed: Int = 0,
	/** 托管容量 */
	val lockCapacity: Int = 0,
	/** 托管已用 */
	val lockUsed: Int = 0,
	/** 是否可继续扩容 */
	val canExpand: Boolean = true,
	/** 预留位可领取数量 */
	val reserveClaimableCount: Int = 0,
	/** 底部提示条文案（UI only） */
	val tip: String = "",
)
