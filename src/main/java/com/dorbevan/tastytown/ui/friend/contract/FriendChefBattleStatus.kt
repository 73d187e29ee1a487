package com.dorbevan.tastytown.ui.friend.contract

/** 好友切磋状态 */
data class FriendChefBattleStatus(
    val button        : ChefBattleButtonUi         = ChefBattleButtonUi(),
    val action        : ChefBattleActionUi         = ChefBattleActionUi(),
    val status        : ChefBattleStatusInfoUi     = ChefBattleStatusInfoUi(),
    val challengePost : ChefBattleChallengePostUi  = ChefBattleChallengePostUi(),
)
