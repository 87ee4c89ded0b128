/* Stand-in for the Fetch2 download library: a request's priority. */
package com.tonyodev.fetch2;

public enum Priority {
    NORMAL
}
