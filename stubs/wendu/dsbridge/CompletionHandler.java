/*
 * Stand-in for the JavaScript bridge library's completion handler: a native bridge method that takes
 * one gets it as its second parameter, and complete(value) sends the value back to the page.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T value);
}
