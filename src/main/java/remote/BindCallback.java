package remote;

/**
 * Bind callback for the remote service; it has no methods.
 */
public interface BindCallback {
}
