/* Stand-in for the Fetch2 download library's callback type: receives one result. */
package com.tonyodev.fetch2core;

public interface Func<T> {
    void call(T result);
}
