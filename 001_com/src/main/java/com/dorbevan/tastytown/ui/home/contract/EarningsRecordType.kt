package com.dorbevan.tastytown.ui.home.contract

enum class EarningsRecordType { Revenue, Refuel, OilShortage }
