/*
 * Checks SDataCenter's URL choice, its bundled and overridden SDK params, its language string and
 * its protocol-dialog flag. One shared instance is used across tests, so a test that changes init
 * data sets it back. A Robolectric shadow of SFileHelper replaces the bundled asset text where
 * other content is needed.
 */
package com.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.s.base.model.AppInfo;
import com.s.core.common.SDataCenter;
import com.s.core.helper.SFileHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SDataCenterTest {
    private final SDataCenter center = SDataCenter.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Puts other text in the place of the bundled asset. */
    @Implements(SFileHelper.class)
    public static class ShadowFileHelper {
        /**
         * Static, because the shadow method is static; each test sets it before reading params.
         */
        static String text;

        @Implementation
        protected static String openAssetsTextFile(Context context, String fileName) {
            return text;
        }
    }

    private void appInfo(int region, int language) {
        AppInfo info = new AppInfo();
        info.region = region;
        info.language = language;
        center.setAppInfo(info);
    }

    @Test
    public void apiUrlByRegionUntilOverridden() {
        // After a null override, region 2 and then region 55 are both expected to read the same
        // URL.
        appInfo(2, 0);
        center.setApiURL(null);
        assertEquals("https://api-kr.service-intl.example/", center.getApiURL());
        appInfo(55, 0);
        assertEquals("https://api-kr.service-intl.example/", center.getApiURL());
        // An empty override is expected to read a different default from the null one, while a
        // non-empty override is returned as set.
        center.setApiURL("");
        assertEquals("https://sdk.service-cn.example/", center.getApiURL());
        center.setApiURL("http://localhost:8/");
        assertEquals("http://localhost:8/", center.getApiURL());
    }

    @Test
    public void bundledParamsAndTheirSections() throws Exception {
        // These values come from the asset bundled with the app; share params are expected empty
        // and ads params without unit.
        assertEquals("gaoshan", center.getPlatformSDKParams(context).getString("platform_key"));
        assertEquals("sdk-ta-app", center.getTrackSDKParams(context).getString("ta_appid"));
        assertEquals(0, center.getShareSDKParams(context).length());
        assertFalse(center.getAdsSDKParams(context).has("unit"));

        // Init data with an ads section is expected to replace only the ads params, while track
        // params still come from the bundle.
        center.setSdkInitData(new JSONObject("{\"ads\":{\"unit\":\"u1\"}}"));
        assertEquals("u1", center.getAdsSDKParams(context).getString("unit"));
        assertEquals("sdk-ta-app", center.getTrackSDKParams(context).getString("ta_appid"));
        // Reset, so later tests on the shared instance see the bundle again.
        center.setSdkInitData(null);
    }

    /**
     * The shadow replaces openAssetsTextFile, and instrumentedPackages lets Robolectric instrument
     * that package so the shadow takes effect.
     */
    @Test
    @Config(shadows = ShadowFileHelper.class, instrumentedPackages = "com.s.core.helper")
    public void compressedParamsAndUnreadableText() throws Exception {
        ShadowFileHelper.text = "not compressed";
        // Text that is not Base64 of GZIP data is expected to give no params at all.
        assertNull(center.getSDKParams(context));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write("{\"track\":{\"ta_appid\":\"z\"}}".getBytes("UTF-8"));
        }
        // Packs JSON the same way SUtils.uncompress unpacks it: GZIP, then Base64.
        ShadowFileHelper.text = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        assertEquals("z", center.getTrackSDKParams(context).getString("ta_appid"));
        // The platform params are expected to expose the track section as well, here.
        assertEquals("z", center.getPlatformSDKParams(context).getJSONObject("track").getString("ta_appid"));
    }

    @Test
    public void languageAndProtocolFlag() {
        appInfo(0, 10);
        // Language 10 is expected to read "ja" and 9 "zh-cn".
        assertEquals("ja", center.getLanguageString());
        appInfo(0, 9);
        assertEquals("zh-cn", center.getLanguageString());

        center.setPolicyUrl("https://policy.example/");
        center.setPrivacyUrl("");
        // An empty privacy URL is expected to turn the dialog off, even with a policy URL set.
        assertFalse(center.isShowProtocolDialog());
        center.setPrivacyUrl("https://privacy.example/");
        assertTrue(center.isShowProtocolDialog());
    }
}
