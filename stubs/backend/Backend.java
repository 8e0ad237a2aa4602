package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.apache.commons.csv.CSVFormat;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the operator's servers, used by the app's start command and by the tests: the CAS sign-in
 * (sso.operator.example), the Hybris e-care session endpoints (shop.operator.example),
 * the templates portal with its manifest, files and page requests (app-portal.example), the tabs (portal.example),
 * the shops (shop-api.example), the contacts and push-notification info (carrier.example), the image upload
 * (shop.example), the widgets data (api.example) and the payment SDK's gateway ({@link Gateway}, ecom-gateway.example).
 * <p>
 * The subscriptions list, the tabs, the contacts, the push-notification info and the widgets data are the signed-in
 * user's, from the files under {@code users/{username}/} of the data: the app sends its session cookie to the Hybris
 * host only (its placeholder host names part what the operator serves from one host), so these routes answer for the
 * live session opened last, and without one redirect to the CAS login as the session endpoints do.
 * <p>
 * It listens on the address the hosts file gives the app's host names (127.0.0.1), https on port 443 (certificate from the PKCS12 key store named by the system property
 * {@code backend.keystore}, password {@code changeit}) and http on port 80, with the same handlers. The app's host
 * names reach it through the JVM's hosts file ({@code -Djdk.net.hosts.file=stubs/backend/hosts}). Requests are routed
 * by their Host header and path; every answer is computed from the request, the data files under
 * {@code /backend/data/} on the class path and the state the server holds (users' tickets and sessions, the stored
 * contacts, the uploads, the served templates), which the tests read and set through the public methods.
 */
public class Backend {

    public static final String KEYSTORE_PROPERTY = "backend.keystore";
    public static final String KEYSTORE_PASSWORD = "changeit";
    public static final int HTTPS_PORT = 443;
    public static final int HTTP_PORT = 80;

    private static final String DATA = "/backend/data/";
    private static final String CAS_LOGIN_URL = "https://sso.operator.example/cas/login";
    private static final String SESSION_COOKIE = "JSESSIONID";
    private static final String CAS_COOKIE = "CASTGC";
    private static final String CSRF_TOKEN_HEADER = "CSRFToken";
    private static final int CSRF_TOKEN_RESPONSE_CODE = 499;
    private static final String DEFAULT_LANGUAGE = "en";
    private static final Set<String> LANGUAGES = Set.of("en", "uk", "ru");
    private static final CSVFormat CONTACTS_FORMAT = CSVFormat.DEFAULT.withDelimiter(';');

    private static Backend instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Gateway gateway = new Gateway();

    private HttpsServer httpsServer;
    private HttpServer httpServer;
    private ExecutorService executor;

    // state, guarded by this
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Failure> failures = new HashMap<>();
    private final Map<String, byte[]> templateFiles = new HashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    private JsonObject manifest;
    private final Map<String, String> contactsCsv = new HashMap<>();
    private final Map<String, String> widgetData = new HashMap<>();
    private PortalRequest lastPortalRequest;
    private final Map<String, Integer> requestCounts = new HashMap<>();

    private Backend() {
    }

    /**
     * Starts the servers unless they are running.
     *
     * @return the running instance
     */
    public static synchronized Backend start() {
        if (instance == null) {
            Backend backend = new Backend();
            backend.reset();
            try {
                backend.listen();
            } catch (Exception e) {
                backend.close();
                throw new IllegalStateException("Cannot start the backend stand-in", e);
            }
            instance = backend;
        }
        return instance;
    }

    /**
     * Stops the servers and frees their ports.
     */
    public synchronized void stop() {
        close();
        synchronized (Backend.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void listen() throws Exception {
        // the address the JVM's hosts file gives the app's host names (127.0.0.1 in stubs/backend/hosts)
        InetAddress loopback = InetAddress.getByName("app-portal.example");
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        });

        httpsServer = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        httpsServer.createContext("/", this::handle);
        httpsServer.setExecutor(executor);
        httpsServer.start();

        httpServer = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
        httpServer.createContext("/", this::handle);
        httpServer.setExecutor(executor);
        httpServer.start();
    }

