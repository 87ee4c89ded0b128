/* Stand-in for the Fetch2 download library: a listener that ignores every event it does not override. */
package com.tonyodev.fetch2;

public class AbstractFetchListener implements FetchListener {
}
