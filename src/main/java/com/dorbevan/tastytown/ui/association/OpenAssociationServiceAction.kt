/*
 * Adapts a service-id callback to AssociationActions, passing each id unchanged to
 * openAssociationService without validation.
 */
package com.dorbevan.tastytown.ui.association

import com.dorbevan.tastytown.ui.association.actions.AssociationActions

internal class OpenAssociationServiceAction(private val actions: AssociationActions) : (String) -> Unit {
    override fun invoke(serviceId: String) {
        actions.openAssociationService(serviceId)
    }
}
