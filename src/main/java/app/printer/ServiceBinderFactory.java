/*
 * Builds a ServiceRequestHandler for a PrintService remote; any other object, including null,
 * gives null.
 */
package app.printer;

import remote.PrintService;

public abstract class ServiceBinderFactory {
    public static ServiceRequestHandler create(final CanvasRenderer bitmapPipeline, Object remote) {
        if (remote instanceof PrintService) {
            return new RemoteRequestHandler(bitmapPipeline, (PrintService) remote);
        }
        return null;
    }
}
