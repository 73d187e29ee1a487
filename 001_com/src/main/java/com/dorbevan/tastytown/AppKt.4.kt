package com.dorbevan.tastytown

import com.dorbevan.tastytown.navigation.LoginEntryReason
import com.dorbevan.tastytown.navigation.Screen
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandle
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.lang.runtime.SwitchBootstraps
import java.util.concurrent.atomic.AtomicReferenceArray

// Maps a login failure reason to the reason shown on the login screen.
private fun String.toLoginEntryReason(): LoginEntryReason = when {
  equals("invalidToken", ignoreCase = true) -> LoginEntryReason.ReturningUser
  equals("Forbidden", ignoreCase = true) -> LoginEntryReason.ReturningUser
  else -> LoginEntryReason.Default
}

// Links (once) and runs a type switch over the screen classes; returns the index of the matching case.
private fun Any?.typeSwitchSite(restartIndex: Int): Int {
  val ks = 2
  var invoker = ConcurrentCallSiteLinker.cells[ks]
  if (invoker == null) {
    try {
      // The order of the labels fixes the returned index: GemShop is 0 and TempleUpper is 4. A
      // value matching none gives 5, and null gives -1.
      invoker = ConcurrentCallSiteLinker.keep(cell = ks,
                                              value = ConcurrentCallSiteLinker.site(typeSwitchBootstrap(),
                                                                                    MethodHandles.lookup(),
                                                                                    "typeSwitch",
                                                                                    typeSwitchSiteType(),
                                                                                    Screen.GemShop::class.java,
                                                                                    Screen.Weather::class.java,
                                                                                    Screen.BattleLobby::class.java,
                                                                                    Screen.Kitchenware::class.java,
                                                                                    Screen.TempleUpper::class.java),
                                              error = null)
    } catch(x: LinkageError) {
      invoker = ConcurrentCallSiteLinker.keep(cell = ks, value = null, error = x)
    }
  }
  try {
    // invokeExact needs the argument and result types to match typeSwitchSiteType exactly, so the
    // Int cast must stay.
    return (invoker.get() as java.lang.invoke.CallSite).target.invokeExact(this, restartIndex) as kotlin.Int
  } catch(t: Throwable) {
    throw ConcurrentCallSiteLinker.pass(t)
  }
}

private fun typeSwitchBootstrap(): MethodHandle {
  val ks = 3
  var invoker = ConcurrentCallSiteLinker.cells[ks]
  if (invoker == null) {
    try {
      invoker = ConcurrentCallSiteLinker.keep(cell = ks,
                                              value =
                                              MethodHandles.lookup().findStatic(SwitchBootstraps::class.java,
                                                                                "typeSwitch",
                                                                                bootstrapSiteType()),
                                              error = null)
    } catch(e: ReflectiveOperationException) {
      // Reflective failures are turned into LinkageError so they can be cached in the slot like
      // other link errors.
      invoker = ConcurrentCallSiteLinker.keep(cell = ks, value = null, error =
                                              ConcurrentCallSiteLinker.failure(e))
    } catch(x: LinkageError) {
      invoker = ConcurrentCallSiteLinker.keep(cell = ks, value = null, error = x)
    }
  }
  return invoker.get() as MethodHandle
}

/**
 * This matches the SwitchBootstraps.typeSwitch signature: Lookup, name, type and the label array.
 */
private fun bootstrapSiteType(): MethodType =
  MethodType.methodType(CallSite::class.java, arrayOf(MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java, Array<Any>::class.java))

private fun typeSwitchSiteType(): MethodType =
  MethodType.methodType(Int::class.javaPrimitiveType!!, arrayOf(Any::class.java, Int::class.javaPrimitiveType!!))

private class ConcurrentCallSiteLinker {
  val value: Any?

  val error: LinkageError?

  fun get(): Any? {
    // A cached link failure is rethrown on every call, so linking is never retried.
    if (error != null) {
      throw error
    }
    return value
  }

  constructor(value: Any?, error: LinkageError?) {
    this.value = value;
    this.error = error;
  }

  companion object {
    val cells: AtomicReferenceArray<ConcurrentCallSiteLinker> = AtomicReferenceArray(4);

    fun keep(
      cell: Int,
      value: Any?,
      error: LinkageError?
    ): ConcurrentCallSiteLinker {
      // Only the first entry stored in a slot wins. A thread that loses the race gets the winner's
      // entry, so every caller shares one call site or one cached error.
      cells.compareAndSet(cell, null, ConcurrentCallSiteLinker(value, error))
      return cells.get(cell)
    }

    fun site(
      boostrapMethod: MethodHandle,
      vararg arguments: Any?
    ): Any? {
      var callSite: Any? = null
      try {
        callSite = boostrapMethod.invokeWithArguments(*arguments)
        if (callSite !is CallSite) {
          throw ClassCastException()
        }
        // The returned target must have exactly the requested call-site type. Otherwise
        // invokeExact on it would fail later.
        if ((callSite as CallSite).target.type() != arguments[2]) {
          throw WrongMethodTypeException()
        }
        return callSite
      } catch(e: Error) {
        throw e
      } catch(t: Throwable) {
        throw BootstrapMethodError(t)
      }
    }

    fun constant(
      boostrapMethod: MethodHandle,
      vararg arguments: Any?
    ): Any? {
      try {
        // The bootstrap must take a Lookup first. arguments[2] is the constant's class, and the
        // identity handle casts the result to it.
        if (boostrapMethod.type().parameterCount() < 2 || boostrapMethod.type().parameterType(0) != MethodHandles.Lookup::class.java) {
          throw BootstrapMethodError()
        }
        return MethodHandles.identity(arguments[2] as Class<*>?).invoke(boostrapMethod.invokeWithArguments(*arguments))
      } catch(e: Error) {
        throw e
      } catch(t: Throwable) {
        throw BootstrapMethodError(t)
      }
    }

    fun failure(e: ReflectiveOperationException): LinkageError {
      var linkageError: LinkageError? = null
      if (e.cause is LinkageError) {
        linkageError = e.cause as LinkageError?
      } else {
        // This is the fallback. The checks below replace it with the closer error type.
        linkageError = IncompatibleClassChangeError(e.message)
        if (e is IllegalAccessException) {
          linkageError = IllegalAccessError(e.message)
        }
        if (e is NoSuchMethodException) {
          linkageError = NoSuchMethodError(e.message)
        }
        if (e is NoSuchFieldException) {
          linkageError = NoSuchFieldError(e.message)
        }
        linkageError!!.initCause(e.cause ?: e)
      }
      return linkageError!!
    }

    // Rethrows any throwable unchanged.
    fun pass(t: Throwable): RuntimeException {
      throw t
    }
  }
}
