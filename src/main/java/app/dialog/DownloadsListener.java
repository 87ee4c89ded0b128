/*
 * Declares no methods, so implementing it adds no obligations to a class.
 */
package app.dialog;

public interface DownloadsListener {
}
