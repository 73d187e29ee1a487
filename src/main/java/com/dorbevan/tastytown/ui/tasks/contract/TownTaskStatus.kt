package com.dorbevan.tastytown.ui.tasks.contract

/**
 * code is the server's code for each entry; label is the text of the status pill.
 */
enum class TownTaskStatus(val code: String, val label: String) {
    Claimable("CLAIMABLE", "可领取"),
    Available("AVAILABLE", "可接取"),
    Locked("LOCKED", "未解锁"),
    InProgress("IN_PROGRESS", "进行中"),
    Completed("COMPLETED", "已完成"),
    Expired("EXPIRED", "已过期");

    companion object {
        /** An unknown value reads as locked. */
        fun fromApiValue(value: String): TownTaskStatus = entries.firstOrNull { it.code == value } ?: Locked
    }
}
