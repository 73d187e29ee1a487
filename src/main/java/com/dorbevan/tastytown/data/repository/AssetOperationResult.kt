/*
 * Generic pairing of a payload with the asset snapshot, as built by assetOperation.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot

data class AssetOperationResult<T>(
    val data: T,
    val assets: GlobalAssetSnapshot,
)
