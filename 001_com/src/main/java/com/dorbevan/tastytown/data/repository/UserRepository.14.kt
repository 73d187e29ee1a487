package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.network.error.ApiException
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

// Type-switch helpers that classify API errors, each with its own cached call site,
// and the linkage cells that keep those call sites.
class UserRepository(
) {
    /**
     * Error classification for this repository. Each classifyError method owns one cell in
     * CallSiteLinker.cells, so its call site is linked at most once per cell and then reused.
     */
    companion object {
        // Holds either a linked call site or the linkage error that linking it raised.
        private class CallSiteLinker(
            private val value: Any?,
            private val error: LinkageError?,
        ) {
            /**
             * Shared by every classify method here. A cell is written once and never cleared, so
             * whatever it holds, a call site or an error, lasts for the life of the class.
             */
            companion object {
                /**
                 * There are 49 cells, indexed 0..48. The methods below use 26..48, one slot each.
                 * Two methods sharing a slot would make the later one reuse the first one's call
                 * site and its label list.
                 */
                val cells = AtomicReferenceArray<CallSiteLinker?>(49)

                /**
                 * Only the first writer wins. If two threads link the same slot at once, the
                 * loser's result is dropped and both get the stored cell. The bootstrap may
                 * therefore run more than once, but only one outcome is ever used.
                 */
                fun keep(cell: Int, value: Any?, error: LinkageError?): CallSiteLinker {
                    cells.compareAndSet(cell, null, CallSiteLinker(value, error))
                    // Reading back instead of returning the new object makes every racing caller
                    // agree on a single cell.
                    return requireNotNull(cells.get(cell))
                }

                /**
                 * Expects arguments in the order bootstrap, lookup, name, type, then labels. Index
                 * 2 must be the expected MethodType because the linked target is checked against
                 * it.
                 */
                fun site(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
                    try {
                        // invokeWithArguments spreads the array, so the bootstrap receives lookup,
                        // name, type and each label class as separate arguments.
                        val linked = bootstrap.invokeWithArguments(*arguments)
                        // Thrown inside the try so the Throwable branch turns it into a
                        // BootstrapMethodError. That is a LinkageError, which the callers cache.
                        if (linked !is CallSite) {
                            throw ClassCastException()
                        }
                        // The callers use invokeExact, which demands an exact type match. A
                        // mismatch is rejected here at link time rather than on every call.
                        if (linked.target.type() != arguments[2]) {
                            throw WrongMethodTypeException()
                        }
                        return linked
                    } catch (error: Error) {
                        // Errors pass through unchanged, so a LinkageError raised by the bootstrap
                        // keeps its own type.
                        throw error
                    } catch (thrown: Throwable) {
                        // Any other failure is wrapped. The result is always a LinkageError, which
                        // the callers catch and store.
                        throw BootstrapMethodError(thrown)
                    }
                }

                /**
                 * Like site, but it returns the bootstrap's plain result after casting it to the
                 * Class at arguments[2].
                 */
                fun constant(bootstrap: MethodHandle, vararg arguments: Any?): Any? {
                    return try {
                        val bootstrapType = bootstrap.type()
                        // Requires at least two parameters with Lookup first. Otherwise it fails
                        // before the bootstrap runs. That BootstrapMethodError is an Error, so the
                        // catch below rethrows it unwrapped.
                        if (bootstrapType.parameterCount() < 2 || bootstrapType.parameterType(0) != MethodHandles.Lookup::class.java) {
                            throw BootstrapMethodError()
                        }
                        // identity over the Class at arguments[2] casts the result to that type. A
                        // wrong type throws ClassCastException, which is then wrapped as
                        // BootstrapMethodError.
                        MethodHandles.identity(arguments[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*arguments))
                    } catch (error: Error) {
                        throw error
                    } catch (thrown: Throwable) {
                        throw BootstrapMethodError(thrown)
                    }
                }

                /**
                 * Maps a reflective failure to the LinkageError of matching kind. For example,
                 * NoSuchMethodException becomes NoSuchMethodError with the same message.
                 */
                fun failure(thrown: ReflectiveOperationException): LinkageError {
                    // A cause that is already a LinkageError is returned as is, without a new
                    // wrapper.
                    val linkage = thrown.cause as? LinkageError
                    if (linkage != null) {
                        return linkage
                    }
                    // Any reflective exception not listed falls back to
                    // IncompatibleClassChangeError.
                    val error: LinkageError = when (thrown) {
                        is IllegalAccessException -> IllegalAccessError(thrown.message)
                        is NoSuchMethodException -> NoSuchMethodError(thrown.message)
                        is NoSuchFieldException -> NoSuchFieldError(thrown.message)
                        else -> IncompatibleClassChangeError(thrown.message)
                    }
                    // The cause chain points at the deepest known cause, or at the original
                    // exception when it has none.
                    error.initCause(thrown.cause ?: thrown)
                    return error
                }

                /**
                 * Rethrows any Throwable, checked ones included, without wrapping. The generic
                 * cast is unchecked, so nothing is converted. It never returns. The
                 * RuntimeException return type only lets callers write `throw pass(...)` so the
                 * compiler sees the branch end.
                 */
                @Suppress("UNCHECKED_CAST")
                fun <T : Throwable> pass(thrown: Throwable): RuntimeException {
                    throw thrown as T
                }
            }

            /**
             * A stored error is rethrown on every call, the same instance each time. A slot whose
             * linking failed is never retried.
             */
            fun get(): Any? {
                error?.let { throw it }
                return value
            }
        }

        /**
         * Links slot 26 on first use with eight ApiException label classes, then returns the call
         * site target's Int for target and defaultIndex. The label order is part of the call site,
         * so reordering changes the returned numbers.
         */
        private fun classifyError25(target: Any?, defaultIndex: Int): Int {
            val slot = 26
            var cell = CallSiteLinker.cells.get(slot)
            // A plain read first. Only an empty slot pays for linking. Racing threads may both
            // link, and keep settles which result stays.
            if (cell == null) {
                // Only LinkageError is stored. Any other Error from site propagates and leaves the
                // slot empty, so a later call tries again.
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.Unauthorized::class.java , ApiException.UnauthorizedInvalidToken::class.java
                            , ApiException.AccountUnavailable::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.Forbidden::class.java , ApiException.IpRestricted::class.java
                            , ApiException.Client::class.java , ApiException.Server::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    // The failure is cached. This call and every later call for slot 26 rethrow it
                    // from get().
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            // invokeExact requires the target type to match (Any?, Int) -> Int exactly. site
            // already checked the target against callSiteType(), so the two must agree.
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                // Failures from the target or from get() reach the caller unwrapped, including
                // checked exceptions.
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps as classifyError25 with its own slot 27, but with four labels:
         * AccountUnavailable, IpRestricted, SessionReplaced and WeatherChanged, in that order.
         */
        private fun classifyError26(target: Any?, defaultIndex: Int): Int {
            val slot = 27
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.AccountUnavailable::class.java ,
                            ApiException.IpRestricted::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.WeatherChanged::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and eight labels as classifyError25, kept in slot 28.
         */
        private fun classifyError27(target: Any?, defaultIndex: Int): Int {
            val slot = 28
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.Unauthorized::class.java , ApiException.UnauthorizedInvalidToken::class.java
                            , ApiException.AccountUnavailable::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.Forbidden::class.java , ApiException.IpRestricted::class.java
                            , ApiException.Client::class.java , ApiException.Server::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and four labels as classifyError26, kept in slot 29.
         */
        private fun classifyError28(target: Any?, defaultIndex: Int): Int {
            val slot = 29
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.AccountUnavailable::class.java ,
                            ApiException.IpRestricted::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.WeatherChanged::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and eight labels as classifyError25, kept in slot 30.
         */
        private fun classifyError29(target: Any?, defaultIndex: Int): Int {
            val slot = 30
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.Unauthorized::class.java , ApiException.UnauthorizedInvalidToken::class.java
                            , ApiException.AccountUnavailable::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.Forbidden::class.java , ApiException.IpRestricted::class.java
                            , ApiException.Client::class.java , ApiException.Server::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and four labels as classifyError26, kept in slot 31.
         */
        private fun classifyError30(target: Any?, defaultIndex: Int): Int {
            val slot = 31
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.AccountUnavailable::class.java ,
                            ApiException.IpRestricted::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.WeatherChanged::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and eight labels as classifyError25, kept in slot 32.
         */
        private fun classifyError31(target: Any?, defaultIndex: Int): Int {
            val slot = 32
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.Unauthorized::class.java , ApiException.UnauthorizedInvalidToken::class.java
                            , ApiException.AccountUnavailable::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.Forbidden::class.java , ApiException.IpRestricted::class.java
                            , ApiException.Client::class.java , ApiException.Server::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and four labels as classifyError26, kept in slot 33.
         */
        private fun classifyError32(target: Any?, defaultIndex: Int): Int {
            val slot = 33
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.AccountUnavailable::class.java ,
                            ApiException.IpRestricted::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.WeatherChanged::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and eight labels as classifyError25, kept in slot 34.
         */
        private fun classifyError33(target: Any?, defaultIndex: Int): Int {
            val slot = 34
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.Unauthorized::class.java , ApiException.UnauthorizedInvalidToken::class.java
                            , ApiException.AccountUnavailable::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.Forbidden::class.java , ApiException.IpRestricted::class.java
                            , ApiException.Client::class.java , ApiException.Server::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and four labels as classifyError26, kept in slot 35.
         */
        private fun classifyError34(target: Any?, defaultIndex: Int): Int {
            val slot = 35
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.AccountUnavailable::class.java ,
                            ApiException.IpRestricted::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.WeatherChanged::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and eight labels as classifyError25, kept in slot 36.
         */
        private fun classifyError35(target: Any?, defaultIndex: Int): Int {
            val slot = 36
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.Unauthorized::class.java , ApiException.UnauthorizedInvalidToken::class.java
                            , ApiException.AccountUnavailable::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.Forbidden::class.java , ApiException.IpRestricted::class.java
                            , ApiException.Client::class.java , ApiException.Server::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and four labels as classifyError26, kept in slot 37.
         */
        private fun classifyError36(target: Any?, defaultIndex: Int): Int {
            val slot = 37
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.AccountUnavailable::class.java ,
                            ApiException.IpRestricted::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.WeatherChanged::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and eight labels as classifyError25, kept in slot 38.
         */
        private fun classifyError37(target: Any?, defaultIndex: Int): Int {
            val slot = 38
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.Unauthorized::class.java , ApiException.UnauthorizedInvalidToken::class.java
                            , ApiException.AccountUnavailable::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.Forbidden::class.java , ApiException.IpRestricted::class.java
                            , ApiException.Client::class.java , ApiException.Server::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and four labels as classifyError26, kept in slot 39.
         */
        private fun classifyError38(target: Any?, defaultIndex: Int): Int {
            val slot = 39
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.AccountUnavailable::class.java ,
                            ApiException.IpRestricted::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.WeatherChanged::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and eight labels as classifyError25, kept in slot 40.
         */
        private fun classifyError39(target: Any?, defaultIndex: Int): Int {
            val slot = 40
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.Unauthorized::class.java , ApiException.UnauthorizedInvalidToken::class.java
                            , ApiException.AccountUnavailable::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.Forbidden::class.java , ApiException.IpRestricted::class.java
                            , ApiException.Client::class.java , ApiException.Server::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and four labels as classifyError26, kept in slot 41.
         */
        private fun classifyError40(target: Any?, defaultIndex: Int): Int {
            val slot = 41
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.AccountUnavailable::class.java ,
                            ApiException.IpRestricted::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.WeatherChanged::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and eight labels as classifyError25, kept in slot 42.
         */
        private fun classifyError41(target: Any?, defaultIndex: Int): Int {
            val slot = 42
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.Unauthorized::class.java , ApiException.UnauthorizedInvalidToken::class.java
                            , ApiException.AccountUnavailable::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.Forbidden::class.java , ApiException.IpRestricted::class.java
                            , ApiException.Client::class.java , ApiException.Server::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and four labels as classifyError26, kept in slot 43.
         */
        private fun classifyError42(target: Any?, defaultIndex: Int): Int {
            val slot = 43
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.AccountUnavailable::class.java ,
                            ApiException.IpRestricted::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.WeatherChanged::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and eight labels as classifyError25, kept in slot 44.
         */
        private fun classifyError43(target: Any?, defaultIndex: Int): Int {
            val slot = 44
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.Unauthorized::class.java , ApiException.UnauthorizedInvalidToken::class.java
                            , ApiException.AccountUnavailable::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.Forbidden::class.java , ApiException.IpRestricted::class.java
                            , ApiException.Client::class.java , ApiException.Server::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and four labels as classifyError26, kept in slot 45.
         */
        private fun classifyError44(target: Any?, defaultIndex: Int): Int {
            val slot = 45
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.AccountUnavailable::class.java ,
                            ApiException.IpRestricted::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.WeatherChanged::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and eight labels as classifyError25, kept in slot 46.
         */
        private fun classifyError45(target: Any?, defaultIndex: Int): Int {
            val slot = 46
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.Unauthorized::class.java , ApiException.UnauthorizedInvalidToken::class.java
                            , ApiException.AccountUnavailable::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.Forbidden::class.java , ApiException.IpRestricted::class.java
                            , ApiException.Client::class.java , ApiException.Server::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and four labels as classifyError26, kept in slot 47.
         */
        private fun classifyError46(target: Any?, defaultIndex: Int): Int {
            val slot = 47
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.AccountUnavailable::class.java ,
                            ApiException.IpRestricted::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.WeatherChanged::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

        /**
         * Same steps and eight labels as classifyError25, kept in slot 48, the last index the 49
         * cells allow. Any further method would need a larger array.
         */
        private fun classifyError47(target: Any?, defaultIndex: Int): Int {
            val slot = 48
            var cell = CallSiteLinker.cells.get(slot)
            if (cell == null) {
                cell = try {
                    CallSiteLinker.keep(
                        slot,
                        CallSiteLinker.site(
                            bootstrapHandle() , MethodHandles.lookup(), "typeSwitch", callSiteType(),
                            ApiException.Unauthorized::class.java , ApiException.UnauthorizedInvalidToken::class.java
                            , ApiException.AccountUnavailable::class.java , ApiException.SessionReplaced::class.java ,
                            ApiException.Forbidden::class.java , ApiException.IpRestricted::class.java
                            , ApiException.Client::class.java , ApiException.Server::class.java
                        ),
                        null,
                    )
                } catch (error: LinkageError) {
                    CallSiteLinker.keep(slot, null, error)
                }
            }
            return try {
                (cell.get() as CallSite).target.invokeExact(target , defaultIndex) as Int
            } catch (thrown: Throwable) {
                throw CallSiteLinker.pass<Throwable>(thrown)
            }
        }

    }
}
