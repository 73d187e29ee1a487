/*
 * Wraps any payload in an AssetOperationResult and converts the network asset snapshot into its
 * contract form on the way.
 */
package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.data.network.mapper.toContract
import com.dorbevan.tastytown.data.network.model.GlobalAssetSnapshotResponse
import com.dorbevan.tastytown.ui.home.contract.GlobalAssetSnapshot

fun <T> assetOperation(
    data: T,
    assets: GlobalAssetSnapshotResponse?,
): AssetOperationResult<T> {
    return AssetOperationResult(
        data = data,
        assets = assets?.toContract() ?: GlobalAssetSnapshot(),
    )
}
