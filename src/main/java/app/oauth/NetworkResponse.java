/*
 * Mutable holder for an HTTP-style result: status code, header map and body text.
 */
package app.oauth;

import java.util.Map;

public class NetworkResponse {
    public int statusCode;
    public Map headers;
    public String body;

    public NetworkResponse(int statusCode, Map headers, String body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }
}
