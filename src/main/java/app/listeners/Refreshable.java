/*
 * An interface with one no-argument refresh method.
 */
package app.listeners;

public interface Refreshable {
    void refresh();
}
