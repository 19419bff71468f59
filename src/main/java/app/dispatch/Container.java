package app.dispatch;

/**
 * What a Factory builds its component from.
 */
public interface Container {
}
