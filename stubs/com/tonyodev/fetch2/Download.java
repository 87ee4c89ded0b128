/* Stand-in for the Fetch2 download library: one tracked download. */
package com.tonyodev.fetch2;

public class Download {
    final int id;
    final Request request;
    volatile Status status = Status.QUEUED;
    volatile long downloaded, total = -1;

    Download(int id, Request request) {
        this.id = id;
        this.request = request;
    }

    public int getId() {
        return id;
    }

    public String getFile() {
        return request.file;
    }

    public Status getStatus() {
        return status;
    }

    /** A copy as it is now, as listeners and getDownloads see it. */
    Download snapshot() {
        Download copy = new Download(id, request);
        copy.status = status;
        copy.downloaded = downloaded;
        copy.total = total;
        return copy;
    }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }
}
