/*
 * Holds null-safe equality, a null check that fails with IllegalStateException, and a helper that
 * trims a throwable's leading stack frames so the error points at the caller.
 */
package app.reflect;

import java.util.Arrays;

/**
 * Checks that the function and reference classes make at run time.
 */
public abstract class RuntimeChecks {

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        if (value == null) {
            throw sanitizeStackTrace(new IllegalStateException(expression + " must not be null"),
                    RuntimeChecks.class.getName());
        }
    }

    /**
     * Drops the frames of the given class from the top of the stack, so the throwable reads as
     * thrown by that class's caller.
     */
    public static <T extends Throwable> T sanitizeStackTrace(T throwable, String className) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int top = 0;
        // Only the leading run of matching frames is dropped; later frames of the class stay, and
        // if every frame matches, the trace becomes empty.
        while (top < stackTrace.length && className.equals(stackTrace[top].getClassName())) {
            top++;
        }
        throwable.setStackTrace(Arrays.copyOfRange(stackTrace, top, stackTrace.length));
        return throwable;
    }
}
