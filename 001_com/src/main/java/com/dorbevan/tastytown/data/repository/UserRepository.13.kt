package com.dorbevan.tastytown.data.repository

import com.dorbevan.tastytown.core.network.error.ApiException
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.runtime.SwitchBootstraps

/**
 * Holds typeSwitch helpers of two kinds. The Restriction ones test four ApiException types and the
 * Denial ones test eight. Helpers of the same kind still keep separate cells, so each one links
 * its own call site.
 */
class UserRepository {

    // Each helper links its typeSwitch call site once, caches it in its cell, and returns
    // the index of the first listed ApiException type that the subject matches.
    private fun matchRestriction0(subject: Any?, code: Int): Int {
        // The code argument is the restart index: typeSwitch tests labels from that position on
        // and returns the position of the first one the subject is an instance of. Take an
        // IpRestricted subject that is not also an AccountUnavailable. With code 0 it gives 1.
        // With code 2 it gives 4, the label count, if it is neither SessionReplaced nor
        // WeatherChanged. A null subject gives -1.
        val linked = CallSiteLinker.cells[0] ?: try {
            CallSiteLinker.keep(0, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            // A LinkageError from linking is handed to keep together with a null site instead of
            // propagating from this expression.
            CallSiteLinker.keep(0, null, error)
        }
        try {
            // invokeExact is checked exactly against errorIndexType. The arguments must stay
            // (Any?, Int) and the result must be cast to Int. A boxed result or a different
            // argument type fails at run time with WrongMethodTypeException rather than at compile
            // time.
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun typeSwitchHandle(): MethodHandle {
        // Cell 1 holds the bootstrap handle that every helper shares, which is why the helper
        // cells skip it. matchRestriction0 uses cell 0 and each later helper n uses cell n + 1.
        // Each index must hold only one kind of value, or the cast after get fails.
        val linked = CallSiteLinker.cells[1] ?: try {
            // findStatic needs the bootstrap's exact type from lookupType. Any mismatch surfaces
            // as NoSuchMethodException, a ReflectiveOperationException, which goes through failure
            // before it is kept.
            CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SwitchBootstraps::class.java, "typeSwitch", lookupType()), null)
        } catch (error: ReflectiveOperationException) {
            CallSiteLinker.keep(1, null, CallSiteLinker.failure(error))
        } catch (error: LinkageError) {
            // On a runtime without SwitchBootstraps, resolving the class throws
            // NoClassDefFoundError, which is a LinkageError and takes this branch.
            CallSiteLinker.keep(1, null, error)
        }
        return linked.get() as MethodHandle
    }

    /**
     * Array<Any>::class.java is Object[], the trailing varargs parameter through which typeSwitch
     * receives its label classes.
     */
    private fun lookupType(): MethodType = MethodType.methodType(CallSite::class.java, arrayOf(MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java, Array<Any>::class.java))

    /**
     * Int::class.java is the primitive int here, so the site takes (Object, int) and returns int.
     * That is the exact shape the helpers pass to invokeExact.
     */
    private fun errorIndexType(): MethodType = MethodType.methodType(Int::class.java, arrayOf(Any::class.java, Int::class.java))

    /**
     * Its label order starts with Unauthorized, so a code of 1 skips that label and starts testing
     * at UnauthorizedInvalidToken. It links through cell 2.
     */
    private fun matchDenial1(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[2] ?: try {
            // With eight labels, results run from -1 for null to 8 for no match. The first match
            // wins. A label placed ahead of one of its own subtypes would claim that subtype's
            // subjects and the later index would never be returned.
            CallSiteLinker.keep(2, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(2, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    /**
     * Same four labels in the same order as matchRestriction0, so both return the same index for
     * the same subject and code. It links separately through cell 3.
     */
    private fun matchRestriction2(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[3] ?: try {
            CallSiteLinker.keep(3, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(3, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchDenial3(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[4] ?: try {
            CallSiteLinker.keep(4, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(4, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchRestriction4(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[5] ?: try {
            CallSiteLinker.keep(5, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(5, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchDenial5(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[6] ?: try {
            CallSiteLinker.keep(6, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(6, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchRestriction6(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[7] ?: try {
            CallSiteLinker.keep(7, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(7, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchDenial7(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[8] ?: try {
            CallSiteLinker.keep(8, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(8, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchRestriction8(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[9] ?: try {
            CallSiteLinker.keep(9, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(9, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchDenial9(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[10] ?: try {
            CallSiteLinker.keep(10, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(10, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchRestriction10(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[11] ?: try {
            CallSiteLinker.keep(11, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(11, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchDenial11(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[12] ?: try {
            CallSiteLinker.keep(12, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(12, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchRestriction12(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[13] ?: try {
            CallSiteLinker.keep(13, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(13, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchDenial13(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[14] ?: try {
            CallSiteLinker.keep(14, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(14, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchRestriction14(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[15] ?: try {
            CallSiteLinker.keep(15, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(15, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchDenial15(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[16] ?: try {
            CallSiteLinker.keep(16, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(16, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchRestriction16(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[17] ?: try {
            CallSiteLinker.keep(17, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(17, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchDenial17(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[18] ?: try {
            CallSiteLinker.keep(18, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(18, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchRestriction18(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[19] ?: try {
            CallSiteLinker.keep(19, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(19, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchDenial19(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[20] ?: try {
            CallSiteLinker.keep(20, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(20, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchRestriction20(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[21] ?: try {
            CallSiteLinker.keep(21, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(21, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchDenial21(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[22] ?: try {
            CallSiteLinker.keep(22, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(22, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchRestriction22(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[23] ?: try {
            CallSiteLinker.keep(23, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(23, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchDenial23(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[24] ?: try {
            CallSiteLinker.keep(24, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.Unauthorized::class.java, ApiException.UnauthorizedInvalidToken::class.java, ApiException.AccountUnavailable::class.java, ApiException.SessionReplaced::class.java, ApiException.Forbidden::class.java, ApiException.IpRestricted::class.java, ApiException.Client::class.java, ApiException.Server::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(24, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

    private fun matchRestriction24(subject: Any?, code: Int): Int {
        val linked = CallSiteLinker.cells[25] ?: try {
            CallSiteLinker.keep(25, CallSiteLinker.site(typeSwitchHandle(), MethodHandles.lookup(), "typeSwitch", errorIndexType(), ApiException.AccountUnavailable::class.java, ApiException.IpRestricted::class.java, ApiException.SessionReplaced::class.java, ApiException.WeatherChanged::class.java), null)
        } catch (error: LinkageError) {
            CallSiteLinker.keep(25, null, error)
        }
        try {
            return (linked.get() as CallSite).target.invokeExact(subject, code) as Int
        } catch (thrown: Throwable) {
            throw CallSiteLinker.pass(thrown)
        }
    }

}
