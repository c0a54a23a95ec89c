/*
 * Builds a POST whose body holds two form fields, then turns the reply bytes into a Ticket and
 * passes it to the listener. Volley calls parseNetworkResponse with the raw reply and later calls
 * deliverResponse with the parsed result. The headers map and retry policy are fixed at
 * construction and shared by reference with the caller.
 */
package tv.tape.android.lib.live.api.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import tv.tape.android.lib.live.model.Ticket;

/**
 * Claims a ticket code at the box office: posts the code and the API key as form fields and parses
 * the returned Ticket with Gson; a body that does not parse is delivered as a ParseError.
 */
public class ClaimTicketRequest extends Request<Ticket> {
    private final String ticketCode;
    private final String apiKey;
    private final Map<String, String> headers;
    private final Response.Listener<Ticket> listener;

    /**
     * The method is always POST. The caller's headers map is kept as given, not copied, and
     * getHeaders returns it unchanged.
     */
    public ClaimTicketRequest(String url, String ticketCode, String apiKey, Map<String, String> headers, RetryPolicy retryPolicy,
                              Response.Listener<Ticket> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.ticketCode = ticketCode;
        this.apiKey = apiKey;
        this.headers = headers;
        this.listener = listener;
        setRetryPolicy(retryPolicy);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley's default getBody URL-encodes this map as a form body, so "CODE 1" is sent as
        // ticket_code=CODE+1. The order of the pairs follows HashMap iteration.
        Map<String, String> params = new HashMap<>();
        params.put("ticket_code", ticketCode);
        params.put("api_key", apiKey);
        return params;
    }

    @Override
    protected Response<Ticket> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 used when the header
            // names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new Gson().fromJson(json, Ticket.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure lands here, from a charset name that cannot be used to JSON that does
            // not fit Ticket.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Ticket ticket) {
        listener.onResponse(ticket);
    }
}
