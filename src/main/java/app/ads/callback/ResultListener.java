/*
 * Declares a callback that receives a single integer result.
 */
package app.ads.callback;

public interface ResultListener {
    void onResult(int result);
}
