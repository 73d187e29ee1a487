package com.dorbevan.tastytown.ui.login

/** Result of a WeChat login attempt, carried by [WechatLoginAdvanceDecision.Deferred]. */
class WechatLoginResult
