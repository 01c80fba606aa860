/*
 * Stores SDK reports as rows in a local event database and later sends them to the server in one
 * batch, deleting only the rows the server names in its answer. report builds a JSON body holding
 * a timestamp and a field array, then saves it as an Event; reportInitTime is one caller of it.
 * upload reads all stored events, posts them as an id/event array, and removes the acknowledged
 * ones.
 */
package com.jd.ad.sdk.report;

import android.content.Context;

import com.jd.ad.sdk.constants.AdConstants;
import com.jd.ad.sdk.eventstore.Event;
import com.jd.ad.sdk.eventstore.EventDatabase;
import com.jd.ad.sdk.util.JsonUtils;
import com.jd.ad.sdk.utils.AdLog;
import com.jd.ad.sdk.utils.AppContext;
import com.jd.ad.sdk.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * SDK事件上报：每条上报存为一条 Event，之后批量上传，服务端收下的从库中删除。
 */
public class ErrorLogger {

    public static final String DB_NAME = "jad_events.db";
    public static final int DB_VERSION = 1;

    public static final String ERROR_TYPE_PLACEMENT = "placement";
    public static final String ERROR_TYPE_REQUEST = "request";
    public static final String CATEGORY_LOAD = "load";
    public static final String CATEGORY_RENDER = "render";
    public static final String CATEGORY_INIT = "init";
    public static final String CATEGORY_CRASH = "crash";
    public static final String ERROR_EVENT = "error";
    public static final String LOAD_EVENT = "load";
    public static final String TAG = "event_db";
    public static final String ERROR_TAG = "error";
    public static final String ERROR_TYPE = "link";
    public static final String ERROR_SUB_TYPE = "open_browser";
    public static final String DYNAMIC_RENDER_CATEGORY = "dynamic_render";
    public static final String DYNAMIC_RENDER_EVENT = "render_init";

    /**
     * Every report and upload comes through here, so both use the same database file name and
     * version.
     */
    public static EventDatabase getDatabase(Context context) {
        return EventDatabase.getInstance(context, DB_NAME, DB_VERSION);
    }

    /**
     * Saves one report: its fields in the order given, with the time it was made. Numbers stay
     * numbers, anything else is stored as text. Before init there is no database, so the report
     * is only logged.
     */
    public static void report(Object... fields) {
        JSONArray values = new JSONArray();
        for (Object field : fields) {
            // Number values keep their JSON numeric type, and every other value becomes text
            // through String.valueOf, so a null field is stored as "null". For example,
            // report("init", "1.0", 35L) stores ["init","1.0",35].
            values.put(field instanceof Number ? field : String.valueOf(field));
        }
        JSONObject body = new JSONObject();
        // The time is taken when the report is made, not when it is uploaded.
        JsonUtils.put(body, "time", System.currentTimeMillis());
        JsonUtils.put(body, "fields", values);
        AdLog.debug("[event] report " + body);
        Context context = AppContext.getContext();
        // Without a context no database can be opened, so the report is dropped after the debug
        // line.
        if (context != null) {
            // upload later matches events by getId, so the server must echo the ids that
            // loadEvents hands back.
            getDatabase(context).saveEvent(new Event(0, body.toString()));
        }
    }

    public static void reportInitTime(long cost) {
        // cost is a long, so it stays a number in the stored array.
        report(CATEGORY_INIT, AdConstants.SDK_VERSION, cost);
    }

    /**
     * Sends every stored event to the server and deletes those whose ids it answers with. Blocks;
     * call it off the main thread.
     */
    public static void upload() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        EventDatabase database = getDatabase(context);
        List<Event> events = database.loadEvents();
        // With nothing stored, no request is made.
        if (events.isEmpty()) {
            return;
        }
        // Each item carries its stored id, so the server can name it in the "ids" array of its
        // answer.
        JSONArray batch = new JSONArray();
        for (Event event : events) {
            JSONObject item = new JSONObject();
            JsonUtils.put(item, "id", event.getId());
            JsonUtils.put(item, "event", event.getEvent());
            batch.put(item);
        }
        try {
            // The body is not null, so this is a POST. A non-2xx status throws into the catch
            // below and leaves every event stored for a later upload.
            String answer = HttpUtils.request(AdConstants.SERVER_URL + "/events", batch.toString());
            // The answer must be a JSON object with an "ids" array. A non-JSON answer or a missing
            // key also throws, so nothing is deleted.
            JSONArray taken = new JSONObject(answer).getJSONArray("ids");
            Set<Integer> takenIds = new HashSet<>();
            for (int i = 0; i < taken.length(); i++) {
                takenIds.add(taken.getInt(i));
            }
            // Only events from this batch whose ids appear in the answer are collected, and ids
            // that were never sent are ignored. For example, if events 1, 2 and 3 are sent and the
            // answer is [2,3,9], rows 2 and 3 are deleted.
            ConcurrentLinkedQueue<Event> sent = new ConcurrentLinkedQueue<>();
            for (Event event : events) {
                if (takenIds.contains(event.getId())) {
                    sent.add(event);
                }
            }
            database.deleteEvents(sent);
            AdLog.debug("[event] uploaded " + sent.size() + " of " + events.size());
        } catch (Exception e) {
            AdLog.error("[event] upload failed: " + e.getMessage());
        }
    }
}
