/*
 * Shared name and owned count. Being sealed keeps the dialog's when branches exhaustive.
 */
package com.dorbevan.tastytown.ui.temple.contract

sealed interface TempleDecomposeMaterialMeta {
    val name: String
    val ownedCount: Long
}
