package com.dorbevan.tastytown.ui.warehouse.contract

enum class WarehousePickTarget {
    TempleDecompose,
}
