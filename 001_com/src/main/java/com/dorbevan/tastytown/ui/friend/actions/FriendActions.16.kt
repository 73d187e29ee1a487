package com.dorbevan.tastytown.ui.friend.actions

import com.dorbevan.tastytown.ui.friend.contract.ChefBattleChallengePostDialogState
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationEntryType
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationTab
import com.dorbevan.tastytown.ui.friend.contract.FriendNotificationUiState
import com.dorbevan.tastytown.ui.friend.contract.FriendRestaurantTopTab
import com.dorbevan.tastytown.ui.friend.contract.FriendSearchFilter
import com.dorbevan.tastytown.ui.friend.contract.HireFilter
import com.dorbevan.tastytown.ui.friend.contract.StaffFireConfirmDialogUi
import com.dorbevan.tastytown.ui.friend.contract.StaffInfoDialogUi
import com.dorbevan.tastytown.ui.friend.contract.StaffRowUi
import com.dorbevan.tastytown.ui.friend.contract.StaffSortMode
import com.dorbevan.tastytown.ui.friend.contract.StaffSource
import com.dorbevan.tastytown.ui.friend.contract.StaffTabUi
import com.dorbevan.tastytown.ui.friend.contract.WorkOrderCardUi
import com.dorbevan.tastytown.ui.friend.state.FriendUiState
import com.dorbevan.tastytown.ui.home.HomeViewModel
import com.dorbevan.tastytown.ui.home.actions.FeatureActions

import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

import kotlin.jvm.internal.Ref

/**
 * 好友 / 商圈 Feature：商圈好友、邻居、员工、雇佣等。
 * 状态通过 HomeViewModel 写入 HomeUiState.friend。
 */
