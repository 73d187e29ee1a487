package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.network.error.ApiException
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.WrongMethodTypeException
import java.util.concurrent.atomic.AtomicReferenceArray

class RestaurantRepository {
    // Holds a lazily bootstrapped call site, or the linkage error its bootstrap failed with.
    private class CallSiteCell(private val value: Any?, private val error: LinkageError?) {
        /**
         * A cell built with an error throws that same error on every call. Once a slot holds a
         * failure, that helper keeps failing for as long as the array lives.
         */
        fun get(): Any? = if (error == null) value else throw error

        companion object {
            /**
             * Fixed at 53 slots, all starting as null. The helpers in this class use slots 29 to
             * 52.
             */
            val cells = AtomicReferenceArray<CallSiteCell?>(53)

            // The first cell stored for an index wins; later ones are discarded.
            fun accept(index: Int, value: Any?, error: LinkageError?): CallSiteCell {
                // Several threads can get here at once, and each may run its own bootstrap. Only
                // the cell that lands first in the empty slot is kept, so every caller ends up
                // with the same call site or the same error.
                cells.compareAndSet(index, null, CallSiteCell(value, error))
                // Reads the slot back instead of returning the new cell, because the compareAndSet
                // may have lost to another thread. The slot is non-null here, since this call or
                // an earlier one filled it.
                return cells.get(index)!!
            }

            // Rethrows the given throwable unchanged.
            fun pass(thrown: Throwable): RuntimeException =
                throw thrown

            fun callSite(bootstrap: MethodHandle, vararg info: Any?): Any {
                try {
                    // The bootstrap receives every element of info in order. In the switch helpers
                    // that is the lookup, the name "typeSwitch", the expected type and then the
                    // label classes.
                    val result = bootstrap.invokeWithArguments(*info)
                    return if (result is CallSite) {
                        // info[2] must be the expected MethodType, since the arguments go in the
                        // order lookup, name, type, then labels. A target of any other type is
                        // rejected here, so the exact invocation in the switch helpers is checked
                        // once at link time.
                        if (result.target.type() == info[2]) result
                        else throw WrongMethodTypeException()
                    } else throw ClassCastException()
                } catch (error: Error) {
                    // Errors, including any LinkageError raised by the bootstrap itself, pass
                    // through unwrapped.
                    throw error
                } catch (cause: Throwable) {
                    // Every other failure becomes a BootstrapMethodError. That includes the
                    // WrongMethodTypeException and ClassCastException thrown just above.
                    // BootstrapMethodError is a LinkageError, so it is what the switch helpers
                    // catch and cache.
                    throw BootstrapMethodError(cause)
                }
            }

            /**
             * Turns a reflective failure into the matching LinkageError, so it can be stored in a
             * cell and rethrown like a bootstrap failure.
             */
            fun ReflectiveOperationException.linkFailure(): LinkageError {
                val cause = this.cause
                // A LinkageError already held as the cause is returned as it is, with no new
                // wrapper.
                if (cause is LinkageError) {
                    return cause
                }
                // This is the default for reflective failures not matched below. Each of the three
                // checks replaces it, and the exception types are separate, so at most one of them
                // applies.
                var error: LinkageError = IncompatibleClassChangeError(message)
                if (this is IllegalAccessException) {
                    error = IllegalAccessError(message)
                }
                if (this is NoSuchMethodException) {
                    error = NoSuchMethodError(message)
                }
                if (this is NoSuchFieldException) {
                    error = NoSuchFieldError(message)
                }
                // The new error carries the original cause when there is one, and otherwise this
                // exception. It was built with only a message, so its cause is still unset and
                // initCause can take it.
                error.initCause(cause ?: this)
                return error
            }

            /**
             * Resolves a value through the bootstrap and returns it as the class given in info[2].
             */
            fun constant(bootstrap: MethodHandle, vararg info: Any?): Any? {
                try {
                    // The bootstrap must take at least two parameters with a Lookup first.
                    // Anything else fails before the bootstrap is invoked.
                    if (bootstrap.type().run { parameterCount() < 2 || parameterType(0) != MethodHandles.Lookup::class.java }) {
                        throw BootstrapMethodError()
                    }
                    // Passing the result through an identity handle for info[2] checks it against
                    // that class. A result that does not fit fails here and is wrapped below.
                    return MethodHandles.identity(info[2] as Class<*>).invoke(bootstrap.invokeWithArguments(*info))
                } catch (error: Error) {
                    // Errors pass through unwrapped, as in callSite.
                    throw error
                } catch (cause: Throwable) {
                    // Every other failure, including the BootstrapMethodError for a bad bootstrap
                    // shape, ends up as a BootstrapMethodError.
                    throw BootstrapMethodError(cause)
                }
            }
        }
    }

