/*
 * WebView chrome client whose console-message hook just defers to the default WebChromeClient
 * behaviour.
 */
package unnamed;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public final class ConsoleLogChromeClient extends WebChromeClient {
   @Override
   public final boolean onConsoleMessage(ConsoleMessage message) {
      return super.onConsoleMessage(message);
   }
}
