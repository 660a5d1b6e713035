/*
 * Unchecked exception carrying only a message.
 */
package app.core;

public final class UnimplementedException extends RuntimeException {
    public UnimplementedException(String str) {
        super(str);
    }
}
