// Working replacement for the TV SDK's native network library: a TCP server for the phones,
// one JSON object per line in UTF-8, and a UDP port that tells phones where it is.
package com.lorletec.tv.sdk.core;

import android.util.Log;

import com.lorletec.tv.sdk.callback.ICoreEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetUtils {
    private static final String TAG = "NetUtils";

    private static volatile ICoreEvent listener;
    private static ServerSocket server;
    private static final List<Phone> phones = new CopyOnWriteArrayList<>();
    private static DatagramSocket udp;
    private static volatile JSONObject serverInfo = new JSONObject();

    public static void registerEventListener(ICoreEvent eventListener) {
        listener = eventListener;
    }

    /** Starts the phone server on ip at a free port; returns the port, or -1. */
    public static synchronized int startServer(String ip, final int maxPhones) {
        stopServer();
        final ServerSocket socket;
        try {
            socket = new ServerSocket(0, 50, InetAddress.getByName(ip));
        } catch (IOException e) {
            Log.e(TAG, "startServer " + ip + ": " + e);
            return -1;
        }
        server = socket;
        new Thread("phone-server") {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        Socket client = socket.accept();
                        if (phones.size() >= maxPhones) {
                            client.close();
                            continue;
                        }
                        Phone phone = new Phone(client);
                        phones.add(phone);
                        phone.start();
                    } catch (IOException e) {
                        // closed by stopServer
                    }
                }
            }
        }.start();
        return socket.getLocalPort();
    }

    public static synchronized void stopServer() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                Log.e(TAG, "stopServer: " + e);
            }
            server = null;
        }
        for (Phone phone : phones) {
            phones.remove(phone);
            phone.close();
        }
    }

    public static int postData(String token, String msg) {
        return send(line("post", "token", token, "data", msg));
    }

    public static int sendRequestInput(String token, String data, String defaultContent, int type, int maxLen, boolean canBr) {
        return send(line("request_input", "token", token, "data", data, "defaultContent", defaultContent,
                "type", type, "maxLen", maxLen, "canBr", canBr));
    }

    public static int operateType(String token, int type) {
        return send(line("operate", "token", token, "type", type));
    }

    public static int paySuccessNotify(String orderId) {
        return send(line("pay_success", "orderId", orderId));
    }

    public static int setServerInfo(String imei, String appkey, String brand, String model, String version,
                                    long totalmemory, long availablememory, String resolution) {
        JSONObject info = new JSONObject();
        try {
            info.put("imei", imei).put("appkey", appkey).put("brand", brand).put("model", model)
                    .put("version", version).put("totalmemory", totalmemory)
                    .put("availablememory", availablememory).put("resolution", resolution);
        } catch (JSONException e) {
            return -1;
        }
        serverInfo = info;
        return 0;
    }

    /** Opens a UDP port that answers any datagram with the server info; returns the port, or -1. */
    public static synchronized int startUdp() {
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket(0);
        } catch (IOException e) {
            Log.e(TAG, "startUdp: " + e);
            return -1;
        }
        udp = socket;
        new Thread("phone-udp") {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                        socket.receive(request);
                        ServerSocket tcp = server;
                        JSONObject answer = new JSONObject(serverInfo.toString())
                                .put("port", tcp == null ? -1 : tcp.getLocalPort());
                        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(bytes, bytes.length, request.getSocketAddress()));
                    } catch (IOException | JSONException e) {
                        // closed by stopUdp
                    }
                }
            }
        }.start();
        return socket.getLocalPort();
    }

    public static synchronized int stopUdp() {
        if (udp != null) {
            udp.close();
            udp = null;
        }
        return 0;
    }

    private static String line(String cmd, Object... fields) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            for (int i = 0; i < fields.length; i += 2) {
                json.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    /** Sends a line to every phone: 0, or -1 with no phone. */
    private static int send(String line) {
        if (phones.isEmpty()) {
            return -1;
        }
        for (Phone phone : phones) {
            phone.send(line);
        }
        return 0;
    }

    private static void dispatch(ICoreEvent event, JSONObject msg) {
        switch (msg.optString("cmd")) {
            case "login":
                event.onLogin(msg.optString("token"), msg.optString("uid"));
                break;
            case "logout":
                event.onLogout(msg.optString("token"));
                break;
            case "post":
                event.onPostData(msg.optString("data"));
                break;
            case "input":
                event.onInputResult(msg.optString("msg"), msg.optString("ext"));
                break;
            case "pay_result":
                event.onPayResult(msg.optString("userId"), msg.optString("productName"), msg.optInt("money"),
                        msg.optInt("sharePrice"), msg.optInt("productId"), msg.optString("orderId"),
                        msg.optString("puid"), msg.optString("payCallBackUrl"), msg.optInt("payresult"),
                        msg.optString("payDesc"));
                break;
            case "pay":
                event.onPay(msg.optString("tokenId"), msg.optString("userId"), msg.optString("productName"),
                        msg.optInt("sharePrice"), msg.optInt("needPrice"), msg.optInt("originPrice"),
                        msg.optString("outTradeNo"), msg.optString("notifyUrl"), msg.optString("return_param"));
                break;
            case "error":
                event.onError(msg.optString("msg"));
                break;
            case "host_boxes":
                event.onHostBoxes(msg.optString("data"));
                break;
            case "operate":
                event.onOperateType(msg.optInt("value"));
                break;
            case "request_input":
                event.onRequestInput(msg.optString("data"));
                break;
            default:
                Log.e(TAG, "unknown cmd: " + msg);
        }
    }

    /** One connected phone, read on its own thread. */
    private static class Phone extends Thread {
        private final Socket socket;
        private final String ip;

        Phone(Socket socket) {
            super("phone-" + socket.getInetAddress().getHostAddress());
            this.socket = socket;
            this.ip = socket.getInetAddress().getHostAddress();
        }

        @Override
        public void run() {
            deliver(null, 1);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String text;
                while ((text = in.readLine()) != null) {
                    try {
                        deliver(new JSONObject(text), 1);
                    } catch (JSONException e) {
                        Log.e(TAG, "not a JSON line: " + text);
                    }
                }
            } catch (IOException e) {
                // the phone went away
            }
            // a phone that stopServer took away is not reported
            if (phones.remove(this)) {
                close();
                deliver(null, 0);
            }
        }

        /** Hands a line to the listener; without one, the connection state. */
        private void deliver(JSONObject msg, int connected) {
            ICoreEvent event = listener;
            if (event == null) {
                return;
            }
            try {
                if (msg != null) {
                    dispatch(event, msg);
                } else {
                    event.onConnect(ip, connected);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "listener failed", e);
            }
        }

        synchronized void send(String line) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                Log.e(TAG, "send: " + e);
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e);
            }
        }
    }
}
