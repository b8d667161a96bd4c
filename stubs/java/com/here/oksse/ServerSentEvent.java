// Stand-in for OkSse (com.here.oksse, served from no registry): the server-sent-events connection
// the app opens, with the listener callbacks it implements.
package com.here.oksse;

import okhttp3.Request;
import okhttp3.Response;

public interface ServerSentEvent {

    void close();

    interface Listener {
        void onOpen(ServerSentEvent sse, Response response);

        void onMessage(ServerSentEvent sse, String id, String event, String message);

        void onComment(ServerSentEvent sse, String comment);

        boolean onRetryTime(ServerSentEvent sse, long milliseconds);

        boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response);

        void onClosed(ServerSentEvent sse);

        Request onPreRetry(ServerSentEvent sse, Request originalRequest);
    }
}
