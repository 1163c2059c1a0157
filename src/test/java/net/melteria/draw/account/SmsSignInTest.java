package net.melteria.draw.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.utils.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in with a phone and an SMS code through LoginHelper: the SMS SDK sends the code (the SMS
 * stand-in hands it to the API server stand-in), the code is checked, and the server signs in.
 * Rule: a wrong or empty code signs no one in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSignInTest extends AccountTestBase {

    /**
     * Only checks the code, with no sign-in; returns "ok" or "failed".
     */
    static String check(String phone, String code) throws InterruptedException {
        AtomicReference<String> done = new AtomicReference<>();
        LoginHelper.verifySmsCode(phone, code, "86", outcome(done));
        await(done);
        return done.get();
    }

    @Test
    public void signInWithPhoneAndCode() throws Exception {
        String code = requestCode("13700000001");
        // The code read from the SMS side must equal the one the server recorded.
        assertEquals(code, server.state().sentCode("13700000001"));
        assertEquals("ok", check("13700000001", code));
        LoginResult result = signIn(1, "13700000001", code);
        assertNotNull(result);
        assertTrue(result.getUser().getId() > 0);
    }

    @Test
    public void codeChecksWithZoneWrittenWithPlus() throws Exception {
        String code = requestCode("13700000003");
        AtomicReference<String> done = new AtomicReference<>();
        // A zone written with a leading plus must check the same as "86".
        LoginHelper.verifySmsCode("13700000003", code, "+86", outcome(done));
        await(done);
        assertEquals("ok", done.get());
    }

    @Test
    public void wrongOrEmptyCodeSignsNoOneIn() throws Exception {
        String code = requestCode("13700000002");
        // A numeric code plus one, mod 10000 and padded, always differs from the original: "0427"
        // becomes "0428" and "9999" becomes "0000".
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        assertEquals("failed", check("13700000002", ""));
        assertEquals("failed", check("13700000002", wrong));
        // A refused sign-in returns null.
        assertNull(signIn(1, "13700000002", wrong));
        assertNull(signIn(1, "13700000002", ""));
    }
}
