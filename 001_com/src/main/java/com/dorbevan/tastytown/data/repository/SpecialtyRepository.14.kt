package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.network.error.ApiException
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandles

/**
 * Every member shown is a private companion function that links and calls one type-switch site.
 */
class SpecialtyRepository {

    /**
     * These helpers hold no instance state. Their links live in CallSiteCache cells, which every
     * instance and caller shares.
     */
    companion object {

        // Each site links its "typeSwitch" call site once, caches it (or the linkage error) and dispatches on it.
        private fun typeSwitchSite7(target: Any?, restart: Int): Int {
            // Cell 8 belongs to this site alone. The cell number is always the site suffix plus
            // one, so sites 7 to 32 use cells 8 to 33. If two sites shared a cell, one of them
            // would dispatch on the other's class list.
            var linked = CallSiteCache.cells.get(8)
            // The check and the store are not under a lock, so concurrent first calls can each run
            // the bootstrap. Each call then uses whatever keep returned to it.
            if (linked == null) {
                // A class's index is its place in this list, counting from zero: Unauthorized is
                // 0, UnauthorizedInvalidToken 1, AccountUnavailable 2, SessionReplaced 3,
                // Forbidden 4, IpRestricted 5, Client 6 and Server 7. Inserting or moving a class
                // shifts the index of every class after it.
                try {
                    // The lookup is made here, so the bootstrap resolves the listed classes and
                    // checks access from this class. Building it in a helper in another class
                    // would change which classes it can reach.
                    linked = CallSiteCache.keep(
                        8, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    // A class that cannot be loaded while linking, for example a
                    // NoClassDefFoundError for one of the listed types, is a LinkageError and
                    // lands here. Any other throwable from linking skips this catch and stores
                    // nothing, so the next call tries to link again.
                    linked = CallSiteCache.keep(8, null, error)
                }
            }
            // get() and the cast to CallSite sit inside this try. Whatever they throw therefore
            // goes through pass too, not only failures from the target.
            try {
                // invokeExact needs this call's own type to equal the linked site's type exactly.
                // Through the Int cast, that type is (Any?, Int) to Int. A different shape, such
                // as a Long restart or a dropped cast, fails with WrongMethodTypeException instead
                // of being converted.
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                // invokeExact is declared to throw Throwable. pass decides what is rethrown, so
                // callers see its result and not the raw exception.
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * This shape lists four classes: AccountUnavailable 0, IpRestricted 1, SessionReplaced 2
         * and WeatherChanged 3. The eight-class shape puts AccountUnavailable at 2 and
         * IpRestricted at 5, so the same Int names a different class depending on which site
         * returned it.
         */
        private fun typeSwitchSite8(target: Any?, restart: Int): Int {
            // Cell 9, one above the suffix like every other site.
            var linked = CallSiteCache.cells.get(9)
            if (linked == null) {
                try {
                    // WeatherChanged appears only in this four-class list. The eight-class sites
                    // never list it.
                    linked = CallSiteCache.keep(
                        9, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    // Only LinkageError is stored for this cell. Other failures leave cell 9
                    // empty.
                    linked = CallSiteCache.keep(9, null, error)
                }
            }
            try {
                // A null target is passed on unchanged, and what comes back for it is up to the
                // linked target. restart is passed through as given, with no range check here.
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                // The thrown value goes through pass here just as it does for site 7.
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Odd-numbered sites use the eight-class list in the same order as site 7, so their
         * indices match site 7's. This one keeps its link in cell 10.
         */
        private fun typeSwitchSite9(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(10)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        10, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(10, null, error)
                }
            }
            try {
                // Same exact-type rule: the argument types and the Int cast must keep the (Any?,
                // Int) to Int shape.
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Even-numbered sites use the four-class list in the same order as site 8. This one uses
         * cell 11.
         */
        private fun typeSwitchSite10(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(11)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        11, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(11, null, error)
                }
            }
            try {
                // Site 10's result uses the four-class numbering, so 1 here means IpRestricted,
                // not UnauthorizedInvalidToken.
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 12, eight-class list.
         */
        private fun typeSwitchSite11(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(12)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        12, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(12, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 13, four-class list.
         */
        private fun typeSwitchSite12(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(13)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        13, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(13, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 14, eight-class list.
         */
        private fun typeSwitchSite13(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(14)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        14, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(14, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 15, four-class list.
         */
        private fun typeSwitchSite14(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(15)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        15, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(15, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 16, eight-class list.
         */
        private fun typeSwitchSite15(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(16)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        16, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(16, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 17, four-class list.
         */
        private fun typeSwitchSite16(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(17)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        17, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(17, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 18, eight-class list.
         */
        private fun typeSwitchSite17(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(18)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        18, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(18, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 19, four-class list.
         */
        private fun typeSwitchSite18(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(19)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        19, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(19, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 20, eight-class list.
         */
        private fun typeSwitchSite19(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(20)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        20, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(20, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 21, four-class list.
         */
        private fun typeSwitchSite20(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(21)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        21, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(21, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 22, eight-class list.
         */
        private fun typeSwitchSite21(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(22)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        22, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(22, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 23, four-class list.
         */
        private fun typeSwitchSite22(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(23)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        23, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(23, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 24, eight-class list.
         */
        private fun typeSwitchSite23(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(24)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        24, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(24, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 25, four-class list.
         */
        private fun typeSwitchSite24(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(25)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        25, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(25, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 26, eight-class list.
         */
        private fun typeSwitchSite25(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(26)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        26, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(26, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 27, four-class list.
         */
        private fun typeSwitchSite26(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(27)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        27, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(27, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 28, eight-class list.
         */
        private fun typeSwitchSite27(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(28)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        28, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(28, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 29, four-class list.
         */
        private fun typeSwitchSite28(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(29)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        29, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(29, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 30, eight-class list.
         */
        private fun typeSwitchSite29(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(30)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        30, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(30, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 31, four-class list.
         */
        private fun typeSwitchSite30(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(31)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        31, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(31, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 32, eight-class list. It is the last of the eight-class sites shown.
         */
        private fun typeSwitchSite31(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(32)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        32, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(), ApiException.Unauthorized::class.java,
                            ApiException.UnauthorizedInvalidToken::class.java,
                            ApiException.AccountUnavailable::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java,
                            ApiException.Client::class.java, ApiException.Server::class.java), null)
                } catch (error: LinkageError) {
                    linked = CallSiteCache.keep(32, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                throw CallSiteCache.pass(thrown)
            }
        }

        /**
         * Cell 33 is the highest cell used here. A new site needs its own cell number so it does
         * not reuse a link that belongs to another list.
         */
        private fun typeSwitchSite32(target: Any?, restart: Int): Int {
            var linked = CallSiteCache.cells.get(33)
            if (linked == null) {
                try {
                    linked = CallSiteCache.keep(
                        33, CallSiteCache.site(
                            bootstrapHandle(), MethodHandles.lookup(), "typeSwitch",
                            bootstrapType(),
                            ApiException.AccountUnavailable::class.java,
                            ApiException.IpRestricted::class.java,
                            ApiException.SessionReplaced::class.java,
                            ApiException.WeatherChanged::class.java), null)
                } catch (error: LinkageError) {
                    // As with every other cell, a stored LinkageError takes the place of the site
                    // for cell 33.
                    linked = CallSiteCache.keep(33, null, error)
                }
            }
            try {
                return (linked.get() as CallSite).target.invokeExact(target, restart) as Int
            } catch (thrown: Throwable) {
                // pass handles failures from the last site the same way as from the first.
                throw CallSiteCache.pass(thrown)
            }
        }
    }
}
