/*
 * Two priority levels, Normal and Highlight, for an association service.
 */
package com.dorbevan.tastytown.ui.association.contract

enum class AssociationServicePriority {
    Normal,
    Highlight,
}
