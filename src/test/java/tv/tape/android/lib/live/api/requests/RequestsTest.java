/*
 * Calls parseNetworkResponse directly on hand-built NetworkResponse bodies, with no request queue.
 * It checks headers and retry policy by identity and the form body by exact text. The last two
 * tests cover the static helpers DeepLinkParser and UriHelper.
 */
package tv.tape.android.lib.live.api.requests;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import tv.tape.android.lib.live.model.Event;
import tv.tape.android.lib.live.model.EventList;
import tv.tape.android.lib.live.model.Ticket;
import tv.tape.android.lib.live.parsing.DeepLinkParser;
import tv.tape.android.lib.live.util.UriHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The Volley requests, the HAL parsing under them, deep links and image URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    private static final Map<String, String> HEADERS = Collections.singletonMap("Accept", "application/json");
    /**
     * A 15000 ms timeout, one retry and a backoff multiplier of 1.0. Only the object's identity is
     * checked.
     */
    private static final DefaultRetryPolicy RETRY = new DefaultRetryPolicy(15000, 1, 1.0F);

    /**
     * This constructor supplies no Content-Type header, so parsing falls back to UTF-8.
     */
    private static NetworkResponse body(String json) {
        return new NetworkResponse(json.getBytes(StandardCharsets.UTF_8));
    }

    private static EventListRequest eventListRequest() {
        // Null listeners are enough here, because no test delivers a response.
        return new EventListRequest(Request.Method.GET, "http://localhost/events", HEADERS, RETRY, null, null);
    }

    @Test
    public void eventListParsesHalEventsLinksAndColours() throws Exception {
        EventListRequest request = eventListRequest();
        assertSame(HEADERS, request.getHeaders());
        assertSame(RETRY, request.getRetryPolicy());

        // Two events: the first has a numeric id, text colours under appearance and a purchase
        // link under _links; the second has only a string id.
        Response<EventList> response = request.parseNetworkResponse(body("{\"_embedded\": {\"rel:events\": [{\"id\": 3, \"name\": \"A\","
                + " \"appearance\": {\"text\": {\"primary\": \"#010203\", \"highlight\": \"#040506\"}},"
                + " \"_links\": {\"purchase_url\": {\"href\": \"https://shop.example/3\"}}}, {\"id\": \"4\"}]}}"));
        Event event = response.result.getEvents().get(0);
        assertEquals(2, response.result.getEvents().size());
        // The numeric id 3 is read back as the string "3".
        assertEquals("3", event.getId());
        assertEquals("https://shop.example/3", event.getPurchaseUrl());
        // primary maps to the first text colour and highlight to the third. Colours that are
        // absent stay null.
        assertEquals("#010203", event.getTextColorFirst());
        assertNull(event.getTextColorSecond());
        assertEquals("#040506", event.getTextColorThird());
        assertNull(event.getBackgroundColorFirst());

        // A null events array gives an empty list, not null.
        assertTrue(request.parseNetworkResponse(body("{\"_embedded\": {\"rel:events\": null}}")).result.getEvents().isEmpty());
    }

    @Test
    public void bodiesThatDoNotParseAreParseErrors() {
        // Neither HTML nor a top-level JSON array is accepted.
        assertTrue(eventListRequest().parseNetworkResponse(body("<html>")).error instanceof ParseError);
        assertTrue(eventListRequest().parseNetworkResponse(body("[1, 2]")).error instanceof ParseError);
        ClaimTicketRequest claim = new ClaimTicketRequest("http://localhost/claim", "CODE", "key", HEADERS, RETRY, null, null);
        // Truncated JSON also fails for the Gson-based ticket claim.
        assertTrue(claim.parseNetworkResponse(body("{\"stamp\": [")).error instanceof ParseError);
    }

    @Test
    public void claimPostsCodeAndKeyAndParsesTheTicket() throws Exception {
        ClaimTicketRequest claim = new ClaimTicketRequest("http://localhost/claim", "CODE 1", "key", HEADERS, RETRY, null, null);
        assertEquals(Request.Method.POST, claim.getMethod());
        assertSame(HEADERS, claim.getHeaders());
        assertSame(RETRY, claim.getRetryPolicy());
        // The space in "CODE 1" becomes "+" and each pair ends with "&". This pair order is what
        // HashMap iteration gives here.
        assertEquals("api_key=key&ticket_code=CODE+1&", new String(claim.getBody(), StandardCharsets.UTF_8));

        // The snake-case keys in the reply are read back through getTicketCode, getStamp and
        // getEventId.
        Ticket ticket = claim.parseNetworkResponse(body("{\"ticket_code\": \"CODE 1\", \"stamp\": \"s.t.p\", \"event_id\": \"7\"}")).result;
        assertEquals("CODE 1", ticket.getTicketCode());
        assertEquals("s.t.p", ticket.getStamp());
        assertEquals("7", ticket.getEventId());

        TapeStringRequest stream = new TapeStringRequest(Request.Method.GET, "http://localhost/s", HEADERS, RETRY, null, null);
        assertSame(HEADERS, stream.getHeaders());
        assertSame(RETRY, stream.getRetryPolicy());
    }

    @Test
    public void deepLinksNeedTheTicketsHostAndACode() {
        // A code is returned only for the host tickets with a path. No path, another host or a
        // null Uri each give null.
        assertEquals("ABC", DeepLinkParser.getTicketId(android.net.Uri.parse("liveconcert://tickets/ABC")));
        assertNull(DeepLinkParser.getTicketId(android.net.Uri.parse("liveconcert://tickets")));
        assertNull(DeepLinkParser.getTicketId(android.net.Uri.parse("liveconcert://events/ABC")));
        assertNull(DeepLinkParser.getTicketId(null));
    }

    @Test
    public void imageUrlsFillTheTemplateOrAreNull() {
        // {&w,h} expands to &w=300&h=200 after the existing query. {?blur} starts a new query with
        // blur=100, and the 1 by 1 size is unused because that template has no w or h.
        assertEquals("https://img.example/a.jpg?fit=crop&w=300&h=200", UriHelper.buildImageUrl("https://img.example/a.jpg?fit=crop{&w,h}", 300, 200, 0));
        assertEquals("https://img.example/a.jpg?blur=100", UriHelper.buildImageUrl("https://img.example/a.jpg{?blur}", 1, 1, 100));
        // An unclosed brace makes the template unusable, so the result is null.
        assertNull(UriHelper.buildImageUrl("https://img.example/{w", 1, 1, 0));
    }
}
