/* Stand-in for the download library: the networks a request may use. */
package downloads;

public enum NetworkType {
    ALL
}
