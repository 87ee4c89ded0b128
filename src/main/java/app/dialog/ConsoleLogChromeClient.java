/*
 * Forwards each JavaScript console message from a WebView to the Android debug log under the
 * STATE_TAG tag, then keeps the default handling.
 */
package app.dialog;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.belmevik.filmplus.tools.OceanplayScraper;

public class ConsoleLogChromeClient extends WebChromeClient {

    public ConsoleLogChromeClient(OceanplayScraper helper) {
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("STATE_TAG", consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }
}
