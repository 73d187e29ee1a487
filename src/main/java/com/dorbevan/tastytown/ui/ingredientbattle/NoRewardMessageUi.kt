package com.dorbevan.tastytown.ui.ingredientbattle

/**
 * 보상 없음 안내 문구를 묶어두는 내부 데이터 구조.
 *
 * - [mainText]    보상 없음 메인 설명 문구
 * - [subText]     보상 없음 보조 설명 문구
 * - [serverExplainText] 서버에서 내려준 추가 설명 (nullable)
 */
internal data class NoRewardMessageUi(
    val mainText: String,
    val subText: String,
    val serverExplainText: String?
)
