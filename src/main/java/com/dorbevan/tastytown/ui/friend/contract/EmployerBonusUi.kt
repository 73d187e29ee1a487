package com.dorbevan.tastytown.ui.friend.contract

/** 雇主加成 UI */
data class EmployerBonusUi(
    val hasBonus        : Boolean = false,
    val bonusText       : String  = "无加成",
    val expiryText      : String  = "",
    val replacementConfirmText: String = "",
)
