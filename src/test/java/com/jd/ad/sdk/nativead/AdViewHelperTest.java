/*
 * Tests AdViewHelper's reading of ad infos and items from AdData parsed out of JSON. It also tests
 * how the helper builds an error JSON from an exception's chain of causes. The JSON inputs cover
 * two ad groups, an HTML ad, an empty group and null data.
 */
package com.jd.ad.sdk.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.ad.sdk.data.AdData;
import com.jd.ad.sdk.data.AdItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewHelperTest {

    @Test
    public void itemsComeFromTheFirstGroupWithHtmlAsOneItem() throws Exception {
        // Two groups: only the first group's two infos are read, so "t3" from the second group
        // never appears.
        AdData data = AdData.fromJson(new JSONObject("{\"adGroups\": ["
                + "{\"content\": {\"adInfos\": ["
                + "  {\"adId\": \"listed\", \"items\": [{\"title\": \"t1\"}, {\"title\": \"t2\"}]},"
                + "  {\"adId\": \"html\", \"html\": \"<b>ad</b>\", \"items\": [{\"title\": \"ignored\"}]}]}},"
                + "{\"content\": {\"adInfos\": [{\"adId\": \"second group\", \"items\": [{\"title\": \"t3\"}]}]}}]}"));

        assertEquals("listed", AdViewHelper.getFirstAdInfo(data).getAdId());
        assertEquals(2, AdViewHelper.getAdInfoList(data).size());
        List<AdItem> items = AdViewHelper.getAdItems(data);
        // Three items: t1 and t2 from the listed ad, and one item for the HTML ad in place of its
        // "ignored" item.
        assertEquals(3, items.size());
        assertEquals("t1", items.get(0).getTitle());
        assertEquals("t2", items.get(1).getTitle());
        // The HTML item takes the next index after the items before it.
        assertEquals("<b>ad</b>", items.get(2).getHtml());
        // t1 and t2 take indexes 0 and 1, so the HTML item gets "2".
        assertEquals("2", items.get(2).index);

        AdData empty = AdData.fromJson(new JSONObject("{\"adGroups\": [{\"content\": {\"adInfos\": []}}]}"));
        // An empty adInfos array gives a null info list but an empty item list, while null data
        // gives null.
        assertNull(AdViewHelper.getAdInfoList(empty));
        assertTrue(AdViewHelper.getAdItems(empty).isEmpty());
        assertNull(AdViewHelper.getAdItems(null));
        assertNull(AdViewHelper.parseAdItems(null));
    }

    @Test
    public void errorJsonWalksTheCauses() throws Exception {
        AdViewHelper helper = new AdViewHelper(null);
        // The messages are joined with "|"; the innermost "4005-bad template" gives code 4005 from
        // the part before "-" and adds only "bad template".
        JSONObject json = helper.buildErrorJson(new Exception("render",
                new Exception("plain", new Exception("4005-bad template"))));
        assertEquals(4005, json.getInt("code"));
        assertEquals("render|plain|bad template", json.getString("msg"));

        // A cause without a message is added as null, and the walk goes on.
        json = helper.buildErrorJson(new Exception("render", new Exception((String) null, new Exception("first"))));
        // No cause starts with a numeric code, so the code is 40011.
        assertEquals(40011, json.getInt("code"));
        assertEquals("render|null|first", json.getString("msg"));
        // A null exception gives null rather than a JSON object.
        assertNull(helper.buildErrorJson(null));
    }
}
