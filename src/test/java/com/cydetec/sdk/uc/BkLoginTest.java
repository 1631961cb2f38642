/*
 * Drives the sign-in SDK through Robolectric, with the local sign-in service answering requests.
 * Each test calls BkLogin on a bare host activity, takes the intent it starts, builds a
 * LoginActivity from that intent and taps its views. Work completes on the main looper and on
 * network threads, so waitFor repeatedly idles the looper and polls a condition. One shared
 * callback collects successes, fails the test on any failure, and counts cancels. Finished logins
 * are checked by redeeming the service ticket at the server through UcRoutes. setUp initialises
 * the BkLogin singleton against the server, and tearDown quits any page still open.
 */
package com.cydetec.sdk.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.PasswordResult;
import com.cydetec.sdk.uc.business.LoginActivity;
import com.cydetec.sdk.uc.business.login.UserAccountLoginFragment;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.core.ILoginCallBack;
import com.cydetec.sdk.uc.core.IPasswordCallBack;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.params.PasswrodParam;
import com.cydetec.sdk.uc.view.AuthCodeLayout;
import com.cydetec.sdk.uc.view.VerifactionDlg;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import localserver.LocalServer;
import localserver.UcRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in jobs, from BkLogin.logIn through the login page against the local sign-in service. */
@RunWith(RobolectricTestRunner.class)
public class BkLoginTest {
    /**
     * The account used for every login and for the password change.
     */
    private static final String PHONE = "13800001234";

    private LocalServer server;
    private Activity host;
    /**
     * Filled by the shared callback. Tests wait on its size to know a login finished.
     */
    private final List<LoginResult> successes = new ArrayList<>();
    /**
     * Counts onCancle calls. Only the back-press test expects this count to change.
     */
    private int cancels;

