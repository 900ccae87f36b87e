package status;

/**
 * Status callback; it has no methods.
 */
public interface StatusCallback {
}
