/*
 * Sends event-list, ticket-claim and stream-URL requests through one shared Volley queue and
 * reports each outcome to a caller's listener. setup stores the context, app name, key and version
 * in static fields, and it must run before the first getInstance, which builds the single instance
 * and installs a process-wide cookie manager. In any DebugMode other than NONE, loadEvents skips
 * the network and answers from locally built JSON or a synthetic error. fetchStreamUrl adds the
 * stored ticket's stamp to the stream URL and maps an HTTP 401 reply to the unauthorized flag.
 */
package tv.tape.android.lib.live.api;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import tv.tape.android.lib.live.api.requests.ClaimTicketRequest;
import tv.tape.android.lib.live.api.requests.EventListRequest;
import tv.tape.android.lib.live.api.requests.TapeStringRequest;
import tv.tape.android.lib.live.manager.StorageManager;
import tv.tape.android.lib.live.manager.TicketManager;
import tv.tape.android.lib.live.model.Event;
import tv.tape.android.lib.live.model.EventList;
import tv.tape.android.lib.live.model.Ticket;
import tv.tape.android.lib.live.parsing.JsonModelBuilder;
import tv.tape.android.lib.live.util.TapeLog;

public class LiveApiClient {
    private static LiveApiClient sharedInstance;

    /**
     * These are read later rather than at setup: getInstance needs context, the local JSON in
     * loadEvents uses it for the stored event id, claimTicket sends apiKey, and buildUserAgent
     * uses the name and version. Calling setup again updates them but never rebuilds an existing
     * instance or its queue.
     */
    private static Context context;
    private static String appVersion;
    private static String appName;
    private static String apiKey;

    private RequestQueue requestQueue;

    private DebugMode debugMode = DebugMode.NONE;

    /**
     * loadEvents passes a null error when it has a list, and a null list when it reports an error.
     */
    public interface EventListListener {
        void onEventsLoaded(EventList events, VolleyError error);
    }

    /**
     * A null ticket means either a null token or a failed request; the two cases are not told
     * apart.
     */
    public interface ClaimTicketListener {
        void onTicketClaimed(Ticket ticket);
    }

    /**
     * On success, url is the event's stream URL as stored, without the jwt parameter; unauthorized
     * is true only for a 401 reply.
     */
    public interface StreamUrlListener {
        void onStreamUrlReceived(String url, boolean unauthorized);
    }

    public enum DebugMode {
        NONE,
        UPCOMING,
        COUNTDOWN,
        LIVE,
        FINISHED,
        EMPTY,
        SERVER_ERROR
    }

    private LiveApiClient(Context context) {
        // Installs a cookie handler for the whole process that accepts every cookie;
        // fetchStreamUrl later reads its store.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        requestQueue = Volley.newRequestQueue(context);
    }

