/*
 * Stands in for the long-link sync server the client's LongLinkSyncService keeps a socket to (the
 * "longlink.url" setting, tcp://127.0.0.1:port). One JSON object a line. It keeps the messages
 * published for each biz (for one user, or for every user when the user is null) until the client
 * reports them received, sends them to every link that registered the biz for that user, sends them
 * again when a link registers a biz or names its user, and acknowledges what clients send up.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

public class SyncServerStandIn {

    /** A message or command waiting to be reported received. */
    private static final class Pending {
        final JsonObject json;

        Pending(JsonObject json) {
            this.json = json;
        }

        String biz() {
            return json.get("biz").getAsString();
        }

        String userId() {
            return json.has("userId") && !json.get("userId").isJsonNull() ? json.get("userId").getAsString() : null;
        }

        String id() {
            return json.get("id").getAsString();
        }
    }

    private final class Link implements Runnable {
        final Socket socket;
        final Set<String> bizes = new CopyOnWriteArraySet<String>();
        volatile String userId;
        Writer writer;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        boolean wants(Pending pending) {
            return bizes.contains(pending.biz()) && (pending.userId() == null || pending.userId().equals(userId));
        }

        synchronized void send(JsonObject json) {
            try {
                writer.write(json.toString());
                writer.write('\n');
                writer.flush();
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
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String text;
                while ((text = reader.readLine()) != null) {
                    onLine(this, JsonParser.parseString(text).getAsJsonObject());
                }
            } catch (Exception ignored) {
            } finally {
                close();
            }
        }
    }

    private final List<Link> links = new CopyOnWriteArrayList<Link>();
    private final List<Pending> pending = new CopyOnWriteArrayList<Pending>();
    private final List<JsonObject> received = new CopyOnWriteArrayList<JsonObject>();
    private final AtomicLong ids = new AtomicLong();
    private ServerSocket serverSocket;

    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Link link = new Link(serverSocket.accept());
                        links.add(link);
                        Thread thread = new Thread(link, "SyncServerStandIn-link");
                        thread.setDaemon(true);
                        thread.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "SyncServerStandIn");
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

    /** Publishes a message for the biz (userId null: every user); answers its id. */
    public String publish(String biz, String userId, String data) {
        JsonObject json = item("msg", biz, userId);
        json.addProperty("data", data);
        json.addProperty("hasMore", false);
        return offer(json);
    }

    /** Sends a command for the biz (userId null: every user); answers its id. */
    public String command(String biz, String userId, String command, String data) {
        JsonObject json = item("cmd", biz, userId);
        json.addProperty("command", command);
        json.addProperty("data", data);
        return offer(json);
    }

    /** Ids of the messages and commands not yet reported received. */
    public List<String> unacknowledged() {
        List<String> result = new ArrayList<String>();
        for (Pending p : pending) {
            result.add(p.id());
        }
        return result;
    }

    /** Everything the clients sent up, oldest first. */
    public List<JsonObject> received() {
        return received;
    }

    private JsonObject item(String op, String biz, String userId) {
        JsonObject json = new JsonObject();
        json.addProperty("op", op);
        json.addProperty("biz", biz);
        json.addProperty("id", String.valueOf(ids.incrementAndGet()));
        if (userId != null) {
            json.addProperty("userId", userId);
        }
        return json;
    }

    private synchronized String offer(JsonObject json) {
        Pending p = new Pending(json);
        pending.add(p);
        for (Link link : links) {
            if (link.wants(p)) {
                link.send(json);
            }
        }
        return p.id();
    }

    /** What is waiting for the link's user and bizes (again after the user or a biz changed). */
    private void sendBacklog(Link link, String biz) {
        for (Pending p : pending) {
            if (link.wants(p) && (biz == null || biz.equals(p.biz()))) {
                link.send(p.json);
            }
        }
    }

    /** One at a time with offer: a message published while a link registers is sent to it once, not by both. */
    private synchronized void onLine(Link link, JsonObject json) {
        String op = json.has("op") ? json.get("op").getAsString() : "";
        if ("hello".equals(op)) {
            link.userId = json.has("userId") && !json.get("userId").isJsonNull() ? json.get("userId").getAsString() : null;
            sendBacklog(link, null);
        } else if ("reg".equals(op)) {
            link.bizes.add(json.get("biz").getAsString());
            sendBacklog(link, json.get("biz").getAsString());
        } else if ("ack".equals(op) || "cmdAck".equals(op)) {
            String id = json.get("id").getAsString();
            for (Pending p : pending) {
                if (p.id().equals(id)) {
                    pending.remove(p);
                }
            }
        } else if ("up".equals(op)) {
            received.add(json);
            JsonObject ack = new JsonObject();
            ack.addProperty("op", "upAck");
            ack.addProperty("biz", json.get("biz").getAsString());
            ack.addProperty("id", json.get("id").getAsString());
            link.send(ack);
        }
    }
}
