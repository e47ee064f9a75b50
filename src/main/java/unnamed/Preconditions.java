/*
 * Builds the exception message from an assertion tag, the host object (or N/A when none is given)
 * and the caller's message when one is supplied.
 */
package unnamed;

/**
 * Null checks that fail with a descriptive NullPointerException.
 */
public final class Preconditions {
    private static void checkNotNull(Object owner, Object value, String message) {
        if (value == null) {
            String detail = "[Assertion Error]: host=" + (owner == null ? "N/A" : owner)
                    + ": value is null";
            if (message != null) {
                detail = detail + ": " + message;
            }
            throw new NullPointerException(detail);
        }
    }

    /**
     * Always passes a null owner, so the message reads host=N/A.
     */
    public static void requireNotNull(Object value, String message) {
        checkNotNull(null, value, message);
    }
}
