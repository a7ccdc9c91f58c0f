// Stand-in for the StartApp SDK's HTTP layer (com.startapp:inapp-sdk 4.x): a status code and the
// body as text.
package com.startapp.sdk.network.http;

public class HttpResponse {

    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
