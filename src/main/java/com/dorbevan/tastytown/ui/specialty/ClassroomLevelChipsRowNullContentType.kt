/*
 * Gives every item a null content type, whatever the argument.
 */
package com.dorbevan.tastytown.ui.specialty

object ClassroomLevelChipsRowNullContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