class FriendActions(
    @JvmField val vm: HomeViewModel,
) : FeatureActions {

    private var staffPageLoadStartAtMs: Long = 0L

    // region pure/mappers

    private fun applyFriendSearchFilterState(
        filter: FriendSearchFilter,
        it: FriendUiState,
    ): FriendUiState {
        // A new filter restarts at page 1 and drops the previous search result.
        return it.copy(
            friendRestaurantFriends = it.friendRestaurantFriends.copy(searchFilter = filter, page = 1),
            friendSearchResult = null,
        )
    }

    private fun closeMedalDialogState(it: FriendUiState): FriendUiState {
        return it.copy(medalDialog = null)
    }

    private fun FriendNotificationUiState.priorityTab(): FriendNotificationTab = when (entryPriorityType) {
        FriendNotificationEntryType.Requests -> FriendNotificationTab.Requests
        FriendNotificationEntryType.ReturnLikes -> FriendNotificationTab.ReturnLikes
        // With no priority entry, the tab already selected is kept.
        FriendNotificationEntryType.None -> selectedTab
    }

    // endregion

    // region state mutations

    private fun markFriendManagingState(
        managing: Boolean,
        friendRestId: Long,
        state: FriendUiState,
    ): FriendUiState {

        val current = state.friendRestaurantFriends
        val nextManagingIds = if (managing) {
            current.managingRestIds + friendRestId
        } else {
            current.managingRestIds - friendRestId
        }
        return state.copy(
            friendRestaurantFriends = current.copy(managingRestIds = nextManagingIds),
        )
    }

    /** 从当前页移除好友，返回需要重新加载的页码。 */
    private fun removeFriendFromCurrentPage(friendRestId: Long): Int {
        // The lambda reports the target page through this holder. It starts at the page currently
        // in state.
        val reloadPage = Ref.IntRef()
        reloadPage.element = vm.homeUiState.value.friend.friendRestaurantFriends.page
        vm.updateFriend { state -> removeFriendFromCurrentPageState(reloadPage, friendRestId, state) }
        return reloadPage.element
    }

    private fun removeFriendFromCurrentPageState(
        reloadPage: Ref.IntRef,
        friendRestId: Long,
        state: FriendUiState,
    ): FriendUiState {
        val current = state.friendRestaurantFriends
        val removedFromPage = current.items.any { it.restId == friendRestId }
        val nextItems = current.items.filterNot { it.restId == friendRestId }
        // The total drops only if the row was on this page, and never goes below zero.
        val nextTotal = if (removedFromPage) (current.total - 1).coerceAtLeast(0) else current.total
        // Step back one page when the last row of a later page is removed and rows remain. For
        // example, page 3 with one row and total 21 becomes page 2 with total 20.
        val targetPage = if (nextItems.isEmpty() && current.page > 1 && nextTotal > 0) {
            current.page - 1
        } else {
            current.page
        }
        reloadPage.element = targetPage
        return state.copy(
            friendRestaurantFriends = current.copy(
                page = targetPage,
                total = nextTotal,
                managingRestIds = current.managingRestIds - friendRestId,
                items = nextItems,
            ),
        )
    }

    private fun closeChefBattleChallengePostDialogState(it: FriendUiState): FriendUiState {
        return it.copy(
            chefBattleChallengePostDialog = null,
        )
    }

    private fun confirmChefBattleChallengePostState(
        dialog: ChefBattleChallengePostDialogState,
        it: FriendUiState,
    ): FriendUiState = it.copy(
        chefBattleChallengePostDialog = dialog.copy(busy = true),
    )

    private fun addOilToFriendState(state: FriendUiState): FriendUiState {
        return state.copy(
            friendRestaurantFriends = state.friendRestaurantFriends.copy(oilActionBusy = true),
        )
    }

    private fun onRelationshipChangedState(state: FriendUiState): FriendUiState {
        return state.copy(
            friendRestaurantFriends = state.friendRestaurantFriends.copy(
                loading = false,
            ),
        )
    }

    private fun applyNeighborFriendState(
        targetRestId: Long,
        state: FriendUiState,
    ): FriendUiState {

        return state.copy(
            neighborList = state.neighborList.copy(
                applyingTargetRestIds = state.neighborList.applyingTargetRestIds + targetRestId,
            ),
        )
    }

    // endregion

    // region staff tab

    private companion object {
        /**
         * Zero or negative minutes give "0分钟". For example, 125 gives "2小时5分钟", 120 gives "2小时"
         * and 45 gives "45分钟".
         */
        fun formatActionRemain(minutes: Int): String {
            if (minutes <= 0) return "0分钟"
            val h = minutes / 60
            val m = minutes % 60
            return when {
                h > 0 && m > 0 -> "${h}小时${m}分钟"
                h > 0 -> "${h}小时"
                else -> "${m}分钟"
            }
        }

        // 员工列表排序键：市场来源优先、剩余时间、来源名、昵称
        private fun staffSourceOrderKey(it: StaffRowUi): Comparable<*>? = it.source != StaffSource.Market

        /**
         * A null remaining time maps to Long.MAX_VALUE, so it compares after any real value.
         */
        private fun staffRemainKey(it: StaffRowUi): Comparable<*>? = it.remainSeconds ?: Long.MAX_VALUE

        private fun staffSourceNameKey(it: StaffRowUi): Comparable<*>? = it.source.name

        private fun staffNicknameKey(it: StaffRowUi): Comparable<*>? = it.nickname
    }

    private fun showStaffOverviewInfoState(it: FriendUiState): FriendUiState = it.copy(
        staffInfoDialog = StaffInfoDialogUi(),
    )

    private fun dismissStaffInfoDialogState(it: FriendUiState): FriendUiState = it.copy(staffInfoDialog = null)

    private fun toggleStaffSortModeState(s: FriendUiState): FriendUiState {
        // Only ByRemaining switches to BySource; every other mode switches to ByRemaining. The
        // list is re-sorted right away.
        val next = if (s.staffTab.sortMode == StaffSortMode.ByRemaining) StaffSortMode.BySource else StaffSortMode.ByRemaining
        val sorted = sortStaffList(s.staffTab.staffList, next)
        return s.copy(staffTab = s.staffTab.copy(sortMode = next, staffList = sorted))
    }

    /** 打开「解雇」确认弹窗。 */
    private fun requestStaffFireConfirmationState(
        staffRestId: Long,
        staffName: String,
        sourceTab: FriendRestaurantTopTab,
        it: FriendUiState,
    ): FriendUiState =
        it.copy(staffFireDialog = StaffFireConfirmDialogUi(staffRestId, staffName, sourceTab))

    private fun dismissStaffFireConfirmationState(it: FriendUiState): FriendUiState = it.copy(staffFireDialog = null)

    private fun applyStaffSort(staffTab: StaffTabUi): StaffTabUi =
        staffTab.copy(staffList = sortStaffList(staffTab.staffList, staffTab.sortMode))

    // endregion

    // region hire tab

    private fun ensureHireTabLoadedState(s: FriendUiState): FriendUiState = s.copy(
        hireTab = s.hireTab.copy(needRefresh = true, errorMessage = null),
    )

    private fun selectHireFilterState(filter: HireFilter, s: FriendUiState): FriendUiState = s.copy(
        hireTab = s.hireTab.copy(hireFilter = filter, visibleList = emptyList()),
    )

    private fun dismissHireBonusDecisionState(s: FriendUiState): FriendUiState = s.copy(
        hireTab = s.hireTab.copy(bonusDecisionOrder = null),
    )

    private fun submitHireMarketState(order: WorkOrderCardUi, s: FriendUiState): FriendUiState = s.run {
        // The order id is added to hiringOrderIds while the hire is in flight.
        copy(hireTab = hireTab.copy(hiringOrderIds = hireTab.hiringOrderIds + order.id))
    }

    // endregion

    /** 按槽位缓存调用点链接结果。 */
    private class Linkage(val value: Any?, val error: LinkageError?) {

        /**
         * A failed link stores its error and throws it again on every call, so one slot always
         * fails the same way.
         */
        fun get(): Any? {
            if (error != null) {
                throw error
            }
            return value
        }

        companion object {
            /**
             * There are 42 slots; a cell index outside 0..41 throws IndexOutOfBoundsException.
             */
            val cells = AtomicReferenceArray<Linkage?>(42)

            /**
             * Only the first result stored in a slot is kept, because compareAndSet writes only
             * over null. The returned value is whatever the slot holds afterwards, so callers that
             * race on one slot all get the same Linkage.
             */
            fun keep(cell: Int, value: Any?, error: LinkageError?): Linkage? {
                cells.compareAndSet(cell, null, Linkage(value, error))
                return cells.get(cell)
            }

            fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
                try {
                    val made = bootstrap.invokeWithArguments(*arguments)
                    if (made !is CallSite) {
                        throw ClassCastException()
                    }
                    // arguments[2] must be the exact expected MethodType. Any mismatch with the
                    // call site's target type is rejected.
                    if (made.target.type() != arguments[2]) {
                        throw WrongMethodTypeException()
                    }
                    return made
                } catch (error: Error) {
                    throw error
                } catch (thrown: Throwable) {
                    throw BootstrapMethodError(thrown)
                }
            }

            fun constant(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
                try {
                    // The bootstrap must take at least two parameters, and the first must be
                    // MethodHandles.Lookup.
                    if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) !== MethodHandles.Lookup::class.java
                    ) {
                        throw BootstrapMethodError()
                    }
                    // The identity handle for the class in arguments[2] converts the bootstrap
                    // result to that type, or fails with a wrapped exception.
                    return MethodHandles.identity(arguments[2] as Class<*>)
                        .invoke(bootstrap.invokeWithArguments(*arguments))
                } catch (error: Error) {
                    throw error
                } catch (thrown: Throwable) {
                    throw BootstrapMethodError(thrown)
                }
            }

            fun failure(thrown: ReflectiveOperationException): LinkageError {
                // A LinkageError cause is returned as is. Otherwise the exception type picks the
                // error, with IncompatibleClassChangeError as the default.
                val cause = thrown.cause
                if (cause is LinkageError) {
                    return cause
                }
                var error: LinkageError = IncompatibleClassChangeError(thrown.message)
                if (thrown is IllegalAccessException) {
                    error = IllegalAccessError(thrown.message)
                }
                if (thrown is NoSuchMethodException) {
                    error = NoSuchMethodError(thrown.message)
                }
                if (thrown is NoSuchFieldException) {
                    error = NoSuchFieldError(thrown.message)
                }
                error.initCause(thrown.cause ?: thrown)
                return error
            }

            /**
             * The cast to T is erased, so any throwable, checked ones included, is thrown without
             * wrapping. The declared return type lets callers write "throw pass(e)".
             */
            @Suppress("UNCHECKED_CAST")
            fun <T : Throwable> pass(thrown: Throwable): RuntimeException {
                throw thrown as T
            }
        }
    }
}
