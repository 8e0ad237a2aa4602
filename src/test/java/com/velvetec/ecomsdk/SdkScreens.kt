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
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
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
    /**
     * The host's start intent is kept because receiveResult finds the host's request by this
     * intent.
     */
    private var sdkIntent: Intent? = null
    /**
     * The frame time only grows, since the Compose clock must move forward on every render.
     */
    private var frameTime = 0L

    /** The result the host example received, null while none. */
    val result: Any? get() = host.result

    /** Idles the main looper and lays out the screen; runs what the SDK started (card.io) and returns its result. */
    fun step() {
        // Three rounds are needed because one round may start a child or finish the activity, and
        // that needs another idle and frame.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            frameTime += 1_000_000_000L // a second a frame: screen transitions end in the next frame
            sdk?.composeScene?.render(frameTime)
            // Once the SDK activity has finished and is cleared, later rounds only idle the
            // looper.
            val activity = sdk ?: return
            shadowOf(activity).nextStartedActivityForResult?.let { started ->
                val child = launch(started.intent)
                // Only a child that finished while being brought up passes its result back to the
                // SDK activity.
                if (child.get().isFinishing) {
                    shadowOf(activity).receiveResult(started.intent, shadowOf(child.get()).resultCode, shadowOf(child.get()).resultIntent)
                    child.destroy()
                }
            }
            if (activity.isFinishing) {
                // The SDK activity's result reaches the host through the host's original start
                // intent.
                shadowOf(host).receiveResult(sdkIntent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
                sdkController!!.pause().stop().destroy()
                sdk = null
            }
        }
    }

    /** Steps until [condition] holds (20 s at most: the gateway answers on other threads). */
    fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline uses wall time because the gateway answers on other threads, which the
        // looper's clock does not cover.
        val end = System.currentTimeMillis() + 20000
        while (true) {
            step()
            // One more step lets the transition the condition triggered end before returning.
            if (condition()) return step() // and the screen's transition ends
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; screen:\n${describe()}")
            // The sleep gives the other threads time to answer.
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
        // Parents come before their children, so lastOrNull picks the deepest node that matches.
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
    fun texts(): List<String> = nodes().flatMap { node -> texts(node).filter { t -> node.children.none { t in texts(it) } } }

    /** The node showing [text] (a whole text, else a part of one), null if none. */
    fun node(text: String): SemanticsNode? = nodes().lastOrNull { n -> texts(n).any { it == text } }
        ?: nodes().lastOrNull { n -> texts(n).any { text in it } }

    /** Waits for the node showing exactly [text] (and, with [ready], enabled and clickable, as a user waits for a button). */
    private fun find(text: String, ready: Boolean = false): SemanticsNode {
        // With ready set, the node is replaced by its clickable ancestor, and the wait checks that
        // ancestor's OnClick and Disabled.
        fun exact() = nodes().lastOrNull { n -> texts(n).any { it == text } }?.let { if (ready) clickable(it) else it }
        // == true turns a node not yet there into false, so the wait goes on.
        waitFor("\"$text\"") { exact()?.let { !ready || SemanticsActions.OnClick in it.config && SemanticsProperties.Disabled !in it.config } == true }
        return exact()!!
    }

    /** Whether the node showing [text] (or the clickable node it lies in) is enabled. */
    fun isEnabled(text: String): Boolean = clickable(find(text)).config.getOrNull(SemanticsProperties.Disabled) == null

    private fun clickable(node: SemanticsNode): SemanticsNode =
        generateSequence(node) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config } ?: node

    /** Clicks the node showing [text] (a button's text clicks the button) once it is there and enabled. */
    fun click(text: String) {
        find(text, ready = true).config[SemanticsActions.OnClick].action!!.invoke()
        step()
    }

    /** Types [value] into the field labelled [label] (the field itself, else the first field after the label). */
    fun type(label: String, value: String) {
        val field = field(label)
        // Focus is requested only where offered, while SetText is required: config[] throws
        // without it.
        field.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        step()
        field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
        step()
    }

    /** Enters the card [number], expiry 12/30 and CVV 123 into the card's fields. */
    fun enterCard(number: String) {
        type("Card number", number)
        // Only the digits of 12/30 are typed.
        type("MM/YY", "1230")
        type("CVV2", "123")
    }

    /** The text a field labelled [label] shows (with its mask), "" if none. */
    fun fieldText(label: String): String = field(label).config.getOrNull(SemanticsProperties.EditableText)?.text ?: ""

    private fun field(label: String): SemanticsNode {
        val all = nodes()
        val id = find(label).id
        // The search runs from the label's node onward in layout order, so the label counts if it
        // is itself a field, else the first field after it.
        return all.drop(all.indexOfFirst { it.id == id }).firstOrNull { SemanticsActions.SetText in it.config }
            ?: throw AssertionError("no field at \"$label\":\n${describe()}")
    }

    /** The user presses the system back. */
    fun back() {
        sdk!!.onBackPressed()
        step()
    }

    /** The web views in the SDK activity's window. */
    fun webView(): WebView? {
        // The search is depth first and the first web view found is returned.
        fun find(view: View): WebView? = view as? WebView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return sdk?.window?.decorView?.let(::find)
    }

    /**
     * The 3-D Secure page's part (the test class runs with `@Config(shadows = [SdkScreens.PostShadow::class])`): posts
     * what the code posted to the web view, as the WebView would, and reports the address the page returns to (its
     * redirect) to the WebViewClient the code handed in.
     */
    fun finishWebPage() {
        val page = Shadow.extract<PostShadow>(webView() ?: throw AssertionError("no web view:\n${describe()}"))
        // Redirects are not followed, so the Location header of the page's answer can be read.
        val connection = (URL(page.postedUrl).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false; doOutput = true }
        connection.outputStream.use { it.write(page.postedData) } // a form POST, as the WebView's
        // Location is resolved against the posted URL, so a relative redirect works too.
        reportPage(URL(URL(page.postedUrl), connection.getHeaderField("Location") ?: throw AssertionError("the page returned nowhere")).toString())
    }

    /** Robolectric's WebView keeps what the code posts (it loads nothing). */
    @Implements(WebView::class)
    class PostShadow : ShadowWebView() {
        var postedUrl: String? = null
        var postedData: ByteArray? = null

        @Implementation
        protected fun postUrl(url: String, postData: ByteArray) {
            postedUrl = url
            postedData = postData
        }
    }

    /** Reports to the web view's client that it goes to [url], as a WebView does: override?, else started and finished. */
    private fun reportPage(url: String) {
        val view = webView() ?: throw AssertionError("no web view:\n${describe()}")
        val client = shadowOf(view).webViewClient
        // If the client overrides the URL, a WebView would not load it, so neither started nor
        // finished is reported.
        if (!client.shouldOverrideUrlLoading(view, url)) {
            client.onPageStarted(view, url, null)
            client.onPageFinished(view, url)
        }
        step()
    }

    /** The SDK activity and the texts of its screen, one a line. */
    fun describe(): String = "${sdk?.javaClass?.simpleName ?: "(no SDK activity)"}\n" + texts().joinToString("\n") { "  $it" }

    companion object {
        /** The token the gateway issues on saving [card] for the bills of [contract] (call it once the backend runs). */
        fun savedCardToken(card: String = "4111111111111111", contract: String = "CONTRACT-T"): String {
            val params = JSONObject().put("payeeId", "1000").put("cardNumber", card).put("expirationDate", "12/30")
                .put("cvv2", "123").put("contractNumber", contract)
            // The card's params are nested in the call's own params object.
            val body = JSONObject().put("method", "authorizeCardBills").put("id", "1").put("params", JSONObject().put("params", params))
            val connection = URL("https://ecom-gateway.example/").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            // Kotlin's toByteArray encodes the body as UTF-8.
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            return JSONObject(connection.inputStream.bufferedReader().readText()).getJSONObject("result").getString("token")
        }

        /** Builds the activity [intent] starts from the manifest, as the platform would, and brings it up. */
        private fun launch(intent: Intent) = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()

        /**
         * Starts the backend stand-in (the gateway is part of it) and the host example, which starts a flow with [start];
         * returns once the SDK's activity, built from the manifest, shows its first screen.
         */
        fun start(start: HostExampleActivity.() -> Unit): SdkScreens {
            Backend.start()
            val run = SdkScreens(Robolectric.buildActivity(HostExampleActivity::class.java).setup().get())
            // start runs on the host, which starts the flow for result.
            run.host.start()
            val started = shadowOf(run.host).nextStartedActivityForResult ?: throw AssertionError("the host started nothing")
            run.sdkIntent = started.intent
            run.sdkController = launch(started.intent)
            run.sdk = run.sdkController!!.get() as ComponentActivity
            // Any text on screen counts as the first screen being shown.
            run.waitFor("the first screen") { run.texts().isNotEmpty() }
            return run
        }
    }
}
