/*
 * Tests how the position config fetched from a local AdServer drives AdTemplate's choice of feed
 * template, and that a failed fetch leaves the last config in place. Each test puts template id
 * lists on the server before SdkTestSupport.init, so the fetch that init starts returns them.
 * getFeedTemplateId and getFeedTemplateIdSafe are compared on sizes inside and outside the
 * above-image and side-image bands, and on placements with and without config.
 */
package com.jd.ad.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jd.ad.sdk.SdkTestSupport;
import com.jd.ad.sdk.nativead.AdTemplate;
import com.jd.ad.server.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    /**
     * Read from the AdTemplate constants, so the assertions follow whatever ids those constants
     * carry.
     */
    private static final int ABOVE_FLOAT = AdTemplate.TEMPLATE_TEXT_ABOVE_IMAGE_WITH_FLOAT.getTemplateId();
    private static final int RIGHT_IMAGE = AdTemplate.TEMPLATE_TEXT_RIGHT_IMAGE.getTemplateId();
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchedConfigFeedsTheFeedTemplate() {
        server.templateIds.put("above", Arrays.asList(ABOVE_FLOAT, RIGHT_IMAGE));
        server.templateIds.put("side", Arrays.asList(RIGHT_IMAGE));
        SdkTestSupport.init("app-config");

        // 1280x720 (1.78) is above-image in both rules; 480x320 (1.5) is side-image only in the first.
        assertEquals(ABOVE_FLOAT, AdTemplate.getFeedTemplateId("above", 1280, 720));
        // When a configured id fits the band, the safe variant gives the same answer as
        // getFeedTemplateId.
        assertEquals(ABOVE_FLOAT, AdTemplate.getFeedTemplateIdSafe("above", 1280, 720));
        assertEquals(RIGHT_IMAGE, AdTemplate.getFeedTemplateId("side", 480, 320));

        // Configured ids that do not fit the band: the default, or the built-in group.
        assertEquals(AdTemplate.TEMPLATE_TEXT_ABOVE_IMAGE.getTemplateId(), AdTemplate.getFeedTemplateId("side", 1280, 720));
        assertTrue(AdTemplate.aboveImageTemplateIds.contains(AdTemplate.getFeedTemplateIdSafe("side", 1280, 720)));
        // No config for the placement: the built-in group; outside both bands the safe rule gives -1.
        assertTrue(AdTemplate.sideImageTemplateIds.contains(AdTemplate.getFeedTemplateIdSafe("none", 900, 300)));
        assertEquals(-1, AdTemplate.getFeedTemplateIdSafe("none", 100, 100));
    }

    @Test
    public void failedFetchKeepsTheLastConfig() {
        server.templateIds.put("kept", Arrays.asList(RIGHT_IMAGE));
        SdkTestSupport.init("app-config");
        // With the server stopped, the fetch below fails, and drain waits for it to finish before
        // the check.
        server.stop();
        ConfigManager.fetchConfig();
        SdkTestSupport.drain();
        // The config from the fetch during init is still there after the failed fetch.
        assertEquals(Arrays.asList(RIGHT_IMAGE), ConfigManager.getPositionConfig("kept").getTemplateIds());
    }
}
