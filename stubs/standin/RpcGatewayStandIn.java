/*
 * Stands in for the RPC gateway the client's RpcService talks to (the "mobilegw.url" setting).
 * Listens on 127.0.0.1. Each POST names its operation in the Operation-Type header; the body is the
 * JSON array of the call's arguments (or one protobuf message). The operation's handler, if one is
 * registered, answers the result body with Result-Status 1000; an operation with no handler is
 * answered Result-Status 6000 "operation not served", as the client reads it. A refusal (GatewayError) may
 * carry an Alert header, how the client shows it (0 nothing, 1 toasts only, else its own messages). A protobuf operation
 * can be registered with its request class: the body is decoded and the answer encoded by the
 * client's own ProtoCoder.
 */
package standin;

import com.alipay.mobile.common.rpc.ProtoCoder;
import com.squareup.wire.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class RpcGatewayStandIn {

    public static final int RESULT_OK = 1000;
    public static final int NOT_SERVED = 6000;

    /** Answers one operation: the request body in, the result body out. */
    public interface Operation {
        byte[] handle(String contentType, byte[] body) throws GatewayError;
    }

    /** Answers one protobuf operation: the request message in, the result message out. */
    public interface PbOperation<Q extends Message, S extends Message> {
        S handle(Q request) throws GatewayError;
    }

    /** A gateway refusal with its result status, memo, optional flow-control data and how the client shows it (alert). */
    public static class GatewayError extends Exception {
        public final int status;
        public final String control;
        public final Integer alert;

        public GatewayError(int status, String memo, String control) {
            this(status, memo, control, null);
        }

        public GatewayError(int status, String memo, String control, Integer alert) {
            super(memo);
            this.status = status;
            this.control = control;
            this.alert = alert;
        }
    }

    private final Map<String, Operation> operations = new ConcurrentHashMap<String, Operation>();
    private HttpServer server;

    public void register(String operationType, Operation operation) {
        operations.put(operationType, operation);
    }

    public <Q extends Message, S extends Message> void registerPb(String operationType, final Class<Q> requestType,
                                                                  final PbOperation<Q, S> operation) {
        register(operationType, new Operation() {
            @Override
            public byte[] handle(String contentType, byte[] body) throws GatewayError {
                Q request;
                try {
                    request = ProtoCoder.decode(body, requestType);
                } catch (IOException e) {
                    throw new GatewayError(3000, "bad protobuf request: " + e.getMessage(), null);
                }
                return ProtoCoder.encode(operation.handle(request));
            }
        });
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mgw.htm", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String operationType = exchange.getRequestHeaders().getFirst("Operation-Type");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        Operation operation = operationType == null ? null : operations.get(operationType);
        byte[] result = new byte[0];
        int status = RESULT_OK;
        String memo = "ok";
        String control = null;
        Integer alert = null;
        if (operation == null) {
            status = NOT_SERVED;
            memo = "operation not served: " + operationType;
        } else {
            try {
                result = operation.handle(contentType, body);
            } catch (GatewayError e) {
                status = e.status;
                memo = e.getMessage();
                control = e.control;
                alert = e.alert;
            } catch (RuntimeException e) {
                status = 3000;
                memo = "server error: " + e;
            }
        }
        exchange.getResponseHeaders().set("Result-Status", String.valueOf(status));
        exchange.getResponseHeaders().set("Memo", memo.replaceAll("[\\r\\n]", " "));
        exchange.getResponseHeaders().set("Server-Time", String.valueOf(System.currentTimeMillis()));
        if (control != null) {
            exchange.getResponseHeaders().set("Control", control);
        }
        if (alert != null) {
            exchange.getResponseHeaders().set("Alert", String.valueOf(alert));
        }
        exchange.getResponseHeaders().set("Content-Type", contentType == null ? "application/json" : contentType);
        exchange.sendResponseHeaders(200, result.length == 0 ? -1 : result.length);
        OutputStream out = exchange.getResponseBody();
        out.write(result);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
