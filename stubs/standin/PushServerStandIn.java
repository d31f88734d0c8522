/*
 * Stands in for the push server the push client's socket link connects to (the "push.url"
 * setting, tcp://127.0.0.1:port). Frames as the client writes them (PacketHdrVer3): byte 0 =
 * version << 4 | type, byte 1 = zip << 7 | encrypt << 6 | ack << 5 | header version << 4, then for
 * every type but the heartbeat (3) the 4-byte big-endian body length, 8 reserved bytes (version 3)
 * and the UTF-8 body. It answers a registration (type 0, JSON with userId) with a type 0 packet,
 * a heartbeat request (type 3, zip 0) with a heartbeat response (zip 1), keeps the notifications
 * published for a user (or everyone) until the client acknowledges them (type 4, zip 1, {"k"}),
 * and sends them (type 4, zip 0, one JSON object) to each registered link of that user. On request
 * it sends a reconnect command (type 2), a heartbeat request, the server config (type 14) or a
 * batch of notifications (type 8, a JSON array, not acknowledged).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServerStandIn {

    public static final int PORT = 18085;
    private static PushServerStandIn shared;

    private final class Link implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        volatile String userId;
        volatile boolean registered;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(int type, int zip, String body) {
            try {
                byte[] data = body.getBytes(StandardCharsets.UTF_8);
                out.writeByte((3 << 4) | type);
                out.writeByte((zip << 7) | (1 << 4));
                if (type != 3) {
                    out.writeInt(data.length);
                    out.write(new byte[8]);
                    out.write(data);
                }
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            links.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int b0 = in.readUnsignedByte();
                    int b1 = in.readUnsignedByte();
                    int version = b0 >> 4;
                    int type = b0 & 0x0F;
                    int zip = (b1 >> 7) & 1;
                    String body = "";
                    if (type != 3) {
                        int length = in.readInt();
                        if (version == 3) {
                            in.readFully(new byte[8]);
                        }
                        byte[] data = new byte[length];
                        in.readFully(data);
                        body = new String(data, StandardCharsets.UTF_8);
                    }
                    onPacket(this, type, zip, body);
                }
            } catch (Exception ignored) {
            } finally {
                close();
            }
        }
    }

    private final List<Link> links = new CopyOnWriteArrayList<Link>();
    private final List<JsonObject> pending = new CopyOnWriteArrayList<JsonObject>();
    private final List<JsonObject> registrations = new CopyOnWriteArrayList<JsonObject>();
    private final List<JsonObject> acks = new CopyOnWriteArrayList<JsonObject>();
    private final AtomicInteger heartbeats = new AtomicInteger();
    private ServerSocket serverSocket;

    /** Starts the shared stand-in (port 18085, or a free one) and points "push.url" at it. */
    public static synchronized PushServerStandIn startShared() throws IOException {
        if (shared == null) {
            PushServerStandIn server = new PushServerStandIn();
            int port;
            try {
                port = server.start(PORT);
            } catch (BindException e) {
                port = server.start(0);
            }
            System.setProperty("push.url", "tcp://127.0.0.1:" + port);
            shared = server;
        }
        return shared;
    }

    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Link link = new Link(serverSocket.accept());
                        links.add(link);
                        Thread thread = new Thread(link, "PushServerStandIn-link");
                        thread.setDaemon(true);
                        thread.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "PushServerStandIn");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
        for (Link link : links) {
            link.close();
        }
    }

    /** Publishes a notification (a JSON object with its key "k") for the user, or everyone when null. */
    public synchronized void publish(String userId, JsonObject notification) {
        JsonObject item = notification.deepCopy();
        if (userId != null) {
            item.addProperty("userId", userId);
        }
        pending.add(item);
        for (Link link : links) {
            if (wants(link, item)) {
                link.send(4, 0, item.toString());
            }
        }
    }

    /** Sends the notifications as one batch (type 8, a JSON array) on every registered link. */
    public void publishBatch(JsonArray notifications) {
        for (Link link : links) {
            if (link.registered) {
                link.send(8, 0, notifications.toString());
            }
        }
    }

    /** Asks every registered link to reconnect (type 2, {"c": code}). */
    public void reconnect(int code) {
        for (Link link : links) {
            if (link.registered) {
                link.send(2, 0, "{\"c\":" + code + "}");
            }
        }
    }

    /** Sends the server config (type 14, {"ServerCfg": the config as a JSON string}) on every registered link. */
    public void config(JsonObject serverCfg) {
        JsonObject body = new JsonObject();
        body.addProperty("ServerCfg", serverCfg.toString());
        for (Link link : links) {
            if (link.registered) {
                link.send(14, 0, body.toString());
            }
        }
    }

    /** Sends a heartbeat request (type 3, zip 0) on every registered link. */
    public void heartbeat() {
        for (Link link : links) {
            if (link.registered) {
                link.send(3, 0, "");
            }
        }
    }

    /** Registrations received, oldest first. */
    public List<JsonObject> registrations() {
        return registrations;
    }

    /** Acknowledgements received, oldest first. */
    public List<JsonObject> acks() {
        return acks;
    }

    /** Heartbeat requests and responses received from clients. */
    public int heartbeats() {
        return heartbeats.get();
    }

    private boolean wants(Link link, JsonObject item) {
        if (!link.registered) {
            return false;
        }
        String userId = item.has("userId") ? item.get("userId").getAsString() : "";
        return userId.length() == 0 || userId.equals(link.userId);
    }

    private synchronized void onPacket(Link link, int type, int zip, String body) {
        if (type == 0) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            registrations.add(json);
            link.userId = json.has("userId") ? json.get("userId").getAsString() : "";
            link.registered = true;
            link.send(0, 1, "{\"result\":\"ok\"}");
            for (JsonObject item : pending) {
                if (wants(link, item)) {
                    link.send(4, 0, item.toString());
                }
            }
        } else if (type == 3) {
            heartbeats.incrementAndGet();
            if (zip == 0) {
                link.send(3, 1, "");
            }
        } else if (type == 4 && zip == 1) {
            JsonObject ack = JsonParser.parseString(body).getAsJsonObject();
            acks.add(ack);
            String key = ack.has("k") ? ack.get("k").getAsString() : "";
            for (JsonObject item : pending) {
                if (item.has("k") && item.get("k").getAsString().equals(key)) {
                    pending.remove(item);
                }
            }
        }
    }
}
