package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the payment SDK's gateway (ecom-gateway.example): the JSON-RPC endpoint ({@code POST /}) that computes
 * commissions and signatures, creates and keeps bills paid by card, Google Pay or a saved card's token, checks the
 * 2-D code, saves cards (issuing tokens) and pays mass-pay bills by a saved card's token, with the {@code PHPSESSID}
 * session; and the 3-D Secure page ({@code POST /3ds}) that redirects to {@code /3ds/return?billId=..&status=..} (the
 * SDK's web view client reads the address; nothing loads it). The commission rates, the signing key, the 2-D code and
 * the branch each card takes (pay, verify2d, verify3d, decline) come from data/gateway/gateway.json.
 */
final class Gateway {

    static final String HOST = "ecom-gateway.example";
    private static final String THREE_DS_URL = "https://" + HOST + "/3ds";
    private static final String SESSION_COOKIE = "PHPSESSID";
    // error codes of the answers' "error"
    private static final int WRONG_REQUEST = -32600;
    private static final int WRONG_CARD = 101;
    private static final int WRONG_SIGNATURE = 102;
    private static final int DECLINED = 103;
    private static final int WRONG_CODE = 104;
    private static final int WRONG_TOKEN = 105;
    private static final int WRONG_BILL = 106;

    private final SecureRandom random = new SecureRandom();

    // state, guarded by this
    private JsonObject data;
    private final Map<String, Bill> bills = new LinkedHashMap<>();
    private final Map<String, Card> tokens = new HashMap<>();
    private final Map<String, String> signatures = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();
    private final Set<String> paidMassPayBills = new HashSet<>();
    private long lastBillId;

    synchronized void reset() {
        data = JsonParser.parseString(Backend.dataString("gateway/gateway.json")).getAsJsonObject();
        bills.clear();
        tokens.clear();
        signatures.clear();
        sessions.clear();
        paidMassPayBills.clear();
        lastBillId = 100000;
    }

    void handle(Backend.Request request) throws IOException {
        switch (request.method + " " + request.path) {
            case "POST /":
                Backend.respondJson(request.exchange, 200, rpc(new String(request.body, StandardCharsets.UTF_8), session(request)));
                break;
            case "POST /3ds":
                String md = request.form().get("MD");
                String location = md == null ? null : secure3d(md);
                if (location == null) {
                    Backend.respond(request.exchange, 400, "text/plain; charset=UTF-8",
                            "No bill waits for 3-D Secure".getBytes(StandardCharsets.UTF_8));
                } else {
                    Backend.redirect(request.exchange, location);
                }
                break;
            default:
                Backend.notFound(request.exchange);
                break;
        }
    }

    /**
     * @return the session the request's cookie names, or a new one, sent back in Set-Cookie
     */
    private synchronized String session(Backend.Request request) {
        String cookie = request.cookie(SESSION_COOKIE);
        if (cookie != null && sessions.contains(cookie)) {
            return cookie;
        }
        String session = randomHex(16);
        sessions.add(session);
        request.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; path=/; HttpOnly");
        return session;
    }

    private String rpc(String body, String session) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.add("id", request.get("id"));
        try {
            answer.add("result", call(request.get("method").getAsString(), request.getAsJsonObject("params").getAsJsonObject("params"), session));
        } catch (Refusal refusal) {
            JsonObject error = new JsonObject();
            error.addProperty("code", refusal.code);
            error.addProperty("message", refusal.getMessage());
            answer.add("error", error);
        }
        return answer.toString();
    }

    private synchronized JsonElement call(String method, JsonObject params, String session) {
        switch (method) {
            case "getCommission":
                return commission(params);
            case "getSignature":
                String amount = text(params, "approveAmount");
                String signature = sign(text(params, "merchantLogin"), text(params, "login"), text(params, "billTime"), amount);
                signatures.put(signature, amount);
                return new JsonPrimitive(signature);
            case "payShopBill":
                return pay(params, session, card(text(params, "cardNumber"), text(params, "expirationDate"), text(params, "cvv2"), true));
            case "payShopBillByToken":
            case "paySecuredShopBillByToken":
                return pay(params, session, tokenCard(params, method.equals("payShopBillByToken")));
            case "payShopBillByGoogle":
                return pay(params, session, googlePayCard(params.get("gPayToken")));
            case "verify2dCard":
            case "verify2dGPay":
                return verify2d(params, session);
            case "authorizeCard":
                checkSignature(params, null);
                return shopBill(open(params, session, card(text(params, "cardNumber"), text(params, "expirationDate"), text(params, "cvv2"), true),
                        signatures.get(text(params, "signature")), true));
            case "authorizeCardBills":
                return shopBill(open(params, session, card(text(params, "cardNumber"), text(params, "expirationDate"), text(params, "cvv2"), true),
                        null, true));
            case "massPayCheckToken":
                Card card = contractCard(params);
                JsonObject result = new JsonObject();
                result.addProperty("cardMask", card.mask());
                result.addProperty("expirationDate", card.expiry.substring(0, 2) + "/" + card.expiry.substring(2));
                result.addProperty("contractNumber", card.contractNumber);
                return result;
            case "massPayPayBills":
                return massPay(params);
            default:
                throw new Refusal(WRONG_REQUEST, "Unknown method " + method);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Commission and signature

    private JsonObject commission(JsonObject params) {
        BigDecimal amount = amount(text(params, "amount")).multiply(rateToUah(text(params, "currency")));
        BigDecimal commission = amount.multiply(payee(text(params, "payeeId")).get("commissionPercent").getAsBigDecimal()).movePointLeft(2);
        JsonObject result = new JsonObject();
        result.addProperty("billAmountUAH", amount.setScale(2, RoundingMode.HALF_UP));
        result.addProperty("commissionUAH", commission.setScale(2, RoundingMode.HALF_UP));
        return result;
    }

    private JsonObject payee(String payeeId) {
        JsonElement payee = payeeId == null ? null : data.getAsJsonObject("payees").get(payeeId);
        if (payee == null) {
            throw new Refusal(WRONG_REQUEST, "Unknown payee " + payeeId);
        }
        return payee.getAsJsonObject();
    }

    private BigDecimal rateToUah(String currency) {
        JsonElement rate = currency == null ? null : data.getAsJsonObject("ratesToUah").get(currency);
        if (rate == null) {
            throw new Refusal(WRONG_REQUEST, "Currency not served: " + currency);
        }
        return rate.getAsBigDecimal();
    }

    /**
     * @return HMAC-SHA256 (hex) of the payee, bill number, bill time and amount with the data's key
     */
    private String sign(String payeeId, String billNumber, String billTime, String amount) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(data.get("signingKey").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String fields = String.join("|", payeeId, billNumber == null ? "" : billNumber, billTime, amount(amount).toPlainString());
            return Backend.hex(mac.doFinal(fields.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks the request's signature against its payee, bill number, bill time and amount (a request without an amount:
     * the amount the signature was issued for).
     */
    private void checkSignature(JsonObject params, String amount) {
        String signature = text(params, "signature");
        String signed = amount != null ? amount : signatures.get(signature);
        if (signature == null || signed == null
                || !signature.equals(sign(text(params, "payeeId"), text(params, "billNumber"), text(params, "billTime"), signed))) {
            throw new Refusal(WRONG_SIGNATURE, "Wrong signature");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Bills

    private JsonObject pay(JsonObject params, String session, Card card) {
        String amount = text(params, "billAmount");
        checkSignature(params, amount);
        rateToUah(text(params, "billCurrency"));
        return shopBill(open(params, session, card, amount, false));
    }

    /**
     * Creates the bill and takes the branch of its card: paid (or pre-authorised) at once, waiting for the 2-D code or
     * 3-D Secure, or declined.
     */
    private Bill open(JsonObject params, String session, Card card, String amount, boolean save) {
        Bill bill = new Bill(String.valueOf(++lastBillId), session, card, payee(text(params, "payeeId")).get("name").getAsString());
        bill.amount = amount == null ? BigDecimal.ZERO : amount(amount);
        bill.preauth = save || "Y".equals(text(params, "preauthFlag"));
        bill.save = save;
        if (save) {
            card.contractNumber = text(params, "contractNumber");
            bill.token = randomHex(16); // answered at once, usable once the bill completes (after 2-D / 3-D Secure)
        }
        bills.put(bill.id, bill);
        JsonElement branch = data.getAsJsonObject("cards").get(card.number);
        // a card that payments decline is still saved: its token's payments are declined
        switch (branch == null ? "decline" : save && branch.getAsString().equals("decline") ? "pay" : branch.getAsString()) {
            case "pay":
                complete(bill);
                break;
            case "verify2d":
            case "verify3d":
                bill.status = "CREATED";
                bill.md = randomHex(8);
                bill.check = branch.getAsString();
                break;
            default:
                bill.status = "REJECTED";
                throw new Refusal(DECLINED, "Card declined");
        }
        return bill;
    }

    private void complete(Bill bill) {
        bill.status = bill.preauth ? "PREAUTH" : "PAYED";
        bill.authCode = String.format("%06d", random.nextInt(1000000));
        bill.check = null;
        if (bill.save) {
            tokens.put(bill.token, bill.card);
        }
    }

    private JsonObject verify2d(JsonObject params, String session) {
        Bill bill = bills.get(text(params, "shopBillId"));
        if (bill == null || !bill.session.equals(session) || !"verify2d".equals(bill.check) || !bill.md.equals(text(params, "md"))) {
            throw new Refusal(WRONG_BILL, "No bill waits for this code");
        }
        if (!data.get("code2d").getAsString().equals(text(params, "code"))) {
            throw new Refusal(WRONG_CODE, "Wrong code");
        }
        complete(bill);
        return shopBill(bill);
    }

    /**
     * The 3-D Secure page: confirms the bill waiting with the posted MD.
     *
     * @return the return URL with the bill's id and status, null if no bill waits with this MD
     */
    private synchronized String secure3d(String md) {
        // In 3-D Secure the card issuer authenticates the cardholder before the return address is
        // reached. This page asks for nothing and at once completes the first bill that waits with
        // the posted MD.
        for (Bill bill : bills.values()) {
            if ("verify3d".equals(bill.check) && bill.md.equals(md)) {
                complete(bill);
                return THREE_DS_URL + "/return?billId=" + bill.id + "&status=" + bill.status;
            }
        }
        return null;
    }

    private JsonObject shopBill(Bill bill) {
        JsonObject result = new JsonObject();
        result.addProperty("shopBillId", bill.id);
        result.addProperty("status", bill.status);
        result.addProperty("payeeName", bill.payeeName);
        result.addProperty("billAmount", bill.amount);
        result.addProperty("authCode", bill.authCode);
        result.addProperty("cardMask", bill.card.mask());
        result.addProperty("token", bill.token);
        if ("verify2d".equals(bill.check)) {
            result.addProperty("isVerifyFlag", true);
            result.addProperty("errorCode", "12");
            result.addProperty("md", bill.md);
        } else if (bill.check != null) {
            result.addProperty("isMpiFlag", true);
            result.addProperty("actionMPI", THREE_DS_URL);
            result.addProperty("postData", "MD=" + bill.md);
            result.addProperty("md", bill.md);
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------------
    // Mass pay

    private Card contractCard(JsonObject params) {
        Card card = tokens.get(text(params, "token"));
        if (card == null || !String.valueOf(card.contractNumber).equals(text(params, "contractNumber"))) {
            throw new Refusal(WRONG_TOKEN, "No card saved for this contract");
        }
        return card;
    }

    /**
     * Pays each bill with the saved card (token and CVV2): each gets its own result, rejected for a wrong amount, a bill
     * already paid or a declined card.
     */
    private JsonArray massPay(JsonObject params) {
        Card card = tokenCard(params, true);
        JsonElement branch = data.getAsJsonObject("cards").get(card.number);
        JsonArray results = new JsonArray();
        for (JsonElement item : params.getAsJsonArray("bills")) {
            JsonObject result = item.getAsJsonObject().deepCopy();
            String id = text(result, "id");
            String error = null;
            try {
                amount(text(result, "billAmount"));
            } catch (Refusal refusal) {
                error = refusal.getMessage();
            }
            if (error == null && paidMassPayBills.contains(id)) {
                error = "Bill already paid";
            } else if (error == null && (branch == null || branch.getAsString().equals("decline"))) {
                error = "Card declined";
            }
            if (error == null) {
                paidMassPayBills.add(id);
                result.addProperty("shopBillId", String.valueOf(++lastBillId));
            }
            result.addProperty("status", error == null ? "PAYED" : "REJECTED");
            result.addProperty("errorMessage", error);
            results.add(result);
        }
        return results;
    }

    // ---------------------------------------------------------------------------------------------
    // Cards and values

    /**
     * @return the card saved with the request's token, with the request's CVV2
     */
    private Card tokenCard(JsonObject params, boolean cvvRequired) {
        Card saved = tokens.get(text(params, "token"));
        if (saved == null) {
            throw new Refusal(WRONG_TOKEN, "Unknown card token");
        }
        return card(saved.number, saved.expiry, text(params, "cvv2"), cvvRequired);
    }

    /**
     * @return the card of a Google Pay token: the first card number it holds
     */
    private static Card googlePayCard(JsonElement token) {
        // A Google Pay token sent to a gateway is encrypted, so a real gateway decrypts it to
        // learn the card. This stub only takes the first run of 13 to 19 digits in the token's
        // JSON text, skips the Luhn check, and gives every such card the same fixed expiry.
        Matcher number = Pattern.compile("\\d{13,19}").matcher(token == null ? "" : token.toString());
        if (!number.find()) {
            throw new Refusal(WRONG_CARD, "No card in the Google Pay token");
        }
        return new Card(number.group(), "1299");
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 - (digit > 4 ? 9 : 0);
        }
        return sum % 10 == 0;
    }

    /**
     * @return the card if its number passes Luhn, its expiry (MMYY or MM/YY) is not past and its CVV2 has 3 digits
     */
    private static Card card(String number, String expiry, String cvv2, boolean cvvRequired) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        if (digits.length() < 13 || digits.length() > 19 || !luhn(digits)) {
            throw new Refusal(WRONG_CARD, "Wrong card number");
        }
        String date = expiry == null ? "" : expiry.replaceAll("\\D", "");
        int month = date.length() == 4 ? Integer.parseInt(date.substring(0, 2)) : 0;
        if (month < 1 || month > 12 || YearMonth.of(2000 + Integer.parseInt(date.substring(2)), month).isBefore(YearMonth.now())) {
            throw new Refusal(WRONG_CARD, "Wrong or past expiry date");
        }
        if (cvvRequired && (cvv2 == null || !cvv2.matches("\\d{3}"))) {
            throw new Refusal(WRONG_CARD, "Wrong CVV2");
        }
        return new Card(digits, date);
    }

    private static BigDecimal amount(String amount) {
        try {
            BigDecimal value = new BigDecimal(amount.replace(',', '.').trim()).setScale(2, RoundingMode.HALF_UP);
            if (value.signum() > 0) {
                return value;
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new Refusal(WRONG_REQUEST, "Wrong amount " + amount);
    }

    private static String text(JsonObject params, String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return Backend.hex(value);
    }

    /**
     * A card the gateway accepted (number and MMYY expiry; the CVV2 is never kept).
     */
    private static final class Card {
        final String number;
        final String expiry;
        String contractNumber;

        Card(String number, String expiry) {
            this.number = number;
            this.expiry = expiry;
        }

        String mask() {
            return number.substring(0, 6) + "******" + number.substring(number.length() - 4);
        }
    }

    /**
     * A bill the gateway created, with the session that created it; {@code check} is the verification it waits for
     * (verify2d, verify3d), {@code save} whether paying it saves the card (issues a token).
     */
    private static final class Bill {
        final String id;
        final String session;
        final Card card;
        final String payeeName;
        BigDecimal amount;
        boolean preauth;
        boolean save;
        String status;
        String check;
        String md;
        String authCode;
        String token;

        Bill(String id, String session, Card card, String payeeName) {
            this.id = id;
            this.session = session;
            this.card = card;
            this.payeeName = payeeName;
        }
    }

    /**
     * A request the gateway refuses, answered with its "error".
     */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
