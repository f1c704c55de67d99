/*
 * Checks two helpers with no screens: PhoneMatch.isPhone, which accepts only 11-digit numbers with
 * accepted prefixes, and SubStringUtil.getResultType, which sorts scanned text into 1, 0 or -1.
 */
package link.qiwu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import link.qiwu.home.utils.PhoneMatch;
import link.qiwu.home.utils.SubStringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the login and the scanner rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void phoneMatchAcceptsMainlandMobileNumbersOnly() {
        // isPhone takes a Context, so the Robolectric application is passed.
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PhoneMatch.isPhone(context, "13912345678"));
        assertTrue(PhoneMatch.isPhone(context, "19912345678"));
        // Eleven digits but prefix 12, so rejected; the next three fail on length 10, length 12
        // and a letter.
        assertFalse(PhoneMatch.isPhone(context, "12912345678"));
        assertFalse(PhoneMatch.isPhone(context, "1391234567"));
        assertFalse(PhoneMatch.isPhone(context, "139123456789"));
        assertFalse(PhoneMatch.isPhone(context, "1391234567a"));
    }

    @Test
    public void scannedTextKinds() {
        // A dst link gives 1; an ap link or a bare AP name gives 0; anything else gives -1.
        assertEquals(1, SubStringUtil.getResultType("qiwu://dst/abc123"));
        assertEquals(0, SubStringUtil.getResultType("qiwu://ap/FENDIAN-A1B2C3"));
        assertEquals(0, SubStringUtil.getResultType("FENDIAN-A1B2C3"));
        assertEquals(-1, SubStringUtil.getResultType("qiwu://FENDIAN-A1/other"));
        assertEquals(-1, SubStringUtil.getResultType("https://example.com/dst/abc"));
    }
}
