/*
 * Maps an NPC id to a name, a bio and an avatar drawable, and falls back to the mayor_dwg entry
 * for any id not in the map.
 */
package com.dorbevan.tastytown.npc

import com.dorbevan.tastytown.resources.Res
import com.dorbevan.tastytown.resources.npc_mayor_dwg
import org.jetbrains.compose.resources.DrawableResource

/**
 * 镇民（NPC）的头像、名字与一句话介绍。
 */
object NpcCatalog {

    /**
     * Only name and avatar are public, but as primary-constructor properties the private id and
     * bio still take part in the generated equals, hashCode and toString.
     */
    data class Npc(
        private val id: String,
        val name: String,
        private val bio: String,
        val avatar: DrawableResource,
    )

    /** 按 id 登记的 NPC。 */
    private val ALL: Map<String, Npc> = mapOf(
        "mayor_dwg" to Npc(
            id = "mayor_dwg",
            name = "镇长大胃锅",
            bio = "美味小镇的镇长，见证小镇成长十余年。",
            avatar = Res.drawable.npc_mayor_dwg,
        ),
    )

    /** 未登记的 id 一律回退到镇长大胃锅。 */
    fun byIdOrMayor(id: String): Npc = ALL[id] ?: ALL["mayor_dwg"]!!
}