    private final ILoginCallBack callBack = new ILoginCallBack() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            successes.add(loginResult);
        }

        @Override
        public void onFailuer(int errorCode, String errorMsg) {
            // Any failure report fails the test at once. Expected error cases are therefore
            // observed through toasts and dialogs instead.
            fail("login failed " + errorCode + " " + errorMsg);
        }

        @Override
        public void onCancle() {
            cancels++;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        // serverEnv 2 is the test environment: the page fills in the code the server sends back.
        BkLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                new LoginParam.Builder().serverEnv(2).service(server.baseUrl()).hiddeBackBtn(true).build());
        // A plain activity that only launches pages. The intents it starts are read back from its
        // shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Closes any login page still open, so the next test starts without one.
        BkLogin.getInstance().quitLoginPage();
        server.stop();
    }

    @Test
    public void smsCodeLoginGivesAServiceTicketTheAppCanExchange() {
        LoginActivity page = openLoginPage();
        // hiddeBackBtn(true) from setUp is why the back icon is gone.
        assertEquals(View.GONE, page.findViewById(R.id.uc_login_iv_back).getVisibility());
        AuthCodeLayout phone = page.findViewById(R.id.uc_login_acl);
        phone.setAuthCode(PHONE);
        ((ViewGroup) phone).getChildAt(1).performClick();
        EditText code = page.findViewById(R.id.uc_login_cet_authcode);
        // Waits until the code field holds the full 6 characters.
        waitFor(() -> code.getText().length() == 6);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        View login = page.findViewById(R.id.uc_login_tv_login);
        assertTrue(login.isEnabled());
        login.performClick();
        waitFor(() -> !successes.isEmpty());

        // Redeeming the service ticket returns account fields. For SMS login, index 2 is expected
        // to hold the phone; the password test reads it from index 1.
        String[] account = UcRoutes.redeem(server, successes.get(0).serviceTicket.id);
        assertEquals(PHONE, account[2]);
        assertNotNull(successes.get(0).ticketGrantingTicket.id);
    }

    @Test
    public void passwordLoginSendsThePasswordEncryptedWithTheServersKey() {
        View account = accountPage(openLoginPage());
        ((EditText) account.findViewById(R.id.uc_login_cet_phone)).setText(PHONE);
        ((EditText) account.findViewById(R.id.uc_login_cet_pwd)).setText("secret123");
        account.findViewById(R.id.uc_login_tv_login).performClick();
        waitFor(() -> !successes.isEmpty());
        // For password login the phone is expected at index 1 of the redeemed fields.
        assertEquals(PHONE, UcRoutes.redeem(server, successes.get(0).serviceTicket.id)[1]);
    }

    @Test
    public void usedLoginTicketIsRenewedAndTheLoginRetried() {
        View account = accountPage(openLoginPage());
        ((EditText) account.findViewById(R.id.uc_login_cet_phone)).setText(PHONE);
        ((EditText) account.findViewById(R.id.uc_login_cet_pwd)).setText("secret123");
        account.findViewById(R.id.uc_login_tv_login).performClick();
        // The first login must finish before the second click, which reuses the same page and
        // ticket.
        waitFor(() -> successes.size() == 1);
        // The first login used the ticket up: the server answers 40003 and the page renews it.
        account.findViewById(R.id.uc_login_tv_login).performClick();
        waitFor(() -> successes.size() == 2);
        // The renewed ticket has to yield a different service ticket for the second login.
        assertNotEquals(successes.get(0).serviceTicket.id, successes.get(1).serviceTicket.id);
    }

    @Test
    public void wrongCodeIsShownAndRepeatedFailuresOpenTheCaptcha() {
        LoginActivity page = openLoginPage();
        AuthCodeLayout phone = page.findViewById(R.id.uc_login_acl);
        phone.setAuthCode(PHONE);
        ((ViewGroup) phone).getChildAt(1).performClick();
        EditText code = page.findViewById(R.id.uc_login_cet_authcode);
        waitFor(() -> code.getText().length() == 6);
        // Flipping on the first digit guarantees a wrong code. A real code 012345 becomes 111111,
        // and any code not starting with 0 becomes 000000.
        String wrong = code.getText().charAt(0) == '0' ? "111111" : "000000";
        code.setText(wrong);
        for (int i = 0; i < 2; i++) {
            // Clearing the toast makes the wait see this attempt's toast rather than the previous
            // one's.
            ShadowToast.reset();
            page.findViewById(R.id.uc_login_tv_login).performClick();
            waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The third wrong attempt is expected to open the captcha dialog instead of showing a
        // toast.
        page.findViewById(R.id.uc_login_tv_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerifactionDlg && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(successes.isEmpty());
    }

    @Test
    public void passwordChangeTakesACodeAndOnlyTheNewPasswordLogsInAfter() {
        List<PasswordResult> changed = new ArrayList<>();
        // The change flow is launched from the host like a login. Its phone field comes prefilled
        // from this parameter.
        BkLogin.getInstance().modifyPassword(host, new PasswrodParam(2, PHONE, "employee"), new IPasswordCallBack() {
            @Override
            public void onSuccess(PasswordResult result) {
                changed.add(result);
            }

            @Override
            public void onCancle() {
                fail("cancelled");
            }
        });
        // Builds the page from the intent that modifyPassword started on the host.
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        AuthCodeLayout phone = page.findViewById(R.id.uc_login_acl);
        assertEquals(PHONE, phone.getAuthCode());
        ((ViewGroup) phone).getChildAt(1).performClick();
        EditText code = page.findViewById(R.id.uc_login_cet_authcode);
        waitFor(() -> code.getText().length() == 6);
        ((EditText) page.findViewById(R.id.uc_login_cet_pwd)).setText("newpass123");
        // Waits until ConfigManagerImp holds pwdInitReuslt before submitting the new password.
        waitFor(() -> ConfigManagerImp.getInstance().getCfgInfo().pwdInitReuslt != null);
        page.findViewById(R.id.uc_login_tv_login).performClick();
        waitFor(() -> !changed.isEmpty());
        assertEquals(PHONE, changed.get(0).account);
        // A finished change closes the page.
        assertTrue(page.isFinishing());

        // On a fresh login page, the old password must be rejected with the error toast, and the
        // new one must then log in.
        View account = accountPage(openLoginPage());
        ((EditText) account.findViewById(R.id.uc_login_cet_phone)).setText(PHONE);
        ((EditText) account.findViewById(R.id.uc_login_cet_pwd)).setText("secret123");
        account.findViewById(R.id.uc_login_tv_login).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) account.findViewById(R.id.uc_login_cet_pwd)).setText("newpass123");
        account.findViewById(R.id.uc_login_tv_login).performClick();
        waitFor(() -> !successes.isEmpty());
    }

    @Test
    public void backCancelsButQuittingAfterSuccessDoesNot() {
        LoginActivity page = openLoginPage();
        // Back finishes the page and calls onCancle exactly once.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(1, cancels);

        LoginActivity second = openLoginPage();
        // quitLoginPage finishes the second page without another onCancle, so the count stays at
        // 1.
        BkLogin.getInstance().quitLoginPage();
        assertTrue(second.isFinishing());
        assertEquals(1, cancels);
    }

    private LoginActivity openLoginPage() {
        // logIn starts the page from the host. The intent may only show up after the looper runs,
        // hence the wait.
        BkLogin.getInstance().logIn(host, callBack);
        Intent intent = waitFor(() -> shadowOf(host).getNextStartedActivity());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Switches the page to password login and returns that page's view. */
    private static View accountPage(LoginActivity page) {
        // Tapping the password tab shows the account fragment as a child of the page's first
        // fragment. The loop searches that fragment's children and fails if none is the account
        // page.
        page.findViewById(R.id.uc_tv_pwd_login).performClick();
        Fragment container = page.getSupportFragmentManager().getFragments().get(0);
        for (Fragment child : container.getChildFragmentManager().getFragments()) {
            if (child instanceof UserAccountLoginFragment) {
                return child.getView();
            }
        }
        throw new AssertionError("no account page");
    }

    /** Runs the main looper until the value is there (true or non-null), for up to 10 s. */
    private static <T> T waitFor(Supplier<T> value) {
        // Deadline of 10 s. Each round idles the main looper so posted callbacks run, reads the
        // value, and sleeps 20 ms before retrying.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            // A Boolean supplier succeeds only on true. Any other supplier succeeds on any
            // non-null value, such as an Intent.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
