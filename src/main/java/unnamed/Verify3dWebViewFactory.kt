/*
 * Builds the WebView for 3D verification. It attaches the given WebViewClient and a
 * ConsoleLogChromeClient, and configures a transparent, uncached, JavaScript-enabled view. It then
 * POSTs the verification data to its URL and returns the view.
 */
package unnamed

import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velvetec.ecomsdk.data.inner.Verify3dData
import kotlin.text.Charsets

internal class Verify3dWebViewFactory(
    private val webViewClient: WebViewClient,
    private val verify3dData: Verify3dData,
    private val callbacks: AnalyticsViewModel
) : (Context) -> WebView {
    override fun invoke(context: Context): WebView {
        val view = WebView(context)
        view.setWebViewClient(webViewClient)
        view.setWebChromeClient(ConsoleLogChromeClient())
        // Color 0 is fully transparent, so whatever lies behind the view shows through.
        view.setBackgroundColor(0)
        view.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)
        val settings = view.getSettings()
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.setDomStorageEnabled(true)
        settings.setJavaScriptEnabled(true)
        settings.setBuiltInZoomControls(false)
        settings.setSupportZoom(true)
        settings.setDisplayZoomControls(false)
        view.setDrawingCacheEnabled(true)
        view.setDrawingCacheQuality(524288)
        val url = verify3dData.url
        // postData is sent as the UTF-8 bytes of the string, so a non-ASCII character such as é
        // becomes two bytes in the request body.
        val bytes: ByteArray = verify3dData.postData.toByteArray(charset = Charsets.UTF_8)
        view.postUrl(url, bytes)
        view.invalidate()
        return view
    }
}
