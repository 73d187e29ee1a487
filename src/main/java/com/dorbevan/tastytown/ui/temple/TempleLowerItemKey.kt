/*
 * Turns a list position into an item key by treating it as an index into items and applying the
 * key function to that floor.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerFloor

private class TempleLowerItemKey(
    private val key: (TempleLowerTowerFloor) -> Any,
    private val items: List<TempleLowerTowerFloor>,
) : (Any?) -> Any? {
    override fun invoke(position: Any?): Any {
        val index = (position as Number).toInt()
        return key(items[index])
    }
}
