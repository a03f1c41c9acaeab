/*
 * Stand-in for the prepaid portal's logic behind /cycc-json/json/<action>.do (served by
 * PortalServer): per-number state seeded from seed.json (password and lock, balance, tariff and
 * options, personal offer, Komfort and direct debit with PIN, toppings, credit requests), sessions
 * by cookie, and one method per action that checks the request against that state and changes it.
 * Answers carry statusCode "success" or the codes and messages CallYaBaseRequest.constructError reads.
 */
package stubs.portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Portal {
    static final String SESSION_COOKIE = "JSESSIONID";
    static final String HOST = "beta.prepaid-portal.example";
    private static final String ISO_DAY = "yyyy-MM-dd'T'00:00:00+00:00";
    /** The customer-since date (toppings' vodafoneBirthday) of a subscriber whose seed gives none. */
    private static final String CUSTOMER_SINCE = "01.06.2015";

    /** The seed file's shape; "@+N" ("#+N") in a string stands for the date N days from today, ISO (dd.MM.yyyy). */
    private static final class Seed {
        String mobileMsisdn;
        String termsOfUse;
        JsonObject config;
        Map<String, Long> vouchers;
        JsonArray tariffs;
        JsonArray optionCategories;
        JsonArray shops;
        JsonObject alphacomm;
        List<Subscriber> subscribers;
    }

    /** One number's state. Amounts are in cents. */
    static final class Subscriber {
        String msisdn;
        String password;
        /** null, "temporary" or "permanent". */
        String lock;
        /** The Komfort PIN, null when none is set. */
        String pin;
        long balance;
        String tariff;
        String futureTariff;
        String futureTariffDate;
        /** Overrides the tariff's end of runtime for this number. */
        String endOfRuntime;
        List<String> options = new ArrayList<>();
        boolean autoTopUp;
        boolean offerBooked;
        JsonArray promoAccounts = new JsonArray();
        JsonObject customerAccountInfo = new JsonObject();
        JsonObject callyaToppings;
        JsonObject personalOffers;
        JsonObject directDebit;
        JsonArray balanceTransferList = new JsonArray();
    }

    static final class Session {
        final String msisdn;
        boolean pinVerified;

        Session(String msisdn) {
            this.msisdn = msisdn;
        }
    }

    /** The JSON to send (null: unknown action) and a Set-Cookie value if the session changed. */
    static final class Answer {
        JsonObject body;
        String setCookie;
    }

    private final Seed seed;
    private final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> usedVouchers = new HashSet<>();
    /** Komfort registrations waiting for their payment page: reference → msisdn. */
    private final Map<String, String> pendingRegistrations = new HashMap<>();
    private int transferRequests;

    Portal(String seedFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        Matcher days = Pattern.compile("\"([@#])([+-]\\d+)\"").matcher(text);
        StringBuffer dated = new StringBuffer();
        while (days.find()) {
            String day = LocalDate.now().plusDays(Long.parseLong(days.group(2)))
                    .format(DateTimeFormatter.ofPattern(days.group(1).equals("@") ? ISO_DAY : "dd.MM.yyyy"));
            days.appendReplacement(dated, "\"" + day + "\"");
        }
        days.appendTail(dated);
        seed = new Gson().fromJson(dated.toString(), Seed.class);
        for (Subscriber subscriber : seed.subscribers) {
            subscribers.put(subscriber.msisdn, subscriber);
            if (subscriber.callyaToppings != null && !subscriber.callyaToppings.has("vodafoneBirthday")) {
                subscriber.callyaToppings.addProperty("vodafoneBirthday", CUSTOMER_SINCE);
            }
        }
    }

    synchronized JsonObject config() {
        return seed.config;
    }

    synchronized JsonArray shops() {
        return seed.shops;
    }

    synchronized JsonObject alphacommSeed() {
        return seed.alphacomm;
    }

    synchronized Subscriber subscriber(String msisdn) {
        return msisdn == null ? null : subscribers.get(normalize(msisdn));
    }

    /** National form of a number: digits only, a leading 49 or 0049 replaced by 0. */
    static String normalize(String msisdn) {
        String digits = msisdn.replaceAll("[^0-9]", "");
        if (digits.startsWith("0049")) {
            return "0" + digits.substring(4);
        }
        if (digits.startsWith("49")) {
            return "0" + digits.substring(2);
        }
        return digits;
    }

    /**
     * Logs in by loginUser/loginPassword when given, else uses the session cookie, else logs the
     * mobile-network number in when connectiontype=mobile; then applies the action.
     */
    synchronized Answer call(String action, String cookie, Map<String, String> params) {
        Answer answer = new Answer();
        Session session = cookie == null ? null : sessions.get(cookie);
        String user = params.get("loginUser");
        if (user != null) {
            Subscriber subscriber = subscriber(user);
            String refusal = null;
            if (subscriber == null) {
                refusal = "Die Rufnummer " + user + " ist nicht registriert.";
            } else if ("temporary".equals(subscriber.lock)) {
                refusal = "Dieser Benutzer ist temporär geperrt. Bitte versuch es später erneut.";
            } else if ("permanent".equals(subscriber.lock)) {
                refusal = "Dieser Benutzer ist permanent gesperrt. Bitte wende Dich an den Kundenservice.";
            } else if (!subscriber.password.equals(params.get("loginPassword"))) {
                refusal = "Das Passwort ist falsch. Bitte versuch es erneut.";
            }
            if (refusal != null) {
                answer.body = error("unauthorized", refusal);
                return answer;
            }
            session = null;
            cookie = null;
            answer.setCookie = startSession(subscriber.msisdn);
        } else if (session == null && "mobile".equals(params.get("connectiontype"))) {
            answer.setCookie = startSession(seed.mobileMsisdn);
        }
        if (answer.setCookie != null) {
            cookie = answer.setCookie.substring(SESSION_COOKIE.length() + 1, answer.setCookie.indexOf(';'));
            session = sessions.get(cookie);
        }
        if (session == null) {
            answer.body = error("unauthorized", "Login erforderlich.");
            answer.body.addProperty("statusMessageId", 21);
            return answer;
        }
        if (action.equals("logout")) {
            sessions.remove(cookie);
            answer.setCookie = SESSION_COOKIE + "=; Max-Age=0; Path=/";
            answer.body = success("Du hast Dich erfolgreich abgemeldet.");
            return answer;
        }
        answer.body = apply(action, subscribers.get(session.msisdn), session, params);
        return answer;
    }

    private String startSession(String msisdn) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(msisdn));
        return SESSION_COOKIE + "=" + token + "; Path=/; Secure; HttpOnly";
    }

    private JsonObject apply(String action, Subscriber me, Session session, Map<String, String> p) {
        switch (action) {
            case "getSubscriber":
                return loggedUser(me);
            case "doTariffChange":
                return changeTariff(me, p.get("selectedTariff"));
            case "doServiceAdd":
                return bookOption(me, p.get("selectedService"));
            case "doServiceRemove":
                return cancelOption(me, p.get("selectedService"));
            case "bookPersonalOffer":
                return bookOffer(me, p);
            case "voucherTopup":
                return voucher(me, p.get("voucherCode"));
            case "directDebitTopup":
                return directDebit(me, session, p.get("amount"));
            case "checkPin":
                return checkPin(me, session, p.get("pin"));
            case "autoTopUp":
                return autoTopUp(me, session, p);
            case "changePin":
                return changePin(me, p.get("oldPin"), p.get("newPin"));
            case "directDebitRegistration":
                return registerDirectDebit(me, p);
            case "registerCallyaToppings":
                return registerToppings(me, p);
            case "updateCallyaToppings":
                return updateToppings(me, p);
            case "redeemCallyaToppings":
                return redeemToppings(me, p.get("rewardType"));
            case "balanceTransfer":
                return transfer(me, p.get("transferMsisdn"), p.get("amount"), p.get("requestId"));
            case "requestBalanceTransfer":
                return requestCredit(me, p.get("transferMsisdn"));
            case "deleteRequest":
                return deleteRequest(me, p.get("requestId"));
            default:
                return null;
        }
    }

    // ---- subscriber data ----

    /** The whole subscriber, whatever requiredData asks for. */
    private JsonObject loggedUser(Subscriber me) {
        JsonObject user = success("");
        user.addProperty("MSISDN", me.msisdn);
        user.addProperty("isPrepaidCustomer", true);
        user.addProperty("currentTimestamp", LocalDate.now().format(DateTimeFormatter.ofPattern(ISO_DAY)));

        JsonObject balance = new JsonObject();
        balance.addProperty("amount", money(me.balance));
        long promo = 0;
        for (JsonElement account : me.promoAccounts) {
            promo += cents(account.getAsJsonObject().get("formattedBalance").getAsString());
        }
        balance.addProperty("aggregatedPromoBalance", money(promo));
        balance.add("promoAccounts", me.promoAccounts);
        balance.addProperty("currencySymbol", "€");
        user.add("balance", balance);

        JsonObject tariffInfo = new JsonObject();
        JsonObject booked = me.tariff == null ? null : tariff(me.tariff).deepCopy();
        if (me.endOfRuntime != null) {
            booked.addProperty("endOfRuntime", me.endOfRuntime);
        }
        if (me.futureTariff != null) {
            booked.addProperty("futureTariffKiasCode", me.futureTariff);
            booked.addProperty("futureTariffLabel", tariff(me.futureTariff).get("label").getAsString());
            booked.addProperty("futureTariffChangeDate", me.futureTariffDate);
        }
        tariffInfo.add("bookedTariff", booked);
        JsonArray bookable = new JsonArray();
        for (JsonElement tariff : seed.tariffs) {
            if (!code(tariff).equals(me.tariff)) {
                bookable.add(tariff);
            }
        }
        tariffInfo.add("bookableTariff", bookable);
        user.add("tariffInfo", tariffInfo);

        JsonObject options = new JsonObject();
        options.add("bookedTariffOptionsInCategories", optionTree(me, true));
        options.add("bookableTariffOptionsInCategories", optionTree(me, false));
        user.add("tariffOptionsInfo", options);

        user.add("personalOffers", me.offerBooked || me.personalOffers == null ? noOffer() : me.personalOffers);
        user.add("customerAccountInfo", me.customerAccountInfo);
        user.addProperty("isAutoTopUpBooked", me.autoTopUp);
        user.addProperty("isAutoTopUpBookable", !me.autoTopUp);
        if (me.callyaToppings != null) {
            user.add("callyaToppings", me.callyaToppings);
        }
        user.add("balanceTransferList", me.balanceTransferList);
        user.addProperty("isBalanceTransferAllowed", true);
        user.addProperty("isRequestBalanceTransferAllowed", true);
        user.addProperty("termsOfUse", seed.termsOfUse);
        return user;
    }

    private static JsonObject noOffer() {
        JsonObject offers = success("Zurzeit haben wir kein persönliches Angebot für Dich.");
        offers.addProperty("resultCode", 1);
        JsonObject categories = new JsonObject();
        categories.add("category", new JsonArray());
        offers.add("categories", categories);
        return offers;
    }

    /** The option catalogue cut down to the booked (or the bookable) options of this number. */
    private JsonArray optionTree(Subscriber me, boolean booked) {
        JsonArray categories = new JsonArray();
        for (JsonElement element : seed.optionCategories) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            JsonArray subCategories = new JsonArray();
            for (JsonElement subElement : category.getAsJsonArray("subCategories")) {
                JsonObject subCategory = subElement.getAsJsonObject();
                JsonArray services = new JsonArray();
                for (JsonElement service : subCategory.getAsJsonArray("services")) {
                    boolean has = me.options.contains(code(service));
                    if (has == booked) {
                        service.getAsJsonObject().addProperty("booked", has);
                        service.getAsJsonObject().addProperty("bookable", !has);
                        services.add(service);
                    }
                }
                if (services.size() > 0) {
                    subCategory.add("services", services);
                    subCategories.add(subCategory);
                }
            }
            if (subCategories.size() > 0) {
                category.add("subCategories", subCategories);
                categories.add(category);
            }
        }
        return categories;
    }

    // ---- tariff and options ----

    private JsonObject changeTariff(Subscriber me, String code) {
        JsonObject tariff = tariff(code);
        if (tariff == null) {
            return error("input", "Diesen Tarif gibt es nicht.");
        }
        if (code.equals(me.tariff) || code.equals(me.futureTariff)) {
            return error("notEligible", "Du hast den Tarif " + label(tariff) + " bereits gebucht.");
        }
        LocalDate start = LocalDate.now().withDayOfMonth(1).plusMonths(1);
        me.futureTariff = code;
        me.futureTariffDate = start.format(DateTimeFormatter.ofPattern(ISO_DAY));
        return success("Dein Wechsel in den Tarif " + label(tariff) + " wird am "
                + start.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " wirksam.");
    }

    private JsonObject bookOption(Subscriber me, String code) {
        JsonObject option = option(code);
        if (option == null) {
            return error("input", "Diese Option gibt es nicht.");
        }
        if (me.options.contains(code)) {
            return error("notEligible", "Die Option " + label(option) + " ist bereits gebucht.");
        }
        long price = option.has("price") ? Math.round(option.get("price").getAsDouble() * 100) : 0;
        if (price > me.balance) {
            return error("notEligible", "Dein Guthaben reicht für die Option " + label(option) + " nicht aus.");
        }
        me.balance -= price;
        me.options.add(code);
        return success("Die Option " + label(option) + " wurde gebucht.");
    }

    private JsonObject cancelOption(Subscriber me, String code) {
        JsonObject option = option(code);
        if (option == null || !me.options.contains(code)) {
            return error("input", "Diese Option ist nicht gebucht.");
        }
        if (option.has("cancelable") && !option.get("cancelable").getAsBoolean()) {
            return error("notEligible", "Die Option " + label(option) + " kann nicht gekündigt werden.");
        }
        me.options.remove(code);
        return success("Die Option " + label(option) + " wurde gekündigt.");
    }

    private JsonObject bookOffer(Subscriber me, Map<String, String> p) {
        if (me.offerBooked || me.personalOffers == null) {
            return error("notEligible", "Dieses Angebot ist nicht mehr verfügbar.");
        }
        JsonObject category = me.personalOffers.getAsJsonObject("categories").getAsJsonArray("category").get(0).getAsJsonObject();
        JsonObject activity = category.getAsJsonObject("activities").getAsJsonArray("activity").get(0).getAsJsonObject();
        if (!category.getAsJsonObject("ID").get("categoryIdType").getAsString().equals(p.get("categoryId"))
                || !activity.getAsJsonObject("activityId").get("activityIdType").getAsString().equals(p.get("activityId"))
                || !activity.get("optInCode").getAsString().equals(p.get("optInCode"))) {
            return error("input", "Dieses Angebot ist nicht für Dich bestimmt.");
        }
        me.offerBooked = true;
        return success("Dein Angebot \"" + activity.get("title").getAsString() + "\" wurde gebucht.");
    }

    // ---- top-up ----

    private JsonObject voucher(Subscriber me, String code) {
        String clean = code == null ? "" : code.replaceAll("\\s", "");
        Long value = seed.vouchers.get(clean);
        if (value == null) {
            return error("input", "Der Aufladecode ist ungültig. Bitte überprüfe Deine Eingabe.");
        }
        if (!usedVouchers.add(clean)) {
            return error("notEligible", "Dieser Aufladecode wurde bereits eingelöst.");
        }
        me.balance += value;
        return success("Dein Guthaben wurde um " + money(value) + " € aufgeladen. Neues Guthaben: " + money(me.balance) + " €.");
    }

    private JsonObject directDebit(Subscriber me, Session session, String amount) {
        JsonObject account = me.customerAccountInfo;
        if (flag(account, "directDebitNotRegistered") || !flag(account, "directDebitAllowed") || flag(account, "directDebitBarred")) {
            return error("notEligible", "Die Aufladung per Lastschrift ist für Deine Rufnummer nicht möglich.");
        }
        int euros;
        try {
            euros = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            euros = 0;
        }
        if (euros <= 0) {
            return error("input", "Bitte wähle einen Aufladebetrag.");
        }
        if (me.pin != null && !session.pinVerified) {
            return error("enterPin", "Bitte gib Deine Komfort-PIN ein.");
        }
        me.balance += euros * 100L;
        return success("Dein Guthaben wurde per Lastschrift um " + money(euros * 100L) + " € aufgeladen.");
    }

    private JsonObject checkPin(Subscriber me, Session session, String pin) {
        if (me.pin == null) {
            return error("notEligible", "Du hast noch keine Komfort-PIN festgelegt.");
        }
        if (!me.pin.equals(pin)) {
            return error("input", "Die PIN ist falsch.");
        }
        session.pinVerified = true;
        return success("Die PIN ist korrekt.");
    }

    /** Komfort auto top-up: activate, deactivate, or with only a pin report the state; a set PIN must be checked first. */
    private JsonObject autoTopUp(Subscriber me, Session session, Map<String, String> p) {
        String pin = p.get("pin");
        if (pin != null && !pin.isEmpty()) {
            if (me.pin == null || !me.pin.equals(pin)) {
                return error("input", "Die PIN ist falsch.");
            }
            session.pinVerified = true;
        }
        if (me.pin != null && !session.pinVerified) {
            return error("enterPin", "Bitte gib Deine Komfort-PIN ein.");
        }
        if ("true".equals(p.get("activateAutoTopUp"))) {
            if (me.autoTopUp) {
                return error("autoTopUpActivated", "Die Komfort-Aufladung ist bereits aktiv.");
            }
            if (flag(me.customerAccountInfo, "directDebitNotRegistered")) {
                return error("notEligible", "Bitte registriere Dich zuerst für die Komfort-Aufladung.");
            }
            me.autoTopUp = true;
            return success("Die Komfort-Aufladung wurde aktiviert.");
        }
        if ("true".equals(p.get("deactivateAutoTopUp"))) {
            if (!me.autoTopUp) {
                return error("autoTopUpDeactivated", "Die Komfort-Aufladung ist bereits deaktiviert.");
            }
            me.autoTopUp = false;
            return success("Die Komfort-Aufladung wurde deaktiviert.");
        }
        return success(me.autoTopUp ? "Die Komfort-Aufladung ist aktiv." : "Die Komfort-Aufladung ist nicht aktiv.");
    }

    /** Its refusals carry a code of their own, which the app answers with its PIN-change failure text. */
    private JsonObject changePin(Subscriber me, String oldPin, String newPin) {
        if (me.pin != null && !me.pin.equals(oldPin)) {
            return error("pinChangeFailed", "Die bisherige PIN ist falsch.");
        }
        if (newPin == null || newPin.isEmpty()) {
            if (me.pin == null) {
                return error("pinChangeFailed", "Du hast keine PIN, die gelöscht werden kann.");
            }
            me.pin = null;
            return success("Deine PIN wurde gelöscht.");
        }
        if (!newPin.matches("\\d{4}")) {
            return error("pinChangeFailed", "Die PIN muss aus vier Ziffern bestehen.");
        }
        me.pin = newPin;
        return success("Deine PIN wurde gespeichert.");
    }

    /** Stores the registration and answers with the payment page that completes it. */
    private JsonObject registerDirectDebit(Subscriber me, Map<String, String> p) {
        if (!flag(me.customerAccountInfo, "directDebitNotRegistered")) {
            return error("notEligible", "Du bist bereits für die Komfort-Aufladung registriert.");
        }
        JsonObject data = new JsonObject();
        for (String field : new String[] {"firstName", "lastName", "msisdn", "street", "houseNumber", "postalCode", "city", "email", "amount"}) {
            String value = p.get("directDebit." + field);
            if (value == null || value.trim().isEmpty()) {
                return error("input", "Bitte fülle alle Pflichtfelder aus.");
            }
            data.addProperty(field, value.trim());
        }
        if (!"true".equals(p.get("directDebit.agreement"))) {
            return error("input", "Bitte stimme der Lastschrift zu.");
        }
        if (!normalize(data.get("msisdn").getAsString()).equals(me.msisdn)) {
            return error("input", "Die Rufnummer gehört nicht zu Deinem Login.");
        }
        me.directDebit = data;
        String reference = UUID.randomUUID().toString().replace("-", "");
        pendingRegistrations.put(reference, me.msisdn);
        JsonObject answer = success("");
        answer.addProperty("paymentURL", "https://" + HOST + "/komfort/payment?ref=" + reference);
        return answer;
    }

    /** The registration web flow: the payment page completes a pending registration and leads to success or failure. */
    synchronized String komfortPage(String page, String reference) {
        switch (page) {
            case "payment":
                String msisdn = reference == null ? null : pendingRegistrations.remove(reference);
                if (msisdn == null) {
                    return "redirect:https://" + HOST + "/komfort/failure";
                }
                JsonObject account = subscribers.get(msisdn).customerAccountInfo;
                account.addProperty("directDebitNotRegistered", false);
                account.addProperty("directDebitAllowed", true);
                return "redirect:https://" + HOST + "/komfort/success";
            case "success":
                return "<html><body><h1>Registrierung abgeschlossen</h1></body></html>";
            default:
                return "<html><body><h1>Registrierung fehlgeschlagen</h1></body></html>";
        }
    }

    /** Credits a number (an Alphacomm payment); false if the number is unknown. */
    synchronized boolean credit(String msisdn, long cents) {
        Subscriber subscriber = subscriber(msisdn);
        if (subscriber == null) {
            return false;
        }
        subscriber.balance += cents;
        return true;
    }

    // ---- toppings ----

    private JsonObject registerToppings(Subscriber me, Map<String, String> p) {
        JsonObject toppings = me.callyaToppings;
        if (flag(toppings, "optedIn")) {
            return error("notEligible", "Du bist bereits bei Toppings angemeldet.");
        }
        JsonObject invalid = toppingsData(toppings, p, true);
        if (invalid != null) {
            return invalid;
        }
        for (String field : new String[] {"optedIn", "registered"}) {
            toppings.addProperty(field, true);
            toppings.addProperty(field + "Specified", true);
        }
        toppings.addProperty("toppingsState", "ACTIVE");
        return success("Willkommen bei Toppings!");
    }

    /** The app re-reads this action's error messages as Windows-1252, so they are plain ASCII. */
    private JsonObject updateToppings(Subscriber me, Map<String, String> p) {
        if (!flag(me.callyaToppings, "optedIn")) {
            return error("notEligible", "Du bist nicht bei Toppings angemeldet.");
        }
        JsonObject invalid = toppingsData(me.callyaToppings, p, false);
        return invalid != null ? invalid : success("Deine Daten wurden gespeichert.");
    }

    /** Checks and stores email, birthday and preferredReward (all required when registering). */
    private static JsonObject toppingsData(JsonObject toppings, Map<String, String> p, boolean all) {
        String email = p.get("email");
        String birthday = p.get("birthday");
        String reward = p.get("preferredReward");
        if ((all || email != null) && (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            return error("input", "Bitte gib eine korrekte E-Mail-Adresse ein.");
        }
        if (all || birthday != null) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
                format.setLenient(false);
                format.parse(birthday == null ? "" : birthday);
            } catch (ParseException e) {
                return error("input", "Bitte gib Dein Geburtsdatum im Format TT.MM.JJJJ ein.");
            }
        }
        if ((all || reward != null) && (reward == null || !reward.matches("\\d+"))) {
            return error("input", "Bitte waehle eine Belohnung.");
        }
        if (email != null) {
            toppings.addProperty("EMail", email);
            toppings.addProperty("EMailSpecified", true);
        }
        if (birthday != null) {
            toppings.addProperty("birthDay", birthday);
            toppings.addProperty("birthDaySpecified", true);
        }
        if (reward != null) {
            toppings.addProperty("preferredReward", Integer.parseInt(reward));
            toppings.addProperty("preferredRewardSpecified", true);
        }
        return null;
    }

    /** Redeems the open reward of that type: it leaves the profile and joins the history. */
    private JsonObject redeemToppings(Subscriber me, String rewardType) {
        JsonObject toppings = me.callyaToppings;
        if (!flag(toppings, "optedIn")) {
            return error("notEligible", "Du bist nicht bei Toppings angemeldet.");
        }
        for (String kind : new String[] {"topupRewards", "vodafoneAnniversaryRewards", "birthdayRewards"}) {
            JsonElement rewards = toppings.get(kind);
            if (flag(toppings, kind + "Specified") && rewards != null && rewards.isJsonObject()
                    && rewards.getAsJsonObject().get("rewardType").getAsString().equals(rewardType)) {
                JsonArray history = toppings.get("redeemedRewardsHistory") instanceof JsonArray
                        ? toppings.getAsJsonArray("redeemedRewardsHistory") : new JsonArray();
                history.add(rewards);
                toppings.add("redeemedRewardsHistory", history);
                toppings.addProperty("redeemedRewardsHistorySpecified", true);
                toppings.add(kind, JsonNull.INSTANCE);
                toppings.addProperty(kind + "Specified", false);
                return success("Dein Topping wurde eingelöst.");
            }
        }
        return error("notEligible", "Für Dich liegt kein Topping zum Einlösen vor.");
    }

    // ---- credit transfer ----

    private JsonObject transfer(Subscriber me, String to, String amount, String requestId) {
        Subscriber target = subscriber(to);
        if (target == null) {
            return error("input", "Die Rufnummer " + to + " ist keine Prepaid-Rufnummer.");
        }
        if (target == me) {
            return error("input", "Du kannst Dir selbst kein Guthaben übertragen.");
        }
        long cents;
        try {
            cents = Math.round(Double.parseDouble(amount.replace(',', '.')) * 100);
        } catch (RuntimeException e) {
            cents = 0;
        }
        if (cents <= 0) {
            return error("input", "Bitte wähle einen Betrag.");
        }
        if (requestId != null && !requestId.isEmpty() && findRequest(me, requestId) == null) {
            return error("input", "Diese Guthabenanfrage gibt es nicht mehr.");
        }
        if (cents > me.balance) {
            return error("notEligible", "Dein Guthaben reicht für diese Übertragung nicht aus.");
        }
        me.balance -= cents;
        target.balance += cents;
        return success("Du hast " + money(cents) + " € an " + target.msisdn + " übertragen.");
    }

    private JsonObject requestCredit(Subscriber me, String from) {
        Subscriber target = subscriber(from);
        if (target == null) {
            return error("input", "Die Rufnummer " + from + " ist keine Prepaid-Rufnummer.");
        }
        if (target == me) {
            return error("input", "Du kannst Dich nicht selbst um Guthaben bitten.");
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", "R" + (++transferRequests));
        JsonObject msisdn = new JsonObject();
        msisdn.addProperty("nationalNumber", me.msisdn);
        request.add("msisdn", msisdn);
        target.balanceTransferList.add(request);
        return success("Deine Anfrage wurde an " + target.msisdn + " gesendet.");
    }

    private JsonObject deleteRequest(Subscriber me, String requestId) {
        JsonElement request = findRequest(me, requestId);
        if (request == null) {
            return error("input", "Diese Guthabenanfrage gibt es nicht mehr.");
        }
        me.balanceTransferList.remove(request);
        return success("Die Guthabenanfrage wurde gelöscht.");
    }

    private static JsonElement findRequest(Subscriber me, String requestId) {
        for (Iterator<JsonElement> it = me.balanceTransferList.iterator(); it.hasNext(); ) {
            JsonElement request = it.next();
            if (request.getAsJsonObject().get("id").getAsString().equals(requestId)) {
                return request;
            }
        }
        return null;
    }

    // ---- helpers ----

    private JsonObject tariff(String code) {
        for (JsonElement tariff : seed.tariffs) {
            if (code(tariff).equals(code)) {
                return tariff.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject option(String code) {
        for (JsonElement category : seed.optionCategories) {
            for (JsonElement subCategory : category.getAsJsonObject().getAsJsonArray("subCategories")) {
                for (JsonElement service : subCategory.getAsJsonObject().getAsJsonArray("services")) {
                    if (code(service).equals(code)) {
                        return service.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private static String code(JsonElement item) {
        return item.getAsJsonObject().get("kiasCode").getAsString();
    }

    private static String label(JsonObject item) {
        return item.get("label").getAsString();
    }

    private static boolean flag(JsonObject object, String name) {
        return object != null && object.has(name) && object.get(name).isJsonPrimitive() && object.get(name).getAsBoolean();
    }

    /** 1250 → "12,50". */
    static String money(long cents) {
        return (cents < 0 ? "-" : "") + Math.abs(cents) / 100 + "," + String.format("%02d", Math.abs(cents) % 100);
    }

    private static long cents(String money) {
        return Math.round(Double.parseDouble(money.replace(".", "").replace(',', '.')) * 100);
    }

    static JsonObject success(String message) {
        return error("success", message);
    }

    static JsonObject error(String statusCode, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", statusCode);
        answer.addProperty("statusMessage", message);
        return answer;
    }
}
