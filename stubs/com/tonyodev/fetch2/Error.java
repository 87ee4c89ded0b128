/* Stand-in for the Fetch2 download library: why a download or an enqueue failed. */
package com.tonyodev.fetch2;

public class Error {
    public final String description;

    public Error(String description) {
        this.description = description;
    }
}
