/*
 * Tests the event store behind ErrorLogger. A report is saved encoded by ANE, loaded back decoded
 * as JSON fields and then deleted, and an upload removes only the events the server took. setUp
 * clears the events left by init from both the database and the server's received list, so the
 * counts in each test start at zero.
 */
package com.jd.ad.sdk.eventstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.jd.ad.sdk.SdkTestSupport;
import com.jd.ad.sdk.report.ErrorLogger;
import com.jd.ad.sdk.utils.ANE;
import com.jd.ad.server.AdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {

    private AdServer server;
    private EventDatabase database;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        SdkTestSupport.init("app-events");
        database = ErrorLogger.getDatabase(RuntimeEnvironment.getApplication());
        // deleteEvents takes a ConcurrentLinkedQueue, so the loaded list is wrapped in one.
        database.deleteEvents(new ConcurrentLinkedQueue<>(database.loadEvents()));
        server.events.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportIsSavedEncodedLoadedDecodedAndDeleted() throws Exception {
        ErrorLogger.report("req-1", ErrorLogger.ERROR_TYPE_PLACEMENT, 20011, "placement id is null", 7);

        // A raw query skips loadEvents, so the column is read exactly as it was written.
        Cursor cursor = database.getReadableDatabase().query(EventDatabase.TABLE_NAME, null, null, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        String stored = cursor.getString(cursor.getColumnIndex(EventDatabase.EVENT_COLUMN));
        cursor.close();
        // The stored text is not JSON, because the report is saved in encoded form.
        assertFalse(stored.startsWith("{"));

        List<Event> events = database.loadEvents();
        assertEquals(1, events.size());
        // Encoding the decoded text again gives the stored value, so the same input encodes to the
        // same output.
        assertEquals(ANE.encrypt(events.get(0).getEvent()), stored);
        // The fields array keeps the report's arguments in order: index 0 is the request id, 2 the
        // code and 4 the last argument, 7.
        JSONArray fields = new JSONObject(events.get(0).getEvent()).getJSONArray("fields");
        assertEquals("req-1", fields.getString(0));
        assertEquals(20011, fields.getInt(2));
        assertEquals(7, fields.getInt(4));

        database.deleteEvents(new ConcurrentLinkedQueue<>(events));
        assertTrue(database.loadEvents().isEmpty());
    }

    @Test
    public void uploadDeletesOnlyWhatTheServerTook() {
        ErrorLogger.report(ErrorLogger.CATEGORY_RENDER, 20039, "create ad view failed");
        // An event that is not a report: the server gets only the report, and only this event
        // stays stored.
        database.saveEvent(new Event(0, "not a report"));

        ErrorLogger.upload();

        assertEquals(1, server.events.size());
        assertTrue(server.events.get(0).contains("create ad view failed"));
        List<Event> left = database.loadEvents();
        assertEquals(1, left.size());
        assertEquals("not a report", left.get(0).getEvent());
    }
}
