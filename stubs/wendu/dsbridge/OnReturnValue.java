/*
 * Stand-in for the JavaScript bridge library's return callback: receives, on the main thread, the
 * value the page's handler returned for a DWebView.callHandler call.
 */
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T value);
}
