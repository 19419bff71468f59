// Stands in for the camera plugin's Pigeon error. It is Java because callers read a field named message, which a
// Kotlin Throwable cannot declare.
package pigeon;

public class PigeonError extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public PigeonError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
