/*
 * Pairs each pick target with a nullable API scene string and a title.
 */
package com.dorbevan.tastytown.ui.warehouse.contract

enum class WarehousePickTarget(val apiScene: String?, val title: String) {
    TempleDecompose("TEMPLE_DECOMPOSE", "选择分解材料"),
}
