package app.printer;

/**
 * Common superclass; it holds nothing of its own.
 */
public abstract class BaseConfigHolder {
}
