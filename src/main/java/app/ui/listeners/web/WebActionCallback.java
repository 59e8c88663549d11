/*
 * Parameterless callback for a web action, invoked through execute.
 */
package app.ui.listeners.web;

public interface WebActionCallback {
    void execute();
}
