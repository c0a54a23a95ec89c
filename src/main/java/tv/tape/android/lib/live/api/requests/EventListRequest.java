/*
 * Sends a request whose method and headers the caller chooses, turns the reply into an EventList
 * through the shared JsonModelBuilder, and passes it to the listener in deliverResponse.
 */
package tv.tape.android.lib.live.api.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import tv.tape.android.lib.live.model.EventList;
import tv.tape.android.lib.live.parsing.JsonModelBuilder;

/**
 * Loads the event list; the HAL JSON body is parsed with JsonModelBuilder, and a body that does
 * not parse is delivered as a ParseError.
 */
public class EventListRequest extends Request<EventList> {
    private final Map<String, String> headers;
    private final Response.Listener<EventList> listener;

    /**
     * Unlike the ticket claim, the caller picks the HTTP method. The headers map is kept by
     * reference, and the retry policy is set once here.
     */
    public EventListRequest(int method, String url, Map<String, String> headers, RetryPolicy retryPolicy,
                            Response.Listener<EventList> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.headers = headers;
        this.listener = listener;
        setRetryPolicy(retryPolicy);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<EventList> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded with the charset named in Content-Type, or UTF-8 if none is named.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(JsonModelBuilder.getInstance().parseEventList(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception from decoding or from parseEventList becomes a ParseError. The tests
            // expect this for "<html>" and for the JSON array "[1, 2]".
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(EventList eventList) {
        listener.onResponse(eventList);
    }
}
