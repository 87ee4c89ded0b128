/* Stand-in for the download library: a listener that ignores every event it does not override. */
package downloads;

public class DownloadListenerAdapter implements DownloadListener2 {
}
