/* Stand-in for the download library: a request's priority. */
package downloads;

public enum Priority {
    NORMAL
}
