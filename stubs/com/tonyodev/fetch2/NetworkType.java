/* Stand-in for the Fetch2 download library: the networks a request may use. */
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
