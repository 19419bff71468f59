/*
 * MessageDispatcher implements this, and per its test, create returns the object it wraps even for
 * a null container.
 */
package app.dispatch;

/**
 * Produces a component from its container.
 */
public interface Factory {
    Object create(Container container);
}
