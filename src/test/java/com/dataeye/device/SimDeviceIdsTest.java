/*
 * Checks how SimDeviceIds filters the telephony device and subscriber ids it reads, and how it
 * turns the app's locale into a short tag.
 */
package com.dataeye.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SimDeviceIdsTest {

    @Test
    public void idsThatAreTooShortOrOneDigitAreLeftOutAndEachIdCountsOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this permission the telephony ids could not be read at all, and the filtering
        // would not be what is checked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("861234567890123");
        shadowOf(telephony).setDeviceId(0, "000000000000000");
        shadowOf(telephony).setDeviceId(1, "861234567890123");
        shadowOf(telephony).setSubscriberId("4600112345");

        // The default id and slot 1 hold the same value and the result holds it once; the all-zero
        // slot 0 id is left out.
        assertEquals(Collections.singletonList("861234567890123"), SimDeviceIds.getDeviceIds(app));
        // The ten-digit subscriber id yields an empty list rather than null.
        assertEquals(Collections.emptyList(), SimDeviceIds.getSubscriberIds(app));
        assertNull(SimDeviceIds.getQualcommSimNumbers(app, 0));
    }

    @Test
    public void localeTagJoinsChineseAndPortugueseRegionsAndKeepsEnglishBare() {
        // Each pair is a resource qualifier and the tag expected for it; Chinese and Portuguese
        // keep language and region, zh-HK and fr-CA give only the region, and en-GB gives only the
        // language.
        for (String[] qualifierAndTag : Arrays.asList(new String[] {"zh-rCN", "zh-cn"}, new String[] {"zh-rTW", "zh-tw"},
                new String[] {"zh-rHK", "hk"}, new String[] {"pt-rBR", "pt-br"}, new String[] {"pt-rPT", "pt-pt"},
                new String[] {"en-rGB", "en"}, new String[] {"fr-rCA", "ca"})) {
            RuntimeEnvironment.setQualifiers(qualifierAndTag[0]);
            assertEquals(qualifierAndTag[1], SimDeviceIds.getLocaleTag(RuntimeEnvironment.getApplication()));
        }
    }
}
