/*
 * Stands in for the server of the shared long link (amnet) that the amnet stand-in
 * (AmnetBeanFactory) connects to (the "amnet.url" setting, tcp://127.0.0.1:port). Frames: a
 * channel byte, a 4-byte big-endian length and the bytes. A client's channel 0 frame is its
 * activation (items of key byte, length, bytes: the push registration under key 4); it is kept and
 * answered with an empty channel 0 frame. What a client posts on the push channel (4, UTF-8 JSON)
 * is kept; push(json) sends a push channel frame to every activated link.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AmnetServerStandIn {

    private final List<DataOutputStream> links = new CopyOnWriteArrayList<DataOutputStream>();
    private final List<Map<Byte, byte[]>> inits = new CopyOnWriteArrayList<Map<Byte, byte[]>>();
    private final List<String> posts = new CopyOnWriteArrayList<String>();
    private ServerSocket serverSocket;

    public int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "AmnetServerStandIn-link");
                        thread.setDaemon(true);
                        thread.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "AmnetServerStandIn");
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void serve(Socket socket) {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte channel = in.readByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (channel == 0) {
                    Map<Byte, byte[]> init = new HashMap<Byte, byte[]>();
                    DataInputStream items = new DataInputStream(new ByteArrayInputStream(data));
                    while (items.available() > 0) {
                        byte key = items.readByte();
                        byte[] value = new byte[items.readInt()];
                        items.readFully(value);
                        init.put(key, value);
                    }
                    inits.add(init);
                    links.add(out);
                    send(out, (byte) 0, new byte[0]);
                } else if (channel == 4) {
                    posts.add(new String(data, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            links.remove(out);
        }
    }

    private static void send(DataOutputStream out, byte channel, byte[] data) throws IOException {
        synchronized (out) {
            out.writeByte(channel);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    /** Sends the JSON on the push channel to every activated link. */
    public void push(String json) {
        for (DataOutputStream out : links) {
            try {
                send(out, (byte) 4, json.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                links.remove(out);
            }
        }
    }

    /** Activations received (key -> bytes), oldest first. */
    public List<Map<Byte, byte[]>> inits() {
        return inits;
    }

    /** What clients posted on the push channel, oldest first. */
    public List<String> posts() {
        return posts;
    }
}
