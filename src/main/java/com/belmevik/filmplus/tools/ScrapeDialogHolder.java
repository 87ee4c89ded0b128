/*
 * Takes the link a PageLoader reports, passes it straight to the resolver's listener with empty
 * referrer and cookies, and closes the loading dialog.
 */
package com.belmevik.filmplus.tools;

import android.app.Dialog;

public class ScrapeDialogHolder implements PageLoader.PageLoadListener {
    public final Dialog dialog;
    public final LinkResolver resolver;

    public ScrapeDialogHolder(LinkResolver resolver, Dialog dialog) {
        this.resolver = resolver;
        this.dialog = dialog;
    }

    @Override
    public void onMessage(String link) {
        resolver.listener.onStreamResolved(link, "", "");
        dialog.cancel();
    }
}
