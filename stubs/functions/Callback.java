/* Stand-in for the download library's callback type: receives one result. */
package functions;

public interface Callback<T> {
    void call(T result);
}
