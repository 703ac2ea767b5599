package dc;

/**
 * An exception representing an error with the BSON.
 *
 */
@SuppressWarnings("serial")
public class   BsonException extends RuntimeException {
    /**
     * Starts as null. Nothing shown here sets it, so readers must handle null.
     */
    public Integer position = null;

    /**
     * Construct an instance.
     *
     * @param message the message
     */
    public BsonException( final  String message) {
        super(message);
    }

    /**
     * Construct an instance.
     *
     * @param message the message
     * @param cause   the cause
     */
    public BsonException( final  String message,  final  Throwable cause) {
        super(message, cause);
    }

}
