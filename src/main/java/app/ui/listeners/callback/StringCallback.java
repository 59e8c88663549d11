/*
 * Single-method callback that hands one String result back to its caller.
 */
package app.ui.listeners.callback;

public interface StringCallback {
    void onResult(String result);
}
