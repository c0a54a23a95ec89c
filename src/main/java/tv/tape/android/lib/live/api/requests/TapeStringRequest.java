package tv.tape.android.lib.live.api.requests;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A string request that sends the given headers and retry policy and hands on the body.
 */
public class TapeStringRequest extends StringRequest {
    private final Map<String, String> headers;

    public TapeStringRequest(int method, String url, Map<String, String> headers, RetryPolicy retryPolicy,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.headers = headers;
        setRetryPolicy(retryPolicy);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
