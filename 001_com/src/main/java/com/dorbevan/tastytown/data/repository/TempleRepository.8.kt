package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.network.error.ApiException
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * Each typeSwitchSite function owns its own cell in CallSiteCache. Sites with identical label
 * lists still link and cache separately.
 */
class TempleRepository {
    companion object {
        /**
         * Returns the int produced by the linked typeSwitch site for value, searching from
         * startIndex. value may be null.
         */
        private fun typeSwitchSite11(value: Any?, startIndex: Int): Int {
            // A non-null cell means this site is already linked or has already failed, and the
            // bootstrap is skipped. The label classes go to the bootstrap in this order, so
            // reordering them changes the index the site returns.
            val cache = CallSiteCache.cells.get(11) ?: try {
                CallSiteCache.keep(11, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.AccountUnavailable::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.WeatherChanged::class.java
                ), null)
            } catch (error: LinkageError) {
                // A linkage failure is stored in the cell rather than retried, so every later call
                // through this site rethrows the same error from get() without invoking the
                // bootstrap again.
                CallSiteCache.keep(11, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                // pass rethrows the throwable as it is, so callers see the target's own exception
                // or the cached LinkageError rather than a wrapper.
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        /**
         * Same linking and caching pattern as site 11, with a longer label list. The position of
         * each class in the list matters to the returned index.
         */
        private fun typeSwitchSite12(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(12) ?: try {
                CallSiteCache.keep(12, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.Unauthorized::class.java,
                    ApiException.UnauthorizedInvalidToken::class.java,
                    ApiException.AccountUnavailable::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.Forbidden::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.Client::class.java,
                    ApiException.Server::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(12, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite13(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(13) ?: try {
                CallSiteCache.keep(13, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.AccountUnavailable::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.WeatherChanged::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(13, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite14(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(14) ?: try {
                CallSiteCache.keep(14, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.Unauthorized::class.java,
                    ApiException.UnauthorizedInvalidToken::class.java,
                    ApiException.AccountUnavailable::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.Forbidden::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.Client::class.java,
                    ApiException.Server::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(14, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite15(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(15) ?: try {
                CallSiteCache.keep(15, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.AccountUnavailable::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.WeatherChanged::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(15, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite16(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(16) ?: try {
                CallSiteCache.keep(16, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.Unauthorized::class.java,
                    ApiException.UnauthorizedInvalidToken::class.java,
                    ApiException.AccountUnavailable::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.Forbidden::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.Client::class.java,
                    ApiException.Server::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(16, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite17(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(17) ?: try {
                CallSiteCache.keep(17, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.AccountUnavailable::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.WeatherChanged::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(17, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite18(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(18) ?: try {
                CallSiteCache.keep(18, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.Unauthorized::class.java,
                    ApiException.UnauthorizedInvalidToken::class.java,
                    ApiException.AccountUnavailable::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.Forbidden::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.Client::class.java,
                    ApiException.Server::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(18, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite19(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(19) ?: try {
                CallSiteCache.keep(19, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.AccountUnavailable::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.WeatherChanged::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(19, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite20(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(20) ?: try {
                CallSiteCache.keep(20, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.Unauthorized::class.java,
                    ApiException.UnauthorizedInvalidToken::class.java,
                    ApiException.AccountUnavailable::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.Forbidden::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.Client::class.java,
                    ApiException.Server::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(20, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite21(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(21) ?: try {
                CallSiteCache.keep(21, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.AccountUnavailable::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.WeatherChanged::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(21, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite22(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(22) ?: try {
                CallSiteCache.keep(22, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.Unauthorized::class.java,
                    ApiException.UnauthorizedInvalidToken::class.java,
                    ApiException.AccountUnavailable::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.Forbidden::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.Client::class.java,
                    ApiException.Server::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(22, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite23(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(23) ?: try {
                CallSiteCache.keep(23, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.AccountUnavailable::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.WeatherChanged::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(23, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite24(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(24) ?: try {
                CallSiteCache.keep(24, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.Unauthorized::class.java,
                    ApiException.UnauthorizedInvalidToken::class.java,
                    ApiException.AccountUnavailable::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.Forbidden::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.Client::class.java,
                    ApiException.Server::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(24, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite25(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(25) ?: try {
                CallSiteCache.keep(25, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.AccountUnavailable::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.WeatherChanged::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(25, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite26(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(26) ?: try {
                CallSiteCache.keep(26, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.Unauthorized::class.java,
                    ApiException.UnauthorizedInvalidToken::class.java,
                    ApiException.AccountUnavailable::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.Forbidden::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.Client::class.java,
                    ApiException.Server::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(26, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite27(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(27) ?: try {
                CallSiteCache.keep(27, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.AccountUnavailable::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.WeatherChanged::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(27, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite28(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(28) ?: try {
                CallSiteCache.keep(28, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.Unauthorized::class.java,
                    ApiException.UnauthorizedInvalidToken::class.java,
                    ApiException.AccountUnavailable::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.Forbidden::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.Client::class.java,
                    ApiException.Server::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(28, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite29(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(29) ?: try {
                CallSiteCache.keep(29, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.AccountUnavailable::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.WeatherChanged::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(29, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }

        private fun typeSwitchSite30(value: Any?, startIndex: Int): Int {
            val cache = CallSiteCache.cells.get(30) ?: try {
                CallSiteCache.keep(30, CallSiteCache.site(
                    bootstrapHandle(),
                    MethodHandles.lookup(),
                    "typeSwitch",
                    callSiteType(),
                    ApiException.Unauthorized::class.java,
                    ApiException.UnauthorizedInvalidToken::class.java,
                    ApiException.AccountUnavailable::class.java,
                    ApiException.SessionReplaced::class.java,
                    ApiException.Forbidden::class.java,
                    ApiException.IpRestricted::class.java,
                    ApiException.Client::class.java,
                    ApiException.Server::class.java
                ), null)
            } catch (error: LinkageError) {
                CallSiteCache.keep(30, null, error)
            }
            return try {
                (cache.get() as java.lang.invoke.CallSite).target.invokeExact(value, startIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass<Throwable>(thrown)
            }
        }
    }

    // Links each bootstrap call site once per cell; a linkage failure is cached and rethrown on every use.
    private class CallSiteCache(private val value: Any?, private val error: LinkageError?) {
        fun get(): Any? {
            // The error is checked first, so a cell that stores a failure never hands out a value.
            if (error != null) {
                throw error
            }
            return value
        }

        companion object {
            /**
             * Holds 31 cells, indexes 0 to 30. The sites here use 11 to 30, and any index of 31 or
             * more throws IndexOutOfBoundsException.
             */
            val cells: AtomicReferenceArray<CallSiteCache> = AtomicReferenceArray(31)

            fun keep(cell: Int, value: Any?, error: LinkageError?): CallSiteCache {
                // The compare-and-set only fills an empty cell, so when two threads link the same
                // site at once the first stored result wins and both return it from the re-read.
                // Every caller of a cell therefore sees one CallSite or one error, never a mix.
                cells.compareAndSet(cell, null, CallSiteCache(value, error))
                return cells.get(cell)
            }

            fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
                try {
                    // The arguments arrive as lookup, name, call-site type, then the label
                    // classes. invokeWithArguments spreads them into the bootstrap parameters in
                    // that order.
                    val made = bootstrap.invokeWithArguments(*arguments)
                    if (made !is CallSite) {
                        throw ClassCastException()
                    }
                    // arguments[2] is the MethodType passed as the call-site type. Checking it
                    // here means a mismatched target fails once at link time instead of on every
                    // invokeExact.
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
                    // The bootstrap must take at least two parameters, with a Lookup first.
                    // Anything else fails as a BootstrapMethodError before the bootstrap is
                    // invoked.
                    if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup::class.java) {
                        throw BootstrapMethodError()
                    }
                    // Here arguments[2] is the constant's Class. Passing the result through
                    // identity(type).invoke converts it to that type, and a result that doesn't
                    // fit throws, which the catch below turns into BootstrapMethodError.
                    return MethodHandles.identity(arguments[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*arguments))
                } catch (error: Error) {
                    throw error
                } catch (thrown: Throwable) {
                    throw BootstrapMethodError(thrown)
                }
            }

            fun failure(thrown: ReflectiveOperationException): LinkageError {
                // A cause that is already a LinkageError is returned as is, so it is not wrapped
                // twice.
                if (thrown.cause is LinkageError) {
                    return thrown.cause as LinkageError
                }
                // The reflective exception types checked below don't overlap, so at most one check
                // replaces this default. A ReflectiveOperationException of any other kind stays an
                // IncompatibleClassChangeError.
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
                // The reflective exception's own cause is kept when there is one. Otherwise the
                // exception itself becomes the cause.
                error.initCause(if (thrown.cause == null) thrown else thrown.cause)
                return error
            }

            // Rethrows the given throwable unchanged; the return type only lets callers write `throw pass(...)`.
            @Suppress("UNCHECKED_CAST")
            @Throws(Throwable::class)
            fun <T : Throwable> pass(thrown: Throwable?): RuntimeException {
                // The cast to T is erased at runtime, so it never throws ClassCastException, and
                // the throwable leaves with its original type.
                throw thrown as T
            }
        }
    }
}