    public static void setup(Context context, String appName, String apiKey, String appVersion) {
        LiveApiClient.context = context;
        LiveApiClient.appVersion = appVersion;
        LiveApiClient.appName = appName;
        LiveApiClient.apiKey = apiKey;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; it throws when setup
     * has not supplied a context.
     */
    public static synchronized LiveApiClient getInstance() {
        if (sharedInstance == null) {
            if (context == null) {
                throw new RuntimeException("Must provide a context to instantiate ApiClient. Make sure to call ApiClient.setup(context) before accessing the shared instance");
            }

            sharedInstance = new LiveApiClient(context);
        }
        return sharedInstance;
    }

    /**
     * Read at the start of each loadEvents call; no other method consults it.
     */
    public void setDebugMode(DebugMode mode) {
        debugMode = mode;
    }

    public void loadEvents(final EventListListener listener) {
        String responseText = null;
        boolean localResponse = false;
        // Formats times in the device's default zone followed by a numeric offset, so 14:05 at
        // UTC+1 prints as ...T14:05:00+0100.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").withZone(DateTimeZone.getDefault()).withLocale(Locale.getDefault());
        String starts_at = "null";
        String ends_at = "null";

        // NONE has no case here, so localResponse stays false and the call takes the network
        // branch.
        switch (debugMode) {
            case UPCOMING:
                // UPCOMING: the event starts three days from now and lasts two hours.
                DateTime starts = DateTime.now().plusDays(3);
                DateTime ends = DateTime.now().plusDays(3).plusHours(2);
                starts_at = fmt.print(starts);
                ends_at = fmt.print(ends);
                localResponse = true;
                break;
            case COUNTDOWN:
                // COUNTDOWN: the start is three minutes away and the end two hours away, so the
                // event lasts 1 h 57 min.
                starts = DateTime.now().plusMinutes(3);
                ends = DateTime.now().plusHours(2);
                starts_at = fmt.print(starts);
                ends_at = fmt.print(ends);
                localResponse = true;
                break;
            case LIVE:
                // LIVE: the event started ten minutes ago, so the current time falls inside its
                // window.
                starts = DateTime.now().minusMinutes(10);
                ends = DateTime.now().plusHours(2);
                starts_at = fmt.print(starts);
                ends_at = fmt.print(ends);
                localResponse = true;
                break;
            case FINISHED:
                // FINISHED: the end is computed from the start, 3 h ago plus 2 h 30, so the event
                // ended 30 minutes ago.
                starts = DateTime.now().minusHours(3);
                ends = starts.plusHours(2).plusMinutes(30);
                starts_at = fmt.print(starts);
                ends_at = fmt.print(ends);
                localResponse = true;
                break;
            case EMPTY:
                responseText = "{ \"_embedded\": { \"rel:events\": null } } ";
                localResponse = true;
                break;
            case SERVER_ERROR:
                // Returns before both the local and network branches, so no request is queued and
                // the error carries no network response.
                if (listener != null) listener.onEventsLoaded(null, new VolleyError());
                return;
        }

        if (localResponse) {
            if (responseText == null) {
                // Only the four time modes reach this template, so starts_at and ends_at always
                // hold formatted times here. The event id comes from StorageManager using the
                // stored context.
                responseText = "{ \"_embedded\": { \"rel:events\": [ { \"id\": " + StorageManager.getInstance().getEventId(context) + ", \"name\": \"Radiohead\", \"description\": \"Adi Ulmansky ist S\u00e4ngerin, Produzentin und Rapperin zugleich und wird als eine der meistgefeierten Acts 2014 gehandelt. Nicht nur deswegen haben wir euch die charmante Dame aus Tel Aviv im Zuge des Reeperbahn Festivals auf\u2019s Dach geholt. Ihr Sound ist eine bunte Mischung aus Elektro, R\u2019n\u2019B und Rap und ihre weiche Stimme sorgt f\u00fcr das besondere Etwas.\", \"stream_url\": \"https://stream.livestream.example/index.m3u8\", \"cover_image_template\": \"https://images.livestream.example/080f/video_image/image/080f90d5-a5f9-4b6a-8c8d-b59be220434f?ixlib=rb-0.3.5&fit=crop&crop=faces&auto=format&fm=jpg&trim=auto&s=6f521a72a5da4e02d606cc6cd960e095{&w,h}\", \"starts_at\": \"" + starts_at + "\", \"ends_at\": \"" + ends_at + "\", \"appearance\": { \"text\": { \"primary\": \"#2E2F46\", \"secondary\": \"#5F5F68\", \"highlight\": \"#FFFFFF\" }, \"background\": { \"primary\": \"#ABAB9E\", \"secondary\": \"#BABAB1\", \"highlight\": \"#4E94B7\" } }, \"_links\": { \"self\": { \"href\": \"/2\" }, \"purchase_url\": { \"href\": \"https://live.livestream.example/tickets/purchase?event_id=2\" } } } ] } } ";
            }

            try {
                // The listener is called before loadEvents returns, whereas the network branch
                // answers later through Volley.
                EventList list = JsonModelBuilder.getInstance().parseEventList(responseText);
                if (listener != null) {
                    listener.onEventsLoaded(list, null);
                }
            } catch (Exception e) {
                // Any parse failure is reported as a bare VolleyError, so the listener cannot see
                // the cause.
                TapeLog.logException("Json parsing failed", e);
                if (listener != null) {
                    listener.onEventsLoaded(null, new VolleyError());
                }
            }
        } else {
            String url = apiUrl("https://events.livestream.example/events");
            EventListRequest request = new EventListRequest(Request.Method.GET, url, getHeaders(), getRetryPolicy(), new Response.Listener<EventList>() {
                @Override
                public void onResponse(EventList eventList) {
                    if (listener != null) {
                        listener.onEventsLoaded(eventList, null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (listener != null) {
                        listener.onEventsLoaded(null, volleyError);
                    }
                }
            });

            requestQueue.add(request);
        }
    }

    public void claimTicket(final String ticketToken, final ClaimTicketListener listener) {
        // A null token gets an immediate answer with a null ticket, and nothing is sent.
        if (ticketToken == null) {
            if (listener != null) {
                listener.onTicketClaimed(null);
            }
            return;
        }

        String url = apiUrl("https://boxoffice.livestream.example/boxoffice/present");
        // The token and the static apiKey travel in the request; the headers and retry policy are
        // the same as for every other call here.
        ClaimTicketRequest request = new ClaimTicketRequest(url, ticketToken, apiKey, getHeaders(), getRetryPolicy(), new Response.Listener<Ticket>() {
            @Override
            public void onResponse(Ticket ticket) {
                TapeLog.logInfo("Request to claim ticket api successful. Response: " + ticket);

                if (listener != null) {
                    listener.onTicketClaimed(ticket);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every failure, whatever its status, is turned into a null ticket.
                TapeLog.logError("Claim ticket request failed. Response: " + volleyError);
                if (listener != null) {
                    listener.onTicketClaimed(null);
                }
            }
        });

        requestQueue.add(request);
    }

    public void fetchStreamUrl(final Event event, final StreamUrlListener listener) {
        // A null event gets an answer with no URL and unauthorized false, without any request.
        if (event == null) {
            if (listener != null) {
                listener.onStreamUrlReceived(null, false);
            }
            return;
        }

        // Kept unchanged for the success callback; only the request URL gets the jwt parameter.
        final String eventUrl = event.getStreamUrl();
        Uri.Builder builder = null;
        Uri uri = null;

        try {
            uri = Uri.parse(eventUrl);
            builder = uri.buildUpon();
            // With no stored ticket for this event, the URL is requested without a jwt parameter.
            if (TicketManager.getInstance().findTicket(event) != null) {
                builder.appendQueryParameter("jwt", URLEncoder.encode(TicketManager.getInstance().findTicket(event).getStamp(), "UTF-8"));
            }

            uri = builder.build();
        } catch (Exception e) {
            TapeLog.logException("Cannot build uri", e);
        }

        String url = uri != null ? uri.toString() : "";
        TapeLog.logInfo("Sending jwt request to streaming url: " + eventUrl);
        TapeStringRequest request = new TapeStringRequest(Request.Method.GET, url, getHeaders(), getRetryPolicy(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TapeLog.logInfo("Get request to streaming url successful. Response: " + response);
                // The cast relies on the default handler being the CookieManager set by the
                // constructor; this block only logs the cookie count.
                if (CookieManager.getDefault() != null && ((CookieManager) CookieManager.getDefault()).getCookieStore() != null) {
                    TapeLog.logInfo("Cookies: " + ((CookieManager) CookieManager.getDefault()).getCookieStore().getCookies().size());
                }

                if (listener != null) {
                    listener.onStreamUrlReceived(eventUrl, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                TapeLog.logError("Get request to streaming url failed. Response: " + volleyError);
                // Only a reply with status 401 sets requiresTicket; timeouts and other failures
                // without a response report false.
                boolean requiresTicket = volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401;

                if (listener != null) {
                    listener.onStreamUrlReceived(null, requiresTicket);
                }
            }
        });

        requestQueue.add(request);
    }

    /**
     * Builds a new map on each call, so a caller may change it without affecting other requests.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();

        headers.put("Accept", "application/json");
        headers.put("User-agent", buildUserAgent());

        return headers;
    }

    /**
     * The system property live.api.url (such as http://127.0.0.1:8080) points the events and
     * box-office requests at another server: it replaces the scheme and host of the given URL.
     */
    private static String apiUrl(String url) {
        // Only the path of the given URL survives and its query is dropped, so the events URL
        // becomes the property value followed by /events.
        String base = System.getProperty("live.api.url");
        return base == null ? url : base + Uri.parse(url).getPath();
    }

    public RetryPolicy getRetryPolicy() {
        // Sets a 15 s first timeout and one retry. Volley adds the timeout times the multiplier
        // before each retry, so with 1.0 the retry waits up to 30 s.
        return new DefaultRetryPolicy(15000, 1, 1.0F);
    }

    private String buildUserAgent() {
        // Produces name/version (brand manufacturer model; VM name/version; OS name;
        // Android/release/SDK level); a null name or version from setup appears as the text null.
        StringBuilder builder = new StringBuilder()
                .append(appName)
                .append("/")
                .append(appVersion)
                .append(" (")
                .append(Build.BRAND).append(" ")
                .append(Build.MANUFACTURER).append(" ")
                .append(Build.MODEL).append("; ")
                .append(System.getProperty("java.vm.name")).append("/").append(System.getProperty("java.vm.version")).append("; ")
                .append(System.getProperty("os.name")).append("; ")
                .append("Android/").append(Build.VERSION.RELEASE).append("/").append(Build.VERSION.SDK_INT)
                .append(")");

        return builder.toString();
    }
}
