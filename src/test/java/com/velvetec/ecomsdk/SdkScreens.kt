package com.velvetec.ecomsdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import backend.Backend
import com.velvetec.ecomsdk.example.HostExampleActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL

/**
 * The user's side of the SDK's flows: a host example starts a flow, the SDK's activity is built from the manifest,
 * its Compose screen is read and filled through semantics, and its result goes back to the host.
 */
class SdkScreens private constructor(val host: HostExampleActivity) {

    /** The SDK activity that runs (the host's last start), null once it finished. */
    var sdk: ComponentActivity? = null
        private set
    private var sdkController: ActivityController<*>? = null
    private var sdkIntent: Intent? = null

    /** The result the host example received, null while none. */
    val result: Any? get() = host.result

    /** Idles the main looper and lays out the screen; runs what the SDK started (card.io) and returns its result. */
    fun step() {
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idle()
            sdk?.composeScene?.render(System.nanoTime())
        }
        val activity = sdk ?: return
        shadowOf(activity).nextStartedActivityForResult?.let { started ->
            val child = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup()
            if (child.get().isFinishing) {
                shadowOf(activity).receiveResult(started.intent, shadowOf(child.get()).resultCode, shadowOf(child.get()).resultIntent)
                child.destroy()
            }
            shadowOf(Looper.getMainLooper()).idle()
        }
        if (activity.isFinishing) {
            shadowOf(host).receiveResult(sdkIntent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            sdkController!!.pause().stop().destroy()
            sdk = null
        }
    }

    /** Steps until [condition] holds (20 s at most: the gateway answers on other threads). */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (true) {
            step()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; screen:\n${describe()}")
            Thread.sleep(20)
        }
    }

    /** Waits until a node with [text] shows. */
    fun waitForText(text: String) = waitFor("\"$text\"") { node(text) != null }

    /** Waits until the host has the flow's result, and returns it. */
    fun awaitResult(): Any = run { waitFor("the host's result") { result != null }; result!! }

    /** The screen's nodes (merged as a user perceives them), in the order they are laid out. */
    fun nodes(): List<SemanticsNode> {
        val scene = sdk?.composeScene ?: return emptyList()
        val all = ArrayList<SemanticsNode>()
        fun walk(node: SemanticsNode) { all += node; node.children.forEach(::walk) }
        @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
        scene.semanticsOwners.forEach { walk(it.rootSemanticsNode) }
        return all
    }

    /** The texts a node shows: its text, field text and content description. */
    fun texts(node: SemanticsNode): List<String> = with(node.config) {
        (getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            listOfNotNull(getOrNull(SemanticsProperties.EditableText)?.text) +
            getOrNull(SemanticsProperties.ContentDescription).orEmpty()).filter { it.isNotBlank() }
    }

    /** All texts on the screen. */
    fun texts(): List<String> = nodes().flatMap { node -> texts(node).filter { t -> node.children.none { t in texts(it) } } }.distinct()

    /** The first node showing [text] (a whole text, or a part of one), null if none. */
    fun node(text: String): SemanticsNode? = nodes().lastOrNull { n -> texts(n).any { it == text } }
        ?: nodes().lastOrNull { n -> texts(n).any { text in it } }

    private fun find(text: String) = node(text) ?: throw AssertionError("no \"$text\" on the screen:\n${describe()}")

    /** Whether the node showing [text] (or the clickable node it lies in) is enabled. */
    fun isEnabled(text: String): Boolean = clickable(find(text)).config.getOrNull(SemanticsProperties.Disabled) == null

    private fun clickable(node: SemanticsNode): SemanticsNode =
        generateSequence(node) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config } ?: node

    /** Clicks the node showing [text] (a button's text clicks the button). */
    fun click(text: String) {
        val node = clickable(find(text))
        node.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: throw AssertionError("\"$text\" is not clickable")
        step()
    }

    /** Types [value] into the field labelled [label] (the field itself, else the first field after the label). */
    fun type(label: String, value: String) {
        val all = nodes()
        val at = all.indexOf(find(label))
        val field = all.drop(at).firstOrNull { SemanticsActions.SetText in it.config }
            ?: throw AssertionError("no field at \"$label\":\n${describe()}")
        field.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        step()
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
        step()
    }

    /** The text a field labelled [label] shows (with its mask), "" if none. */
    fun fieldText(label: String): String {
        val all = nodes()
        return all.drop(all.indexOf(find(label))).firstOrNull { SemanticsActions.SetText in it.config }
            ?.config?.getOrNull(SemanticsProperties.EditableText)?.text ?: ""
    }

    /** The user presses the system back. */
    fun back() {
        sdk!!.onBackPressed()
        step()
    }

    /** The web views in the SDK activity's window. */
    fun webView(): WebView? {
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return sdk?.window?.decorView?.let(::find)
    }

    /**
     * The 3-D Secure page's part: posts [postData] to the page's [url] as the WebView would, and reports the
     * address the page returns to (its redirect) to the WebViewClient the code handed in.
     */
    fun finishWebPage(url: String, postData: String) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(postData.toByteArray()) }
        connection.responseCode
        val location = connection.getHeaderField("Location") ?: throw AssertionError("the page at $url returned nowhere")
        reportPage(URL(URL(url), location).toString())
    }

    /** Reports to the web view's client that it goes to [url], as a WebView does: override?, else started and finished. */
    fun reportPage(url: String) {
        val view = webView() ?: throw AssertionError("no web view:\n${describe()}")
        val client = shadowOf(view).webViewClient
        if (!client.shouldOverrideUrlLoading(view, url)) {
            client.onPageStarted(view, url, null)
            client.onPageFinished(view, url)
        }
        step()
    }

    /** The SDK activity and the texts of its screen, one a line. */
    fun describe(): String = "${sdk?.javaClass?.simpleName ?: "(no SDK activity)"}\n" + texts().joinToString("\n") { "  $it" }

    companion object {
        /**
         * Starts the backend stand-in (the gateway is part of it) and the host example, which starts a flow with [start];
         * returns once the SDK's activity, built from the manifest, shows its first screen.
         */
        fun start(start: HostExampleActivity.() -> Unit): SdkScreens {
            Backend.start()
            val run = SdkScreens(Robolectric.buildActivity(HostExampleActivity::class.java).setup().get())
            run.host.start()
            val started = shadowOf(run.host).nextStartedActivityForResult ?: throw AssertionError("the host started nothing")
            run.sdkIntent = started.intent
            val controller = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup()
            run.sdkController = controller
            run.sdk = controller.get() as ComponentActivity
            run.waitFor("the first screen") { run.texts().isNotEmpty() }
            return run
        }
    }
}
