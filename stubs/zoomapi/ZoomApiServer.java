// Stand-in for the Zoom web API (not served by any registry) that PartyPlannerFragment.setZoomMeeting posts to:
// a small HTTP server on 127.0.0.1. Each POST to /v1/meeting/create makes a new meeting and answers JSON with its
// new numeric "id" and its "join_url". Point PartyPlannerConfig.zoomApiEndpoint at "http://127.0.0.1:" + the port
// that start returns.
package zoomapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ZoomApiServer {

    private static final long FIRST_MEETING_ID = 100000001L;

    private HttpServer server;
    private long nextMeetingId = FIRST_MEETING_ID;

    /**
     * Starts listening on 127.0.0.1 at the given port (0 picks a free one) and returns the port bound.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/meeting/create", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "{\"message\":\"POST only\"}");
                    return;
                }
                long meetingId;
                synchronized (ZoomApiServer.this) {
                    meetingId = nextMeetingId++;
                }
                String joinUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/j/" + meetingId;
                send(exchange, 200, "{\"id\":" + meetingId + ",\"join_url\":\"" + joinUrl + "\"}");
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
