/*
 * Default guide and result texts; only the result title holds a placeholder.
 */
package com.dorbevan.tastytown.ui.goodday.contract

data class GoodDayCopy(
    val guideText: String = "点按即可一探究竟！",
    val guideSubtitleText: String = "最多可赢得888个元宝或者一项特别奖励",
    private val resultTitleText: String = "您赢得了{amount}个元宝",
    val resultSubtitleText: String = "元宝已经发放到账户。新的奖励即将推出，请继续玩游戏，还有机会得奖哦。"
) {
    /**
     * Replaces every {amount} with the number, so amount 888 puts 888 where the placeholder stood.
     */
    fun formattedResultTitle(amount: Long): String =
        resultTitleText.replace("{amount}", amount.toString())
}
