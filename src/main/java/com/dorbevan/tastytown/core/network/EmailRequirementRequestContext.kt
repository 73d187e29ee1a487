/*
 * Snapshot of session and page revisions taken when a request starts.
 */
package com.dorbevan.tastytown.core.network

data class EmailRequirementRequestContext(
    val sessionRevision: Long,
    val pageRevision: Long,
)
