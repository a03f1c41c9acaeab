/*
 * Runs the app's service jobs end to end under Robolectric against PortalServer, driving them as
 * the presenters do. Each test starts a service through run, which clears that service's cache
 * entry. It then polls the main looper until one of two things happens: CallYaBaseService stores
 * the result in CallYaCache under the service class name, or the shared presenter records an
 * error. Jobs that need a manual login go through login, which forces Wi-Fi and expires the
 * session. It then replays, with credentials added, the requests that RequestManager queued as
 * failed. setUp resets the failed-request queue and the cache so nothing leaks between tests, and
 * balances are compared in cents.
 */
package com.ixvoza.vis.meincallya.business.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.ixvoza.vis.mcare.network.BaseRequest;
import com.ixvoza.vis.mcare.network.HttpMethod;
import com.ixvoza.vis.mcare.network.RequestManager;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.R;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseError;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseRequest;
import com.ixvoza.vis.meincallya.business.core.CallYaBaseService;
import com.ixvoza.vis.meincallya.business.core.CallYaCache;
import com.ixvoza.vis.meincallya.business.core.CallYaCookieStore;
import com.ixvoza.vis.meincallya.business.core.CallYaErrorType;
import com.ixvoza.vis.meincallya.business.model.api.Activity;
import com.ixvoza.vis.meincallya.business.model.api.BalanceTransferItem;
import com.ixvoza.vis.meincallya.business.model.api.BaseModel;
import com.ixvoza.vis.meincallya.business.model.api.BookPersonalOfferResponse;
import com.ixvoza.vis.meincallya.business.model.api.Category;
import com.ixvoza.vis.meincallya.business.model.api.LoggedUser;
import com.ixvoza.vis.meincallya.business.model.api.PersonalOffers;
import com.ixvoza.vis.meincallya.business.model.api.Service;
import com.ixvoza.vis.meincallya.business.model.api.ShopFinderResult;
import com.ixvoza.vis.meincallya.business.model.api.SubCategory;
import com.ixvoza.vis.meincallya.business.model.api.TariffOptionsInCategory;
import com.ixvoza.vis.meincallya.business.model.api.VoucherAufladenResponse;
import com.ixvoza.vis.meincallya.business.model.config.CallYaConfig;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommPaymentServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AlphacommServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenRegistrationServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.AufladenServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.aufladen.KomfortAufladenServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.homeupdated.CallYaPackage;
import com.ixvoza.vis.meincallya.business.model.service.shopfinder.ShopFinderModel;
import com.ixvoza.vis.meincallya.business.model.service.tariff.TariffServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsChangeDataModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsChangeDataServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsCheckOptInServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRedeemServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRegisterModel;
import com.ixvoza.vis.meincallya.business.model.service.toppings.ToppingsRegisterServiceModel;
import com.ixvoza.vis.meincallya.business.model.service.transfer.TransferFundsModel;
import com.ixvoza.vis.meincallya.business.request.HomeRequest;
import com.ixvoza.vis.meincallya.business.service.angebote.AngeboteService;
import com.ixvoza.vis.meincallya.business.service.angebote.BookPersonalOfferService;
import com.ixvoza.vis.meincallya.business.service.aufladen.AufladenService;
import com.ixvoza.vis.meincallya.business.service.aufladen.KomfortAufladenService;
import com.ixvoza.vis.meincallya.business.service.aufladen.KomfortChangeSocService;
import com.ixvoza.vis.meincallya.business.service.aufladen.KomfortPINChangeService;
import com.ixvoza.vis.meincallya.business.service.aufladen.KomfortRegistrationAufladenService;
import com.ixvoza.vis.meincallya.business.service.aufladen.VoucherAufladenService;
import com.ixvoza.vis.meincallya.business.service.aufladen.alphacomm.AlphacommPaymentFormAmountService;
import com.ixvoza.vis.meincallya.business.service.aufladen.alphacomm.AlphacommPaymentFormService;
import com.ixvoza.vis.meincallya.business.service.aufladen.alphacomm.AlphacommPaymentMethodService;
import com.ixvoza.vis.meincallya.business.service.aufladen.alphacomm.AlphacommRegistrationService;
import com.ixvoza.vis.meincallya.business.service.config.ConfigService;
import com.ixvoza.vis.meincallya.business.service.home.HomeService;
import com.ixvoza.vis.meincallya.business.service.info.logout.InfoLogoutService;
import com.ixvoza.vis.meincallya.business.service.info.termsofuse.InfoTermsOfUseService;
import com.ixvoza.vis.meincallya.business.service.shopfinder.ShopFinderService;
import com.ixvoza.vis.meincallya.business.service.tariff.TariffChangeService;
import com.ixvoza.vis.meincallya.business.service.tariff.TariffService;
import com.ixvoza.vis.meincallya.business.service.toppings.ToppingsChangeDataService;
import com.ixvoza.vis.meincallya.business.service.toppings.ToppingsCheckOptInService;
import com.ixvoza.vis.meincallya.business.service.toppings.ToppingsRedeemService;
import com.ixvoza.vis.meincallya.business.service.toppings.ToppingsRegisterService;
import com.ixvoza.vis.meincallya.business.service.transfer.TransferDeleteService;
import com.ixvoza.vis.meincallya.business.service.transfer.TransferFundService;
import com.ixvoza.vis.meincallya.business.service.transfer.TransferRequestCreditService;
import com.ixvoza.vis.meincallya.business.service.transfer.TransferRequestsListService;
import com.ixvoza.vis.meincallya.constant.BusinessConstants;
import com.ixvoza.vis.meincallya.presenter.aufladen.KomfortPINChangePresenter;
import com.ixvoza.vis.meincallya.presenter.core.CallYaPresenter;
import com.ixvoza.vis.meincallya.view.core.CallYaApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubs.portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the app's core, run through its services as the presenters run them, against the
 * stand-in portal. Without Wi-Fi the portal logs the mobile-network number in by itself; tests
 * that need the manual login switch to Wi-Fi first.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * MOBILE_NUMBER is the number the portal logs in by itself on the mobile network. OTHER_NUMBER
     * with OTHER_PASSWORD is the account for the manual Wi-Fi login, and also the target of the
     * credit request.
     */
    private static final String MOBILE_NUMBER = "01721234567";
    private static final String OTHER_NUMBER = "01727654321";
    private static final String OTHER_PASSWORD = "passwort";

    private Context context;
    /**
     * Last error handed to the presenter; run and the login helpers reset it, so await can tell a
     * new failure from an old one.
     */
    private CallYaBaseError error;
    /**
     * Presenter shared by the services. It loads no view and only records errors, which is how
     * await learns that a job failed.
     */
    private final CallYaPresenter presenter = new CallYaPresenter() {
        @Override
        public void loadViewData() {
        }

        @Override
        public void handleError(CallYaBaseError serviceError) {
            error = serviceError;
        }
    };

    @Before
    public void setUp() {
        PortalServer.start();
        context = CallYaApplication.getApplicationInstance().getContext();
        // Failed requests left over from an earlier test would otherwise be replayed by the next
        // restartAllFailed, along with any parameters added to them.
        RequestManager.getInstance().getFailedRequests().clear();
        // Clearing the cache keeps await from returning a result that another test stored under
        // the same service key.
        CallYaCache.getInstance().clearCache();
    }

    private void useWifi(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network's type changes; it is reported as connected in both cases, so
        // requests still go out.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Starts the service and waits for what it hands on (read back from the service cache, where
     * CallYaBaseService keeps each result under the service's class) or for the presenter's error.
     */
    private <M> M run(CallYaBaseService<M> service, Object data) {
        error = null;
        // The cache key is the service's class name. Removing it first keeps a result from an
        // earlier run of the same service class from being read back as this run's answer.
        String key = service.getClass().getName();
        CallYaCache.getInstance().removeEntry(key);
        service.startService(data);
        return await(key);
    }

    private <M> M await(String key) {
        // Gives up after 60 seconds. Each round runs the main looper's queued tasks so that posted
        // callbacks can execute. It then checks the cache before the error field, so a result wins
        // if both are set, and sleeps 10 ms.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = CallYaCache.getInstance().getEntry(key);
            if (result != null) {
                return (M) result;
            }
            if (error != null) {
                // A null return means the job failed; callers read the error field for its type.
                return null;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // fail throws, so the following return is never reached and only satisfies the method's
        // return type.
        fail("no answer for " + key);
        return null;
    }

    private LoggedUser home() {
        // With no session on Wi-Fi, this returns null and leaves PleaseLogin in error.
        return run(new HomeService(presenter), null);
    }

    /**
     * What the login popup does on Wi-Fi: the local session is dropped, the credentials go on
     * every failed request, and all of them are sent again.
     */
    private LoggedUser login(String msisdn, String password) {
        // Wi-Fi first, so the portal does not log the mobile number in by itself.
        useWifi(true);
        Bundle expired = new Bundle();
        expired.putBoolean("session_expired", true);
        // The session_expired flag makes the logout service drop the local session, so the home
        // call below is refused.
        new InfoLogoutService(presenter).startService(expired);
        // The refused home request lands in RequestManager's failed list, and the loop below adds
        // the credentials to it.
        assertNull(home());
        assertEquals(CallYaErrorType.PleaseLogin, error.getErrorType());
        error = null;
        for (BaseRequest request : RequestManager.getInstance().getFailedRequests()) {
            request.addBodyParameter("loginUser", msisdn);
            request.addBodyParameter("loginPassword", password);
        }
        // Replays every failed request. The home result is then awaited directly by key, because
        // run would remove the entry and start a new request. A refused login returns null and
        // leaves the login error type in error.
        RequestManager.getInstance().restartAllFailed();
        return await(HomeService.class.getName());
    }

    private static long cents(String amount) {
        // Turns a German-formatted amount into cents. For example, 1.234,56 loses its thousands
        // dot, gets a decimal point, becomes 1234.56 and rounds to 123456. Rounding absorbs binary
        // error such as 0.29 times 100 giving 28.999…
        return Math.round(Double.parseDouble(amount.replace(".", "").replace(",", ".")) * 100);
    }

    /**
     * Walks every category, subcategory and service, returning true as soon as one service's
     * getKiasCode equals code; the nested lists must not be null.
     */
    private static boolean hasOption(List<TariffOptionsInCategory> categories, String code) {
        for (TariffOptionsInCategory category : categories) {
            for (SubCategory subCategory : category.getSubCategories()) {
                for (Service service : subCategory.getServices()) {
                    if (code.equals(service.getKiasCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Test
    public void configLoads() {
        // Configuration loads without any login.
        CallYaConfig config = run(new ConfigService(presenter), null);
        assertNotNull(config.getKomfortRegistration().getSuccess());
        assertNotNull(config.getCampaign().getTarifSoc());
        assertNotNull(config.getMaintenancepopup());
    }

    @Test
    public void homeWithoutSessionAsksForLogin() {
        // Wi-Fi with no earlier login gets no automatic session, so home is refused.
        useWifi(true);
        assertNull(home());
        assertEquals(CallYaErrorType.PleaseLogin, error.getErrorType());
    }

    @Test
    public void manualLoginKeepsTheSessionAcrossRestarts() {
        LoggedUser user = login(OTHER_NUMBER, OTHER_PASSWORD);
        assertEquals(OTHER_NUMBER, user.getMSISDN());
        // A successful home call stores the booked tariff's code as customer_plan, the value that
        // tracking reads.
        assertEquals(user.getTariffInfo().getBookedTariff().getKiasCode(),
                new SharedPreferencesManager(context).getString("customer_plan"));

        // A restart builds the cookie store again from the preferences.
        CookieHandler.setDefault(new CookieManager(new CallYaCookieStore(context), CookiePolicy.ACCEPT_ALL));
        // This home call can only succeed if the new store rebuilt the session from the
        // preferences.
        assertEquals(OTHER_NUMBER, home().getMSISDN());
    }

    @Test
    public void mobileNetworkLogin() {
        // Fails first on Wi-Fi so that the home request is queued as failed.
        useWifi(true);
        assertNull(home());
        useWifi(false);
        for (BaseRequest request : RequestManager.getInstance().getFailedRequests()) {
            // The connectiontype parameter marks the replay as mobile, so the portal logs in
            // MOBILE_NUMBER instead of asking for credentials.
            request.addUrlParameter("connectiontype", "mobile");
        }
        error = null;
        RequestManager.getInstance().restartAllFailed();
        assertEquals(MOBILE_NUMBER, ((LoggedUser) await(HomeService.class.getName())).getMSISDN());
    }

    @Test
    public void refusedLogins() {
        // A wrong password, an unknown number and a locked number give the three login error
        // types. The queue is cleared between attempts so that refused requests are not replayed
        // with the next credentials.
        assertNull(login(OTHER_NUMBER, "falsch"));
        assertEquals(CallYaErrorType.BadLogin, error.getErrorType());
        RequestManager.getInstance().getFailedRequests().clear();
        assertNull(login("01799999999", "geheim"));
        assertEquals(CallYaErrorType.UserUnknownLogin, error.getErrorType());
        RequestManager.getInstance().getFailedRequests().clear();
        assertNull(login("01730000001", "geheim"));
        assertEquals(CallYaErrorType.ForbiddenLogin, error.getErrorType());
    }

    @Test
    public void tariffOptionBookingAndCancelling() {
        // Booking takes the option code as a plain string; cancelling, chosen by the true flag,
        // takes a package carrying that code.
        assertNotNull(run(new TariffChangeService(presenter, false), "DATA2GB"));
        assertTrue(hasOption(home().getTariffOptionsInfo().getBookedTariffOptionsInCategories(), "DATA2GB"));

        CallYaPackage option = new CallYaPackage();
        option.setCode("DATA2GB");
        assertNotNull(run(new TariffChangeService(presenter, true), option));
        assertFalse(hasOption(home().getTariffOptionsInfo().getBookedTariffOptionsInCategories(), "DATA2GB"));
    }

    @Test
    public void tariffChange() {
        login(OTHER_NUMBER, OTHER_PASSWORD);
        CallYaPackage tariff = new CallYaPackage();
        // The tariff flag turns the package into a tariff change, which home then shows as the
        // future tariff code.
        tariff.setIsTariff(true);
        tariff.setCode("SMART_S");
        BaseModel answer = run(new TariffChangeService(presenter, false), tariff);
        assertNotNull(answer.getStatusMessage());
        assertEquals("SMART_S", home().getTariffInfo().getBookedTariff().getFutureTariffKiasCode());
    }

    @Test
    public void tariffScreenListsBookableTariffsAndOptions() {
        // The tariff list needs no login and no extra argument beyond the context.
        TariffServiceModel tariffs = run(new TariffService(presenter, null, context), null);
        assertEquals(2, tariffs.getTariffCategories().size());
        assertFalse(tariffs.getTariffCategories().get(0).getTariffSubCategories().get(0).getCallYaPackages().isEmpty());
        assertFalse(tariffs.getTariffCategories().get(1).getTariffSubCategories().isEmpty());
    }

    @Test
    public void komfortAmountChange() {
        String[] codes = {BusinessConstants.KOMFORT_CHANGE_SOC_CODE_15, BusinessConstants.KOMFORT_CHANGE_SOC_CODE_25};
        List<TariffOptionsInCategory> booked = home().getTariffOptionsInfo().getBookedTariffOptionsInCategories();
        // Whichever of the two amounts is booked becomes the source and the other the target. If
        // neither is booked, codes[1] is taken as the source.
        String from = hasOption(booked, codes[0]) ? codes[0] : codes[1];
        String to = from.equals(codes[0]) ? codes[1] : codes[0];
        // The service expects a two-element list in the order current code, then new code.
        ArrayList<String> change = new ArrayList<>();
        change.add(from);
        change.add(to);
        BaseModel answer = run(new KomfortChangeSocService(presenter), change);
        // The success message is the app's resource text, not the portal's wording.
        assertEquals(context.getString(R.string.aufladen_booking_success_msg), answer.getStatusMessage());
        booked = home().getTariffOptionsInfo().getBookedTariffOptionsInCategories();
        assertTrue(hasOption(booked, to));
        assertFalse(hasOption(booked, from));
    }

    @Test
    public void personalOfferBooking() {
        PersonalOffers offers = run(new AngeboteService(presenter), null);
        // Books the first activity of the first category; timeToken is the current time in
        // milliseconds.
        Category category = offers.getCategories().getCategory().get(0);
        Activity activity = category.getActivities().getActivity().get(0);
        HashMap<String, String> data = new HashMap<>();
        data.put("categoryId", category.getID().getCategoryIdType());
        data.put("activityId", activity.getActivityId().getActivityIdType());
        data.put("optInCode", activity.getOptInCode());
        data.put("timeToken", String.valueOf(System.currentTimeMillis()));
        BookPersonalOfferResponse booked = run(new BookPersonalOfferService(presenter, data), null);
        assertEquals("success", booked.getStatusCode());
        // Once booked, the offer no longer appears, so the list of categories comes back empty.
        assertTrue(((PersonalOffers) run(new AngeboteService(presenter), null)).getCategories().getCategory().isEmpty());
    }

    @Test
    public void voucherAddsItsValueOnce() {
        login(OTHER_NUMBER, OTHER_PASSWORD);
        // The voucher is worth 5000 cents, that is 50,00, added to the balance read here.
        long before = cents(home().getBalance().getAmount());
        VoucherAufladenResponse charged = run(new VoucherAufladenService(presenter, "3456789012345678"), null);
        assertNotNull(charged.getStatusMessage());
        assertEquals(before + 5000, cents(home().getBalance().getAmount()));

        // Using the same code a second time is refused: run returns null with an error type set,
        // and the balance stays where it was.
        assertNull(run(new VoucherAufladenService(presenter, "3456789012345678"), null));
        assertNotNull(error.getErrorType());
        assertEquals(before + 5000, cents(home().getBalance().getAmount()));
    }

    @Test
    public void directDebitTopUpAfterPin() {
        AufladenServiceModel aufladen = run(new AufladenService(presenter), null);
        // Direct debit must be enabled for the top-up below to be offered.
        assertTrue(aufladen.isDirectDebitEnabled());
        long before = cents(home().getBalance().getAmount());

        Bundle topUp = new Bundle();
        topUp.putInt("aufladen_komfort_topup", 15);
        // The first call, without a PIN, only answers pinNeeded. The same bundle with the PIN
        // added performs the top-up, so 15 becomes 1500 cents more.
        KomfortAufladenServiceModel pin = run(new KomfortAufladenService(presenter), topUp);
        assertEquals(KomfortAufladenServiceModel.KomfortStatus.pinNeeded, pin.getKomfortStatus());

        topUp.putString("aufladen_komfort_checkpin", "1234");
        KomfortAufladenServiceModel done = run(new KomfortAufladenService(presenter), topUp);
        assertEquals(KomfortAufladenServiceModel.KomfortStatus.topupSuccess, done.getKomfortStatus());
        assertEquals(before + 1500, cents(home().getBalance().getAmount()));
    }

    @Test
    public void komfortAutoTopUpSwitch() {
        Bundle state = new Bundle();
        state.putBoolean("aufladen_komfort_state", false);
        KomfortAufladenServiceModel first = run(new KomfortAufladenService(presenter), state);
        // Switching auto top-up off may or may not ask for a PIN depending on the portal's state,
        // so the PIN is added only when asked for.
        if (first.getKomfortStatus() == KomfortAufladenServiceModel.KomfortStatus.pinNeeded) {
            state.putString("aufladen_komfort_checkpin", "1234");
            first = run(new KomfortAufladenService(presenter), state);
        }
        assertEquals(KomfortAufladenServiceModel.KomfortStatus.activationSuccess, first.getKomfortStatus());
        // Reading the top-up screen again confirms that the switch took effect.
        assertFalse(((AufladenServiceModel) run(new AufladenService(presenter), null)).isKomfortActive());
    }

    @Test
    public void komfortPinCreateChangeDelete() {
        login(OTHER_NUMBER, OTHER_PASSWORD);
        // The PIN service takes a KomfortPINChangePresenter; this one only records the error, like
        // the shared presenter.
        KomfortPINChangePresenter pinScreen = new KomfortPINChangePresenter() {
            @Override
            public void handleError(CallYaBaseError serviceError) {
                error = serviceError;
            }
        };
        // The array order is old PIN, then new PIN. An empty old PIN creates one, a wrong old PIN
        // fails with Input, and an empty new PIN deletes it.
        assertNotNull(run(new KomfortPINChangeService(pinScreen), new String[] {"", "4321"}));
        Bundle check = new Bundle();
        // The freshly created PIN is checked through the komfort top-up service.
        check.putString("aufladen_komfort_pin", "4321");
        assertEquals(KomfortAufladenServiceModel.KomfortStatus.activationSuccess,
                ((KomfortAufladenServiceModel) run(new KomfortAufladenService(presenter), check)).getKomfortStatus());

        assertNull(run(new KomfortPINChangeService(pinScreen), new String[] {"1111", "2222"}));
        assertEquals(CallYaErrorType.Input, error.getErrorType());
        assertNotNull(run(new KomfortPINChangeService(pinScreen), new String[] {"4321", ""}));
    }

    @Test
    public void komfortRegistrationOpensThePaymentPage() {
        login(OTHER_NUMBER, OTHER_PASSWORD);
        AufladenRegistrationModel form = new AufladenRegistrationModel();
        form.setFirstname("Ben");
        form.setLastname("Kurz");
        form.setMsisdn(OTHER_NUMBER);
        form.setStreet("Hafenstraße");
        form.setHouseNumber("3");
        form.setZipcode("20457");
        form.setCity("Hamburg");
        form.setUsername("ben@example.org");
        // Registration does not finish in the app; it answers with an https payment page URL.
        AufladenRegistrationServiceModel registration = run(new KomfortRegistrationAufladenService(presenter), form);
        assertTrue(registration.getUrl().startsWith("https://"));
    }

    @Test
    public void toppingsRegisterAndChange() {
        login(OTHER_NUMBER, OTHER_PASSWORD);
        ToppingsCheckOptInServiceModel profile = run(new ToppingsCheckOptInService(presenter), null);
        // Registers only when not yet opted in, so the test holds whether the account starts opted
        // in or not.
        if (!profile.isOptedIn()) {
            ToppingsRegisterServiceModel registered = run(new ToppingsRegisterService(presenter),
                    new ToppingsRegisterModel("ben@example.org", "geheim", "01.02.1985", 2));
            assertEquals("success", registered.getStatusCode());
            assertTrue(((ToppingsCheckOptInServiceModel) run(new ToppingsCheckOptInService(presenter), null)).isOptedIn());
        }
        // The second field is left empty; the preferred reward goes in as the string 3 and is read
        // back as the number 3.
        ToppingsChangeDataServiceModel changed = run(new ToppingsChangeDataService(presenter),
                new ToppingsChangeDataModel("ben.kurz@example.org", "", "3"));
        assertEquals("success", changed.getStatusCode());
        ToppingsCheckOptInServiceModel after = run(new ToppingsCheckOptInService(presenter), null);
        assertEquals("ben.kurz@example.org", after.getEmail());
        assertEquals(3, after.getPreferredReward());
    }

    @Test
    public void toppingsRedeem() {
        ToppingsCheckOptInServiceModel profile = run(new ToppingsCheckOptInService(presenter), null);
        assertNotNull(profile.getTopupRewards());
        // Redeems the offered reward by its type; afterwards the profile offers no top-up rewards.
        ToppingsRedeemServiceModel redeemed = run(new ToppingsRedeemService(presenter), profile.getTopupRewards().getRewardType());
        assertEquals("success", redeemed.getStatusCode());
        assertNull(((ToppingsCheckOptInServiceModel) run(new ToppingsCheckOptInService(presenter), null)).getTopupRewards());
    }

    @Test
    public void creditRequestReachesTheOtherNumberAndIsPaid() {
        // Sent while logged in automatically as MOBILE_NUMBER, and then looked up after the manual
        // login as OTHER_NUMBER.
        assertNotNull(run(new TransferRequestCreditService(presenter), OTHER_NUMBER));
        login(OTHER_NUMBER, OTHER_PASSWORD);
        List<BalanceTransferItem> requests = run(new TransferRequestsListService(presenter), null);
        BalanceTransferItem mine = null;
        // If several requests come from the mobile number, the last one in the list is kept.
        for (BalanceTransferItem item : requests) {
            if (MOBILE_NUMBER.equals(item.getMsisdn().getNationalNumber())) {
                mine = item;
            }
        }
        assertNotNull(mine);

        long before = cents(home().getBalance().getAmount());
        // Paying 3 takes 300 cents off the payer's balance.
        assertNotNull(run(new TransferFundService(presenter), new TransferFundsModel(MOBILE_NUMBER, "3", mine.getId(), "true")));
        assertEquals(before - 300, cents(home().getBalance().getAmount()));
        // Deleting the request removes it, so no item with its id is listed afterwards.
        assertNotNull(run(new TransferDeleteService(presenter), mine.getId()));
        for (BalanceTransferItem item : (List<BalanceTransferItem>) run(new TransferRequestsListService(presenter), null)) {
            assertFalse(mine.getId().equals(item.getId()));
        }
    }

    @Test
    public void termsThenLogout() {
        String terms = run(new InfoTermsOfUseService(presenter), null);
        assertFalse(terms.isEmpty());

        // Plain logout, without a bundle, empties the app's cookie store; on Wi-Fi the next home
        // call then needs a login.
        assertNotNull(run(new InfoLogoutService(presenter), null));
        assertTrue(CallYaApplication.getApplicationInstance().getCallYaCookieStore().getCookies().isEmpty());
        useWifi(true);
        assertNull(home());
        assertEquals(CallYaErrorType.PleaseLogin, error.getErrorType());
    }

    @Test
    public void shopFinder() {
        ShopFinderModel nearby = new ShopFinderModel();
        nearby.setLatitude(51.2277);
        nearby.setLongitude(6.7735);
        // A nearby search by coordinates must find shops; a city search for the first shop's city
        // must then return that city first.
        ShopFinderResult near = run(new ShopFinderService(presenter), nearby);
        assertFalse(near.getAddresses().isEmpty());

        ShopFinderModel search = new ShopFinderModel();
        search.setIsFromSearch(true);
        search.setCity(near.getAddresses().get(0).getCity());
        ShopFinderResult found = run(new ShopFinderService(presenter), search);
        assertEquals(near.getAddresses().get(0).getCity(), found.getAddresses().get(0).getCity());
    }

    @Test
    public void onlinePaymentOpensTheCheckout() {
        // A device clock an hour off: the first call expires and is sent again with the server's time.
        System.setProperty("stubs.portal.alphacomm.clockOffset", "3600");
        // The clock offset is cleared in finally so it cannot leak into later tests, even if run
        // throws.
        AlphacommPaymentServiceModel methods;
        try {
            methods = run(new AlphacommPaymentMethodService(presenter), null);
        } finally {
            System.clearProperty("stubs.portal.alphacomm.clockOffset");
        }
        assertFalse(methods.getPaymentMethodArrayList().isEmpty());

        AufladenRegistrationModel payment = new AufladenRegistrationModel();
        payment.setUsername("anna@example.org");
        payment.setPassword("geheim123");
        payment.setMsisdn(MOBILE_NUMBER);
        // Pays with the first offered method, asking for an amount of 15.
        payment.setPaymentMethod(methods.getPaymentMethodArrayList().get(0).getMethod());
        payment.setPaymentCost("15");
        AlphacommServiceModel order = run(new AlphacommPaymentFormAmountService(presenter), payment);
        // Authentication succeeds and the order answers with the checkout URL to open.
        assertEquals(AlphacommServiceModel.AuthenticationStatus.authenticationSuccess, order.getAuthenticationStatus());
        assertTrue(order.getUrl().contains("app.acprepaid.com/checkout"));
    }

    @Test
    public void onlinePaymentRegistrationAndGuestForm() {
        AufladenRegistrationModel account = new AufladenRegistrationModel();
        // nanoTime makes the user name differ on each run, so the registration always uses a new
        // name.
        account.setUsername("ben" + System.nanoTime() + "@example.org");
        account.setPassword("geheim456");
        account.setMsisdn(OTHER_NUMBER);
        account.setFirstname("Ben");
        account.setLastname("Kurz");
        AlphacommServiceModel registered = run(new AlphacommRegistrationService(presenter), account);
        assertEquals(context.getString(R.string.alphacomm_register_answer_success), registered.getMessage());

        AufladenRegistrationModel guest = new AufladenRegistrationModel();
        guest.setPaymentMethod("creditcard");
        Bundle form = new Bundle();
        // The required-fields flag asks which fields the chosen method needs, instead of
        // submitting the guest form.
        form.putBoolean("alphacomm_required_fields", true);
        form.putSerializable("alphacomm_customer_details", guest);
        AlphacommServiceModel fields = run(new AlphacommPaymentFormService(presenter), form);
        assertTrue(java.util.Arrays.asList(fields.getRequiredFields()).contains("zipcode"));
    }

    @Test
    public void httpFailuresBecomeGenericErrors() {
        // A bare base service; the anonymous request below supplies only the resource and the GET
        // method.
        CallYaBaseService<BaseModel> service = new CallYaBaseService<>(presenter);
        error = null;
        RequestManager.getInstance().start(new CallYaBaseRequest<BaseModel>(service) {
            @Override
            public String getResource() {
                return "cycc-json/unknown";
            }

            @Override
            public HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }
        });
        // Nothing is ever cached under none, so await returns only once the error arrives, or
        // fails after 60 seconds.
        await("none");
        // An unknown resource on the portal becomes a generic ServerError.
        assertEquals(CallYaErrorType.ServerError, error.getErrorType());

        error = null;
        // A base host that cannot be resolved makes the home request fail before any reply, which
        // becomes NoConnection.
        RequestManager.getInstance().start(new HomeRequest(service) {
            @Override
            public String getBaseURL() {
                return "unknown-host.prepaid-portal.example";
            }
        });
        await("none");
        assertEquals(CallYaErrorType.NoConnection, error.getErrorType());
    }
}
