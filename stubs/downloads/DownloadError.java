/* Stand-in for the download library: why a download or an enqueue failed. */
package downloads;

public class DownloadError {
    public final String description;

    public DownloadError(String description) {
        this.description = description;
    }
}
