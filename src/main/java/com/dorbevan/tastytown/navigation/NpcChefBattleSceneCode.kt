package com.dorbevan.tastytown.navigation

/**
 * The scenes an NPC chef battle is fought in; the entry names are the server's scene codes.
 */
enum class NpcChefBattleSceneCode {
    ELDER_CHEF_BATTLE,
    TOWER_CHEF_BATTLE;

    companion object {
        fun fromCode(code: String): NpcChefBattleSceneCode =
            entries.firstOrNull { it.name == code } ?: throw IllegalArgumentException("未知的NPC赛厨场景: $code")
    }
}
