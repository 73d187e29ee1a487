/*
 * Turns a lazy-list position into a content type by finding the floor at that index and applying
 * the given function.
 */
package com.dorbevan.tastytown.ui.temple

import com.dorbevan.tastytown.ui.temple.contract.TempleLowerTowerFloor

private class TempleLowerItemContentType(
    private val contentType: (TempleLowerTowerFloor) -> Any?,
    private val items: List<TempleLowerTowerFloor>,
) : (Any?) -> Any? {
    override fun invoke(position: Any?): Any? {
        // The position must be a Number, or this cast throws.
        val index = (position as Number).toInt()
        return contentType(items[index])
    }
}