    private void close() {
        if (httpsServer != null) {
            httpsServer.stop(0);
            httpsServer = null;
        }
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty(KEYSTORE_PROPERTY))) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
        return sslContext;
    }

    // ---------------------------------------------------------------------------------------------
    // State the tests read and set

    /**
     * Brings back the state of a fresh start: users, contacts, widgets and templates from the data files; no tickets,
     * sessions, uploads, failures, recorded portal request or request counts.
     */
    public synchronized void reset() {
        users.clear();
        contactsCsv.clear();
        widgetData.clear();
        for (JsonElement element : JsonParser.parseString(dataString("users.json")).getAsJsonArray()) {
            User user = gson.fromJson(element, User.class);
            users.put(user.username, user);
            contactsCsv.put(user.username, dataString(userData(user.username, "contacts.csv")));
            widgetData.put(user.username, dataString(userData(user.username, "widgets.json")));
        }
        tickets.clear();
        sessions.clear();
        failures.clear();
        templateFiles.clear();
        uploads.clear();
        manifest = JsonParser.parseString(dataString("templates/manifest.json")).getAsJsonObject();
        lastPortalRequest = null;
        requestCounts.clear();
        gateway.reset();
    }

    /**
     * @return whether some session is open (signed in and neither logged out nor expired)
     */
    public synchronized boolean hasLiveSession() {
        return lastLiveSession() != null;
    }

    /**
     * @return the current subscription number of the last opened live session, null if there is none
     */
    public synchronized String getCurrentSubscription() {
        Session session = lastLiveSession();
        return session == null ? null : session.subscription;
    }

    /**
     * Ends every session, as the server does when they time out: the session endpoints then redirect to the CAS login.
     */
    public synchronized void expireSessions() {
        for (Session session : sessions.values()) {
            session.live = false;
        }
    }

    /**
     * Gives every session a new CSRF token, as the server does when a token expires: a POST with the old token is then
     * answered with 499 and the new token.
     */
    public synchronized void renewCsrfTokens() {
        for (Session session : sessions.values()) {
            session.csrfToken = randomId();
        }
    }

    /**
     * @return the contacts CSV the server holds for the user (the last one he posted, at first the one of his data file)
     */
    public synchronized String getContactsCsv(String username) {
        return contactsCsv.get(username);
    }

    /**
     * @return the files uploaded so far, oldest first
     */
    public synchronized List<Upload> getUploads() {
        return new ArrayList<>(uploads);
    }

    /**
     * @return the last request the templates' pages sent to the portal, null if none
     */
    public synchronized PortalRequest getLastPortalRequest() {
        return lastPortalRequest;
    }

    /**
     * @return how many requests to {@code path}, on any host, the server received since {@link #reset()}
     */
    public synchronized int getRequestCount(String path) {
        return requestCounts.getOrDefault(path, 0);
    }

    private synchronized void countRequest(String path) {
        requestCounts.merge(path, 1, Integer::sum);
    }

    /**
     * Serves the user new widgets data (WidgetData JSON) from now on.
     */
    public synchronized void setWidgetData(String username, String widgetDataJson) {
        widgetData.put(username, widgetDataJson);
    }

    /**
     * Serves new content for the templates file {@code name} of the manifest, and a new checksum for it in the manifest.
     */
    public synchronized void putTemplateFile(String name, String content) {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        manifestEntry(name).addProperty("checksum", md5(data));
        templateFiles.put(name, data);
    }

    /**
     * Answers every request to {@code path}, on any host, with the status {@code code} until {@link #reset()}.
     */
    public synchronized void failPath(String path, int code) {
        failPath(path, code, -1);
    }

    /**
     * Answers the next {@code times} requests to {@code path}, on any host, with the status {@code code}.
     */
    public synchronized void failPath(String path, int code, int times) {
        failures.put(path, new Failure(code, times));
    }

    private Session lastLiveSession() {
        Session last = null;
        for (Session session : sessions.values()) {
            if (session.live) {
                last = session;
            }
        }
        return last;
    }

    // ---------------------------------------------------------------------------------------------
    // Routing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            countRequest(request.path);
            Integer failure = takeFailure(request.path);
            if (failure != null) {
                respond(exchange, failure, "text/plain; charset=UTF-8", ("HTTP " + failure).getBytes(StandardCharsets.UTF_8));
                return;
            }
            switch (request.host) {
                case "sso.operator.example":
                    handleCas(request);
                    break;
                case "shop.operator.example":
                    handleHybris(request);
                    break;
                case "app-portal.example":
                    handleTemplatesPortal(request);
                    break;
                case "portal.example":
                    handleTabs(request);
                    break;
                case "shop-api.example":
                    handleShops(request);
                    break;
                case "carrier.example":
                    handleCarrier(request);
                    break;
                case "shop.example":
                    handleUpload(request);
                    break;
                case "api.example":
                    handleWidgets(request);
                    break;
                case Gateway.HOST:
                    gateway.handle(request);
                    break;
                default:
                    notFound(exchange);
                    break;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            respond(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private synchronized Integer takeFailure(String path) {
        Failure failure = failures.get(path);
        if (failure == null) {
            return null;
        }
        if (failure.times > 0 && --failure.times == 0) {
            failures.remove(path);
        }
        return failure.code;
    }

    // ---------------------------------------------------------------------------------------------
    // CAS sign-in: sso.operator.example

    private void handleCas(Request request) throws IOException {
        if (!"/cas/login".equals(request.path)) {
            notFound(request.exchange);
            return;
        }
        if ("GET".equals(request.method)) {
            if ("logout".equals(request.query.get("state"))) {
                request.exchange.getResponseHeaders().add("Set-Cookie", CAS_COOKIE + "=; Path=/cas; Max-Age=0");
            }
            // the redirect of a request without a live session names no locale
            showCasLoginForm(request, request.query.getOrDefault("locale", DEFAULT_LANGUAGE), request.query.get("service"), false);
        } else {
            Map<String, String> form = request.form();
            String service = form.get("service");
            String ticket = signIn(form.get("username"), form.get("password"));
            if (ticket == null) {
                showCasLoginForm(request, form.get("locale"), service, true);
            } else {
                request.exchange.getResponseHeaders().add("Set-Cookie", CAS_COOKIE + "=TGT-" + randomId() + "; Path=/cas; HttpOnly");
                // the service URL the app sends carries its locale parameter
                redirect(request.exchange, service + "&ticket=" + ticket);
            }
        }
    }

    /**
     * @return a one-time service ticket for the user, null if the user or the password is wrong
     */
    private synchronized String signIn(String username, String password) {
        User user = users.get(username);
        if (user == null || !user.password.equals(password)) {
            return null;
        }
        String ticket = "ST-" + randomId();
        tickets.put(ticket, user.username);
        return ticket;
    }

    private void showCasLoginForm(Request request, String language, String service, boolean failed) throws IOException {
        JsonObject labels = JsonParser.parseString(dataString("cas/labels.json")).getAsJsonObject().getAsJsonObject(language);
        String page = dataString("cas/login.html")
                .replace("{{language}}", language)
                .replace("{{title}}", html(labels.get("title").getAsString()))
                .replace("{{username}}", html(labels.get("username").getAsString()))
                .replace("{{password}}", html(labels.get("password").getAsString()))
                .replace("{{submit}}", html(labels.get("submit").getAsString()))
                .replace("{{error}}", failed ? html(labels.get("error").getAsString()) : "")
                .replace("{{service}}", html(service));
        respond(request.exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------------
    // Hybris e-care session endpoints: shop.operator.example

    private void handleHybris(Request request) throws IOException {
        switch (request.method + " " + request.path) {
            case "GET /ecare/token":
                handleToken(request);
                break;
            case "GET /ecare/session/check":
            case "GET /ecare/payment/redirect":
                // the payment redirect: the return from a payment page (an external page of the templates manifest) within the session
                if (liveSession(request) == null) {
                    redirectToCasLogin(request);
                } else {
                    respond(request.exchange, 200, "text/plain; charset=UTF-8", "OK".getBytes(StandardCharsets.UTF_8));
                }
                break;
            case "GET /ecare/veon/check":
                handleVeonCheck(request);
                break;
            case "GET /ecare/logout":
                handleLogout(request);
                break;
            case "POST /ecare/changeSubscription":
                handleChangeSubscription(request);
                break;
            default:
                notFound(request.exchange);
                break;
        }
    }

    /**
     * Opens a session for the service ticket of the CAS redirect.
     */
    private void handleToken(Request request) throws IOException {
        String ticket = request.query.get("ticket");
        Session session;
        synchronized (this) {
            // Removing the ticket lets it open only one session. Unlike CAS, the ticket never
            // expires and is not tied to the service it was issued for, so any service URL may
            // redeem it.
            String username = ticket == null ? null : tickets.remove(ticket);
            session = username == null ? null : openSession(users.get(username));
        }
        if (session == null) {
            redirectToCasLogin(request);
            return;
        }
        request.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session.id + "; Path=/; HttpOnly");
        respondJson(request.exchange, 200, tokenJson(session));
    }

    private void handleVeonCheck(Request request) throws IOException {
        Boolean displayPopup;
        synchronized (this) {
            Session session = liveSession(request);
            displayPopup = session == null ? null : users.get(session.username).displayVeonPopup;
        }
        if (displayPopup == null) {
            redirectToCasLogin(request);
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("displayPopup", displayPopup);
        JsonObject veon = new JsonObject();
        veon.addProperty("status", "success");
        veon.add("data", data);
        respondJson(request.exchange, 200, veon.toString());
    }

    private void handleLogout(Request request) throws IOException {
        synchronized (this) {
            Session session = liveSession(request);
            if (session != null) {
                session.live = false;
            }
        }
        request.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
        respond(request.exchange, 200, "text/plain; charset=UTF-8", "OK".getBytes(StandardCharsets.UTF_8));
    }

    private void handleChangeSubscription(Request request) throws IOException {
        int code;
        String body;
        synchronized (this) {
            Session session = liveSession(request);
            if (session == null) {
                code = 302;
                body = null;
            } else if (!session.csrfToken.equals(request.header(CSRF_TOKEN_HEADER))) {
                // the app stores the token of this answer and sends the request again
                code = CSRF_TOKEN_RESPONSE_CODE;
                body = tokenJson(session);
            } else {
                session.subscription = request.form().get("subscriptionId");
                code = 200;
                body = "OK";
            }
        }
        if (code == 302) {
            redirectToCasLogin(request);
        } else if (code == CSRF_TOKEN_RESPONSE_CODE) {
            respondJson(request.exchange, code, body);
        } else {
            respond(request.exchange, code, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Session openSession(User user) {
        Session session = new Session(randomId(), user.username, randomId(), user.subscriptions.get(0));
        sessions.put(session.id, session);
        return session;
    }

    /**
     * @return the user of the live session opened last; without one the request is redirected to the CAS login and
     * null returned
     */
    private String signedInUser(Request request) throws IOException {
        String username;
        synchronized (this) {
            Session session = lastLiveSession();
            username = session == null ? null : session.username;
        }
        if (username == null) {
            redirectToCasLogin(request);
        }
        return username;
    }

    private synchronized Session liveSession(Request request) {
        String id = request.cookie(SESSION_COOKIE);
        Session session = id == null ? null : sessions.get(id);
        return session != null && session.live ? session : null;
    }

    private String tokenJson(Session session) {
        JsonObject token = new JsonObject();
        token.addProperty("token", session.csrfToken);
        return token.toString();
    }

    /**
     * Sends the request to the CAS login with the requested URL as the service, as Hybris does for a request
     * without a live session.
     */
    private void redirectToCasLogin(Request request) throws IOException {
        redirect(request.exchange, CAS_LOGIN_URL + "?service=" + URLEncoder.encode(request.url(), StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------------
    // Templates portal: app-portal.example

    private void handleTemplatesPortal(Request request) throws IOException {
        if ("GET".equals(request.method) && "/ecare/configuration/manifest".equals(request.path)) {
            String manifestJson;
            synchronized (this) {
                manifestJson = gson.toJson(manifest);
            }
            respondJson(request.exchange, 200, manifestJson);
            return;
        }
        if ("GET".equals(request.method)) {
            byte[] file = templateFileAt(request.path);
            if (file != null) {
                respond(request.exchange, 200, contentType(request.path), file);
                return;
            }
        }
        handlePortalRequest(request);
    }

    /**
     * @return the content of the manifest file whose URL path is {@code path}, null if no entry has it
     */
    private synchronized byte[] templateFileAt(String path) {
        for (JsonElement element : manifest.getAsJsonArray("resources")) {
            JsonObject entry = element.getAsJsonObject();
            if (path.equals(URI.create(entry.get("url").getAsString()).getPath())) {
                String name = entry.get("name").getAsString();
                byte[] file = templateFiles.get(name);
                return file != null ? file : data("templates/" + name);
            }
        }
        return null;
    }

    private JsonObject manifestEntry(String name) {
        for (JsonElement element : manifest.getAsJsonArray("resources")) {
            JsonObject entry = element.getAsJsonObject();
            if (name.equals(entry.get("name").getAsString())) {
                return entry;
            }
        }
        return null;
    }

    /**
     * A page's request (WebRequestTask): the subscriptions list answered from the signed-in user's data, the others from
     * data/portal by path, a path without extension from its .json file in the user's language.
     */
    private void handlePortalRequest(Request request) throws IOException {
        synchronized (this) {
            lastPortalRequest = new PortalRequest(request.method, request.path, request.headers(),
                    new String(request.body, StandardCharsets.UTF_8));
        }
        String lastSegment = request.path.substring(request.path.lastIndexOf('/') + 1);
        if ("/ecare/subscriptions".equals(request.path)) {
            String username = signedInUser(request);
            if (username != null) {
                respondLocalizedJson(request, userData(username, "subscriptions.json"));
            }
        } else if (lastSegment.contains(".")) {
            respondData(request.exchange, "portal" + request.path, contentType(request.path));
        } else {
            respondLocalizedJson(request, "portal" + request.path + ".json");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Tabs: portal.example; shops: shop-api.example

    private void handleTabs(Request request) throws IOException {
        if ("GET".equals(request.method) && "/ecare/tabs".equals(request.path)) {
            String username = signedInUser(request);
            if (username != null) {
                respondData(request.exchange, userData(username, "tabs.json"), "application/json; charset=UTF-8");
            }
        } else {
            handleImage(request);
        }
    }

    private void handleShops(Request request) throws IOException {
        if ("GET".equals(request.method) && "/ecare/shops".equals(request.path)) {
            respondLocalizedJson(request, "shops.json");
        } else {
            handleImage(request);
        }
    }

    /**
     * GET /ecare/image/{width}/{height}/{density}/{file}: the image file of the data, whatever the size asked.
     */
    private void handleImage(Request request) throws IOException {
        String[] segments = request.path.split("/");
        // "", "ecare", "image", width, height, density, file
        if ("GET".equals(request.method) && segments.length == 7 && "ecare".equals(segments[1]) && "image".equals(segments[2])) {
            respondData(request.exchange, "images/" + segments[6], contentType(segments[6]));
        } else {
            notFound(request.exchange);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Contacts and push-notification info: carrier.example

    private void handleCarrier(Request request) throws IOException {
        String username;
        switch (request.method + " " + request.path) {
            case "GET /ecare/contacts":
                username = signedInUser(request);
                if (username != null) {
                    String csv;
                    synchronized (this) {
                        csv = contactsCsv.get(username);
                    }
                    respond(request.exchange, 200, "text/plain; charset=UTF-8", csv.getBytes(StandardCharsets.UTF_8));
                }
                break;
            case "POST /ecare/contacts":
                username = signedInUser(request);
                if (username != null) {
                    handlePostContacts(request, username);
                }
                break;
            case "GET /ecare/push-notification/info":
                username = signedInUser(request);
                if (username != null) {
                    respondData(request.exchange, userData(username, "push-info.json"), "application/json; charset=UTF-8");
                }
                break;
            default:
                notFound(request.exchange);
                break;
        }
    }

    /**
     * Keeps the posted contacts as the user's and answers how many they are.
     */
    private void handlePostContacts(Request request, String username) throws IOException {
        String posted = new String(request.body, StandardCharsets.UTF_8);
        int count = CONTACTS_FORMAT.parse(new StringReader(posted)).getRecords().size();
        synchronized (this) {
            contactsCsv.put(username, posted);
        }
        respond(request.exchange, 200, "text/plain; charset=UTF-8", String.valueOf(count).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------------------------------------
    // Upload: shop.example

    /**
     * POST multipart/form-data to any path: keeps each file part.
     */
    private void handleUpload(Request request) throws IOException {
        List<Upload> files = Multipart.files(request.path, request.header("Content-Type"), request.body);
        synchronized (this) {
            uploads.addAll(files);
        }
        respond(request.exchange, 200, "text/plain; charset=UTF-8", new byte[0]);
    }

    // ---------------------------------------------------------------------------------------------
    // Widgets: api.example

    private void handleWidgets(Request request) throws IOException {
        if ("GET".equals(request.method) && "/ecare/widgets/v2".equals(request.path)) {
            String username = signedInUser(request);
            if (username != null) {
                String json;
                synchronized (this) {
                    json = widgetData.get(username);
                }
                respondJson(request.exchange, 200, json);
            }
        } else {
            notFound(request.exchange);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Data files

    private static byte[] data(String path) {
        try (InputStream in = Backend.class.getResourceAsStream(DATA + path)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read data file " + path, e);
        }
    }

    /**
     * @return the path of the user's data file {@code name}
     */
    private static String userData(String username, String name) {
        return "users/" + username + "/" + name;
    }

    static String dataString(String path) {
        byte[] data = data(path);
        if (data == null) {
            throw new IllegalStateException("Missing data file " + path);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Replaces every localized text of the JSON, an object with the members "en", "uk" and "ru", by its text in the
     * language.
     */
    private static JsonElement localize(JsonElement element, String language) {
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(localize(item, language));
            }
            return array;
        }
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.keySet().equals(LANGUAGES)) {
                return object.get(language);
            }
            JsonObject localized = new JsonObject();
            for (Map.Entry<String, JsonElement> member : object.entrySet()) {
                localized.add(member.getKey(), localize(member.getValue(), language));
            }
            return localized;
        }
        return element;
    }

    private static String contentType(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "html":
                return "text/html; charset=UTF-8";
            case "js":
                return "application/javascript; charset=UTF-8";
            case "css":
                return "text/css; charset=UTF-8";
            case "png":
                return "image/png";
            default:
                return "application/octet-stream";
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Answers

    private void respondData(HttpExchange exchange, String path, String contentType) throws IOException {
        byte[] data = data(path);
        if (data == null) {
            notFound(exchange);
        } else {
            respond(exchange, 200, contentType, data);
        }
    }

    private void respondLocalizedJson(Request request, String path) throws IOException {
        byte[] data = data(path);
        if (data == null) {
            notFound(request.exchange);
            return;
        }
        JsonElement json = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
        respondJson(request.exchange, 200, gson.toJson(localize(json, request.query.get("mobileLocale"))));
    }

    static void respondJson(HttpExchange exchange, int code, String json) throws IOException {
        respond(exchange, code, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    static void notFound(HttpExchange exchange) throws IOException {
        respond(exchange, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    static void respond(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private String randomId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------------------------------------
    // Types

    /**
     * A user of data/users.json.
     */
    static final class User {
        String username;
        String password;
        boolean displayVeonPopup;
        List<String> subscriptions = Collections.emptyList();
    }

    /**
     * A Hybris session, opened by the token endpoint with a service ticket.
     */
    static final class Session {
        final String id;
        final String username;
        String csrfToken;
        String subscription;
        boolean live = true;

        Session(String id, String username, String csrfToken, String subscription) {
            this.id = id;
            this.username = username;
            this.csrfToken = csrfToken;
            this.subscription = subscription;
        }
    }

    private static final class Failure {
        final int code;
        int times;

        Failure(int code, int times) {
            this.code = code;
            this.times = times;
        }
    }

    /**
     * A file received by the upload endpoint.
     */
    public static final class Upload {
        public final String path;
        public final String fieldName;
        public final String fileName;
        public final byte[] data;

        Upload(String path, String fieldName, String fileName, byte[] data) {
            this.path = path;
            this.fieldName = fieldName;
            this.fileName = fileName;
            this.data = data;
        }
    }

    /**
     * A request a templates page sent to the portal (header names in any case).
     */
    public static final class PortalRequest {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        PortalRequest(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    /**
     * The parts of an exchange the handlers read.
     */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final String host;
        final String path;
        final Map<String, String> query;
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
            this.path = exchange.getRequestURI().getPath();
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                this.body = in.readAllBytes();
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        Map<String, String> headers() {
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey(), String.join(",", header.getValue()));
            }
            return headers;
        }

        String cookie(String name) {
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String cookieHeader : cookieHeaders) {
                    for (String cookie : cookieHeader.split(";")) {
                        String[] pair = cookie.trim().split("=", 2);
                        if (pair.length == 2 && pair[0].equals(name)) {
                            return pair[1];
                        }
                    }
                }
            }
            return null;
        }

        Map<String, String> form() {
            return parseForm(new String(body, StandardCharsets.UTF_8));
        }

        /**
         * @return the URL as the client asked for it
         */
        String url() {
            String rawQuery = exchange.getRequestURI().getRawQuery();
            return (exchange instanceof HttpsExchange ? "https" : "http") + "://" + host + exchange.getRequestURI().getRawPath()
                    + (rawQuery == null ? "" : "?" + rawQuery);
        }

        private static Map<String, String> parseForm(String encoded) {
            Map<String, String> values = new LinkedHashMap<>();
            if (encoded != null && !encoded.isEmpty()) {
                for (String pair : encoded.split("&")) {
                    String[] nameValue = pair.split("=", 2);
                    values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                            nameValue.length == 2 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
                }
            }
            return values;
        }
    }
}
