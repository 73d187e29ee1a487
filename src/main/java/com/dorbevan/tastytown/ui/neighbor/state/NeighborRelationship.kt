package com.dorbevan.tastytown.ui.neighbor.state

enum class NeighborRelationship {
    Stranger,
    Friend,
    Self,
    Blacklisted,
}
