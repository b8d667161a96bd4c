// Stand-in for OkSse (com.here.oksse, served from no registry): opens a server-sent-events stream
// over OkHttp on a background thread and hands each event, comment and retry time to the listener.
package com.here.oksse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

public class OkSse {

    private final OkHttpClient client;

    public OkSse() {
        this(new OkHttpClient());
    }

    public OkSse(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public ServerSentEvent newServerSentEvent(Request request, ServerSentEvent.Listener listener) {
        Stream stream = new Stream(request.newBuilder().header("Accept", "text/event-stream").build(), listener);
        stream.start();
        return stream;
    }

    private final class Stream extends Thread implements ServerSentEvent {
        private final Request request;
        private final ServerSentEvent.Listener listener;
        private volatile Call call;
        private volatile boolean closed;

        Stream(Request request, ServerSentEvent.Listener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            Response response = null;
            try {
                call = client.newCall(request);
                response = call.execute();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                listener.onOpen(this, response);
                read(response.body().source());
                if (!closed) {
                    listener.onClosed(this);
                }
            } catch (IOException e) {
                if (!closed) {
                    // The listener's answer is ignored, so the stream never reconnects and
                    // onPreRetry is never called, where OkSse retries when onRetryError returns
                    // true.
                    listener.onRetryError(this, e, response);
                }
            } finally {
                if (response != null) {
                    response.close();
                }
            }
        }

        private void read(BufferedSource source) throws IOException {
            String id = null;
            String event = null;
            StringBuilder data = new StringBuilder();
            String line;
            while (!closed && (line = source.readUtf8Line()) != null) {
                if (line.isEmpty()) {
                    if (data.length() > 0) {
                        listener.onMessage(this, id, event, data.substring(0, data.length() - 1));
                    }
                    event = null;
                    data.setLength(0);
                } else if (line.startsWith(":")) {
                    listener.onComment(this, line.substring(1).trim());
                } else {
                    int colon = line.indexOf(':');
                    String field = colon < 0 ? line : line.substring(0, colon);
                    String value = colon < 0 ? "" : line.substring(colon + 1);
                    if (value.startsWith(" ")) {
                        value = value.substring(1);
                    }
                    if ("data".equals(field)) {
                        data.append(value).append('\n');
                    } else if ("id".equals(field)) {
                        id = value;
                    } else if ("event".equals(field)) {
                        event = value;
                    } else if ("retry".equals(field)) {
                        try {
                            // The returned flag is ignored, and no later retry uses this time.
                            listener.onRetryTime(this, Long.parseLong(value));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        }

        @Override
        public void close() {
            closed = true;
            if (call != null) {
                call.cancel();
            }
        }
    }
}