    /**
     * Every helper follows the same steps: read its slot, link and store on first use, then invoke
     * the cached target.
     */
    companion object {
        /**
         * Dispatches info and value through a call site linked on first use. The labels are
         * AccountUnavailable, IpRestricted, SessionReplaced and WeatherChanged, passed to the
         * bootstrap in this order.
         */
        private fun typeSwitch28(info: Any?, value: Int): Int {
            // Each helper owns one slot: typeSwitchN uses index N + 1, so this one uses 29. The
            // array has 53 slots, so 52, used by typeSwitch51, is the last index available.
            var linked = CallSiteCell.cells.get(29)
            if (linked == null) {
                // The bootstrap runs without a lock, so it may run more than once under
                // contention. Only the first stored outcome is used.
                linked = try {
                    CallSiteCell.accept(29,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    // A failed link is cached just like a successful one. Every later call
                    // rethrows this same LinkageError instance, and the bootstrap is not run again
                    // for slot 29.
                    CallSiteCell.accept(29, null, error)
                }
            }
            try {
                // invokeExact needs the argument and return types to match the target type
                // exactly, which is why that type was compared when linking. info and value are
                // handed over unchanged.
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                // pass never returns. Its RuntimeException return type only lets this be written
                // as a throw. Failures from the linked target therefore leave unchanged and are
                // never cached.
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Same steps as typeSwitch28, using slot 30. The eight labels run from Unauthorized
         * through Server and are passed in this order.
         */
        private fun typeSwitch29(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(30)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(30,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(30, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 31, with the four-label list used by typeSwitch28.
         */
        private fun typeSwitch30(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(31)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(31,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(31, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 32, with the eight-label list used by typeSwitch29.
         */
        private fun typeSwitch31(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(32)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(32,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(32, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 33, with the four-label list.
         */
        private fun typeSwitch32(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(33)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(33,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(33, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 34, with the eight-label list.
         */
        private fun typeSwitch33(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(34)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(34,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(34, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 35, with the four-label list.
         */
        private fun typeSwitch34(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(35)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(35,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(35, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 36, with the eight-label list.
         */
        private fun typeSwitch35(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(36)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(36,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(36, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 37, with the four-label list.
         */
        private fun typeSwitch36(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(37)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(37,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(37, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 38, with the eight-label list.
         */
        private fun typeSwitch37(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(38)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(38,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(38, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 39, with the four-label list.
         */
        private fun typeSwitch38(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(39)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(39,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(39, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 40, with the eight-label list.
         */
        private fun typeSwitch39(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(40)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(40,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(40, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 41, with the four-label list.
         */
        private fun typeSwitch40(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(41)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(41,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(41, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 42, with the eight-label list.
         */
        private fun typeSwitch41(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(42)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(42,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(42, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 43, with the four-label list.
         */
        private fun typeSwitch42(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(43)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(43,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(43, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 44, with the eight-label list.
         */
        private fun typeSwitch43(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(44)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(44,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(44, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 45, with the four-label list.
         */
        private fun typeSwitch44(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(45)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(45,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(45, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 46, with the eight-label list.
         */
        private fun typeSwitch45(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(46)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(46,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(46, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 47, with the four-label list.
         */
        private fun typeSwitch46(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(47)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(47,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(47, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 48, with the eight-label list.
         */
        private fun typeSwitch47(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(48)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(48,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(48, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 49, with the four-label list.
         */
        private fun typeSwitch48(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(49)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(49,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(49, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 50, with the eight-label list.
         */
        private fun typeSwitch49(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(50)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(50,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(50, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 51, with the four-label list.
         */
        private fun typeSwitch50(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(51)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(51,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(51, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }

        /**
         * Slot 52, the last slot in the array, with the eight-label list.
         */
        private fun typeSwitch51(info: Any?, value: Int): Int {
            var linked = CallSiteCell.cells.get(52)
            if (linked == null) {
                linked = try {
                    CallSiteCell.accept(52,
                        CallSiteCell.callSite(typeSwitchBootstrap(), MethodHandles.lookup(), "typeSwitch", typeSwitchType(),
                            ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    CallSiteCell.accept(52, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(info, value) as Int
            } catch (error: Throwable) {
                throw CallSiteCell.pass(error)
            }
        }
    }
}
