package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleTreasureUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BattleWishUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.BrickBackTargetUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.HistoryEntryUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.IngredientBattleSlotUi
import com.dorbevan.tastytown.ui.ingredientbattle.contract.SeasonChampionRowUi
import com.dorbevan.tastytown.ui.ingredientbattle.state.IngredientBattleUiState
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

// Result holder types returned by the repository (brick-back targets, history, random
// formation, ranking, tab state, treasure and wish options) and a private helper class
// that caches and links bootstrap call sites.
class IngredientBattleRepository {

    /**
     * Value holder compared by items and description, in that order; hashCode combines the same
     * two fields, so any new field must be added to both.
     */
    class WishOptionsResult(
        val items: List<BattleWishUi>,
        val description: String
    ) {

        override fun toString(): String {
            return "WishOptionsResult(items=" + this.items + ", description=" + this.description + ')'
        }

        override fun hashCode(): Int {
            // Example: items hashing to 2 and description hashing to 5 give 2 * 31 + 5 = 67.
            return (this.items.hashCode() * 31) + this.description.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is WishOptionsResult) {
                return false
            }
            if (!(this.items == other.items)) {
                return false
            }
            if (this.description == other.description) {
                return true
            }
            return false
        }
    }

    class TreasureOptionsResult(
        val items: List<BattleTreasureUi>,
        val description: String
    ) {

        override fun toString(): String {
            return "TreasureOptionsResult(items=" + this.items + ", description=" + this.description + ')'
        }

        override fun hashCode(): Int {
            return (this.items.hashCode() * 31) + this.description.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is TreasureOptionsResult) {
                return false
            }
            if (!(this.items == other.items)) {
                return false
            }
            if (this.description == other.description) {
                return true
            }
            return false
        }
    }

    class RandomFormationResult(
        val message: String,
        val formation: List<IngredientBattleSlotUi>
    ) {

        override fun toString(): String {
            return "RandomFormationResult(message=" + this.message + ", formation=" + this.formation + ')'
        }

        override fun hashCode(): Int {
            return (this.message.hashCode() * 31) + this.formation.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is RandomFormationResult) {
                return false
            }
            if (!(this.message == other.message)) {
                return false
            }
            if (this.formation == other.formation) {
                return true
            }
            return false
        }
    }

    /**
     * page, pageSize, total and totalPages are stored as given; nothing here checks that they
     * agree with each other or with items.size.
     */
    class HistoryResult(
        val page: Int,
        val pageSize: Int,
        val total: Int,
        val totalPages: Int,
        val items: List<HistoryEntryUi>
    ) {

        override fun toString(): String {
            return "HistoryResult(page=" + this.page + ", pageSize=" + this.pageSize + ", total=" + this.total + ", totalPages=" + this.totalPages + ", items=" + this.items + ')'
        }

        override fun hashCode(): Int {
            var result = this.page.hashCode()
            // Fields are folded in declaration order, each step multiplying by 31, and the
            // arithmetic may overflow and wrap without error.
            return ((((((((result * 31) + this.pageSize.hashCode()) * 31) + this.total.hashCode()) * 31) + this.totalPages.hashCode()) * 31) + this.items.hashCode())
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is HistoryResult) {
                return false
            }
            if (!(this.page == other.page)) {
                return false
            }
            if (!(this.pageSize == other.pageSize)) {
                return false
            }
            if (!(this.total == other.total)) {
                return false
            }
            if (!(this.totalPages == other.totalPages)) {
                return false
            }
            if (this.items == other.items) {
                return true
            }
            return false
        }
    }

    class RankingResult(
        val page: Int,
        val pageSize: Int,
        val total: Int,
        val totalPages: Int,
        val items: List<SeasonChampionRowUi>
    ) {

        override fun toString(): String {
            return "RankingResult(page=" + this.page + ", pageSize=" + this.pageSize + ", total=" + this.total + ", totalPages=" + this.totalPages + ", items=" + this.items + ')'
        }

        override fun hashCode(): Int {
            var result = this.page.hashCode()
            return ((((((((result * 31) + this.pageSize.hashCode()) * 31) + this.total.hashCode()) * 31) + this.totalPages.hashCode()) * 31) + this.items.hashCode())
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is RankingResult) {
                return false
            }
            if (!(this.page == other.page)) {
                return false
            }
            if (!(this.pageSize == other.pageSize)) {
                return false
            }
            if (!(this.total == other.total)) {
                return false
            }
            if (!(this.totalPages == other.totalPages)) {
                return false
            }
            if (this.items == other.items) {
                return true
            }
            return false
        }
    }

    /**
     * Paging fields plus the brick goods shown with the targets; equals compares all nine fields
     * and hashCode folds them in the same order.
     */
    class BrickBackTargetsResult(
        val page: Int,
        val pageSize: Int,
        val total: Int,
        val totalPages: Int,
        val brickCount: Int,
        val brickGoodsCode: String,
        val brickGoodsName: String,
        val brickGoodsIconUrl: String,
        val items: List<BrickBackTargetUi>
    ) {

        override fun toString(): String {
            return "BrickBackTargetsResult(page=" + this.page + ", pageSize=" + this.pageSize + ", total=" + this.total + ", totalPages=" + this.totalPages + ", brickCount=" + this.brickCount + ", brickGoodsCode=" + this.brickGoodsCode + ", brickGoodsName=" + this.brickGoodsName + ", brickGoodsIconUrl=" + this.brickGoodsIconUrl + ", items=" + this.items + ')'
        }

        override fun hashCode(): Int {
            var result = this.page.hashCode()
            return (((((((((((((((result * 31) + this.pageSize.hashCode()) * 31) + this.total.hashCode()) * 31) + this.totalPages.hashCode()) * 31) + this.brickCount.hashCode()) * 31) + this.brickGoodsCode.hashCode()) * 31) + this.brickGoodsName.hashCode()) * 31) + this.brickGoodsIconUrl.hashCode()) * 31) + this.items.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is BrickBackTargetsResult) {
                return false
            }
            if (!(this.page == other.page)) {
                return false
            }
            if (!(this.pageSize == other.pageSize)) {
                return false
            }
            if (!(this.total == other.total)) {
                return false
            }
            if (!(this.totalPages == other.totalPages)) {
                return false
            }
            if (!(this.brickCount == other.brickCount)) {
                return false
            }
            if (!(this.brickGoodsCode == other.brickGoodsCode)) {
                return false
            }
            if (!(this.brickGoodsName == other.brickGoodsName)) {
                return false
            }
            if (!(this.brickGoodsIconUrl == other.brickGoodsIconUrl)) {
                return false
            }
            if (this.items == other.items) {
                return true
            }
            return false
        }
    }

    /**
     * nextRefreshTime is kept as a String and compared textually.
     */
    class TabStatusResult(
        val lastResultHasUnclaimedReward: Boolean,
        val historyHasPendingBrickBack: Boolean,
        val historyPendingBrickBackCount: Int,
        val nextRefreshTime: String
    ) {

        override fun toString(): String {
            return "TabStatusResult(lastResultHasUnclaimedReward=" + this.lastResultHasUnclaimedReward + ", historyHasPendingBrickBack=" + this.historyHasPendingBrickBack + ", historyPendingBrickBackCount=" + this.historyPendingBrickBackCount + ", nextRefreshTime=" + this.nextRefreshTime + ')'
        }

        override fun hashCode(): Int {
            var result = this.lastResultHasUnclaimedReward.hashCode()
            return ((((result * 31) + this.historyHasPendingBrickBack.hashCode()) * 31) + this.historyPendingBrickBackCount.hashCode()) * 31 + this.nextRefreshTime.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is TabStatusResult) {
                return false
            }
            if (!(this.lastResultHasUnclaimedReward == other.lastResultHasUnclaimedReward)) {
                return false
            }
            if (!(this.historyHasPendingBrickBack == other.historyHasPendingBrickBack)) {
                return false
            }
            if (!(this.historyPendingBrickBackCount == other.historyPendingBrickBackCount)) {
                return false
            }
            if (this.nextRefreshTime == other.nextRefreshTime) {
                return true
            }
            return false
        }
    }

    /**
     * stamina may be null. Two nulls are equal, and null contributes 0 to the hash.
     */
    class TabResult(
        val nextState: IngredientBattleUiState,
        val stamina: Int? = null
    ) {

        override fun toString(): String {
            return "TabResult(nextState=" + this.nextState + ", stamina=" + this.stamina + ')'
        }

        override fun hashCode(): Int {
            return (this.nextState.hashCode() * 31) + (this.stamina?.hashCode() ?: 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is TabResult) {
                return false
            }
            if (!(this.nextState == other.nextState)) {
                return false
            }
            if (this.stamina == other.stamina) {
                return true
            }
            return false
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; get returns the first only
     * when the second is null.
     */
    private class BootstrapLinkage(
        val value: Any?,
        val linkageError: LinkageError?
    ) {

        fun get(): Any? {
            // A stored error is rethrown on every call, so a failed link fails the same way each
            // time instead of being retried.
            val error = this.linkageError ?: return this.value
            throw error
        }

        companion object {
            /**
             * One slot per linkage index used by keep; an index outside 0..34 throws
             * IndexOutOfBoundsException.
             */
            val linkages = AtomicReferenceArray<BootstrapLinkage>(35)

            fun site(lookup: MethodHandle, vararg args: Any?): Any? {
                try {
                    val callSite = (lookup.invokeWithArguments(*args) as? CallSite) ?: throw ClassCastException()
                    // The returned call site must have exactly the method type passed as args[2];
                    // a mismatch raises WrongMethodTypeException, which the catch below turns into
                    // BootstrapMethodError.
                    if (callSite.target.type() != args[2]) {
                        throw WrongMethodTypeException()
                    }
                    return callSite
                } catch (e: Throwable) {
                    // Errors, including LinkageError, propagate unchanged. Any other Throwable,
                    // such as the ClassCastException for a non-CallSite result, is wrapped in
                    // BootstrapMethodError.
                    if (e is Error) {
                        throw e
                    }
                    throw BootstrapMethodError(e)
                }
            }

            fun constant(bootstrap: MethodHandle, vararg args: Any?): Any? {
                try {
                    // A bootstrap handle must take at least two parameters with Lookup first. This
                    // error is thrown inside the try but, being an Error, leaves it unwrapped.
                    if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java) {
                        throw BootstrapMethodError()
                    }
                    // Passing the result through an identity handle for the class in args[2]
                    // converts it to that type. A value of another type, or an args[2] that is not
                    // a Class, ends up as a wrapped BootstrapMethodError.
                    return MethodHandles.identity(args[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*args))
                } catch (e: Throwable) {
                    if (e is Error) {
                        throw e
                    }
                    throw BootstrapMethodError(e)
                }
            }

            fun failure(e: ReflectiveOperationException): LinkageError {
                // A cause that is already a LinkageError is returned as is, without a further
                // wrapper.
                if (e.cause is LinkageError) {
                    return e.cause as LinkageError
                }
                // IncompatibleClassChangeError is the fallback. The three exception types checked
                // next are unrelated subclasses, so at most one of them replaces it.
                var linkageError: LinkageError = IncompatibleClassChangeError(e.message)
                if (e is IllegalAccessException) {
                    linkageError = IllegalAccessError(e.message)
                }
                if (e is NoSuchMethodException) {
                    linkageError = NoSuchMethodError(e.message)
                }
                if (e is NoSuchFieldException) {
                    linkageError = NoSuchFieldError(e.message)
                }
                // The new error gets e's own cause if it has one, otherwise e itself.
                linkageError.initCause(e.cause ?: e)
                return linkageError
            }

            fun keep(i: Int, obj: Any?, error: LinkageError?): BootstrapLinkage {
                // compareAndSet only fills an empty slot, so the first result stored wins under
                // concurrent linking. A losing caller gets the stored holder back, not the one it
                // built.
                linkages.compareAndSet(i, null, BootstrapLinkage(obj, error))
                return linkages.get(i)
            }

            /**
             * T is erased, so the cast does no runtime check and th is rethrown unchanged. The
             * declared return type lets callers write "throw pass(e)".
             */
            fun <T : Throwable> pass(th: Throwable): RuntimeException {
                throw th as T
            }
        }
    }
}
