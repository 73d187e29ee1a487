package com.dorbevan.tastytown.resources

/**
 * Receiver for the generated resource accessors.
 */
object Res {
    /**
     * Empty objects used only as receivers for extension accessors like
     * Res.drawable.npc_mayor_dwg.
     */
    object drawable

    object font
}
