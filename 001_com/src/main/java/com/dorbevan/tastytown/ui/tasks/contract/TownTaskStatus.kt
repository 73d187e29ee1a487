package com.dorbevan.tastytown.ui.tasks.contract

/** label is the text of the status pill. */
enum class TownTaskStatus(val label: String) {
    Claimable("可领取"),
    Available("可接取"),
    Locked("未解锁"),
    InProgress("进行中"),
    Completed("已完成"),
    Expired("已过期"),
}
