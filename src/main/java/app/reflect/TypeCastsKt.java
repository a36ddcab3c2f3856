/*
 * Static helpers that check an object's function arity and throw ClassCastException when it does
 * not match. castToFunction lets null through and otherwise requires isFunctionOfArity.
 * getFunctionArity uses an ArityAware object's own count. Otherwise it infers 0, 1 or 2 from the
 * operation interface the object implements, and returns -1 when none applies.
 */
package app.reflect;

import app.base.Operation;
import app.functions.BinaryOperation;
import app.functions.NullaryOperation;
import app.functions.UnaryOperation;

public abstract class TypeCastsKt {

  // region Casting to function classes

  public static Object castToFunction(Object obj, int arity) {
    if (obj != null && !isFunctionOfArity(obj, arity)) {
          // The message names the expected type with the arity appended; for example, arity 2
          // gives a name ending in Function2.
          throwCastFailure(obj, "kotlin.jvm.functions.Function" + arity);
      }
      return obj;
  }

  public static int getFunctionArity(Object obj) {
    if (obj instanceof ArityAware) {
          // ArityAware is checked first, so an object that also implements an operation interface
          // reports its declared arity.
          return ((ArityAware) obj).getArity();
      }
    if (obj instanceof NullaryOperation) {
          return 0;
      }
      if (obj instanceof UnaryOperation) {
          return 1;
      }
      if (obj instanceof BinaryOperation) {
          return 2;
      }
      return -1;
  }
  // endregion

  public static boolean isFunctionOfArity(Object obj, int arity) {
    // The Operation check comes first, so a non-function object never matches, even when the
    // requested arity is -1.
    return (obj instanceof Operation) && getFunctionArity(obj) == arity;
  }

  // region Throwing exceptions

  private static Throwable sanitizeThrowable(Throwable throwable) {
    return RuntimeChecks.sanitizeStackTrace(throwable, TypeCastsKt.class.getName());
  }

  // Always throws; the return type lets callers write "throw rethrowClassCast(...)"
  public static ClassCastException rethrowClassCast(ClassCastException e) {
    throw (ClassCastException) sanitizeThrowable(e);
  }

  public static void throwCastFailure(Object obj, String expectedType) {
    throwClassCastException(
            (obj == null ? "null" : obj.getClass().getName()) + " cannot be cast to " + expectedType
    );
  }

  public static void throwClassCastException(String message) {
    throw rethrowClassCast(new ClassCastException(message));
  }

  // endregion

}
