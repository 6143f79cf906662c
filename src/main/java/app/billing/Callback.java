/*
 * Declares a deprecated callback with one method that takes no arguments and returns nothing.
 */
package app.billing;

@Deprecated
public interface Callback {
    void onResult();
}
