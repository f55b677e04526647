/*
 * Stand-in for the remote speech recognition server that the speech kit connects to (a host that
 * can't be had here). It listens on this machine's loopback and speaks the client's wire protocol
 * (com.ixnotec.dispatch.Sender and Connection): frames of [type byte][version byte][code short]
 * [length int][payload]. It answers the handshake (3, 256) with a session (3, 257) and a 16-byte
 * session key, reads a query (2585) and the whole audio stream that it names (512 ... 1024), then
 * answers the final result (2582) with the hypotheses and confidences that it was started with, or
 * the error frame (2584, NO_AUDIO) when the stream holds no audio (no sample other than zero). A
 * cancel (2602) is acknowledged with 2577. It recognizes nothing: what it returns is what the
 * tester says was spoken.
 *
 *   SpeechServer PORT "text=confidence" ...
 */
package com.ixnotec.server;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SpeechServer implements Runnable, Closeable {
    public static final short NO_AUDIO = 400;

    private final ServerSocket server;
    private final String[] texts;
    private final int[] confidences;

    /** Port 0 takes a free one (see getPort). */
    public SpeechServer(int port, String[] texts, int[] confidences) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.texts = texts;
        this.confidences = confidences;
        Thread thread = new Thread(this, "SpeechServer");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws IOException {
        String[] texts = new String[args.length - 1];
        int[] confidences = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            int eq = args[i + 1].lastIndexOf('=');
            texts[i] = args[i + 1].substring(0, eq);
            confidences[i] = Integer.parseInt(args[i + 1].substring(eq + 1));
        }
        System.out.println("speech server on port " + new SpeechServer(Integer.parseInt(args[0]), texts, confidences).getPort());
        System.in.read();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        try {
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket), "SpeechServer client").start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            Map<Integer, Integer> queries = new HashMap<>(); // stream id -> query id
            Set<Integer> voiced = new HashSet<>(); // streams that held audio
            while (true) {
                byte type = in.readByte();
                in.readByte();
                short code = in.readShort();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                ByteBuffer p = ByteBuffer.wrap(payload);
                if (type == 3 && code == 256) {
                    send(out, 3, 257, key);
                } else if (type == 2 && code == 2585) { // [key][id][query id][length][query]
                    JSONObject query = new JSONObject(new String(payload, 25, p.getInt(21), StandardCharsets.UTF_8));
                    queries.put(query.getInt("stream"), p.getInt(17));
                } else if (type == 2 && code == 2602) { // [key][query id]
                    int id = p.getInt(16);
                    queries.values().remove(id);
                    send(out, 2, 2577, reply(key, id, 0, new byte[0]));
                } else if (type == 1 && code == 512) { // [stream id][length][audio]
                    int stream = p.getInt(0);
                    for (int i = 8; i < 8 + p.getInt(4); i++) {
                        if (payload[i] != 0) {
                            voiced.add(stream);
                            break;
                        }
                    }
                } else if (type == 1 && code == 1024) { // [stream id]
                    Integer id = queries.remove(p.getInt(0));
                    if (id == null) {
                        continue;
                    }
                    if (voiced.remove(p.getInt(0))) {
                        JSONObject result = new JSONObject();
                        result.put("transcriptions", new JSONArray(Arrays.asList(texts)));
                        result.put("confidences", new JSONArray(confidences));
                        send(out, 2, 2582, reply(key, id, 200, result.toString().getBytes(StandardCharsets.UTF_8)));
                    } else {
                        send(out, 2, 2584, reply(key, id, NO_AUDIO, "No audio".getBytes(StandardCharsets.UTF_8)));
                    }
                }
            }
        } catch (Exception e) {
            // the client closed, or sent what this can't read
        }
    }

    // [key][0][query id][status][length][data]
    private static byte[] reply(byte[] key, int id, int status, byte[] data) {
        return ByteBuffer.allocate(27 + data.length).put(key).put((byte) 0).putInt(id).putShort((short) status)
                .putInt(data.length).put(data).array();
    }

    private static void send(DataOutputStream out, int type, int code, byte[] payload) throws IOException {
        out.writeByte(type);
        out.writeByte(34);
        out.writeShort(code);
        out.writeInt(payload.length);
        out.write(payload);
        out.flush();
    }
}
