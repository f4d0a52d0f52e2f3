package settopbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.garrator.stb.Endpoints;

/**
 * Stand-in for a set-top box (a device, which cannot be had here): a small HTTP server on one
 * address, port 8080, answering each path of net.garrator.stb.Endpoints from its own state
 * (locations, the channel tuned at each location, keys pressed, a guide derived from the channel
 * asked for), and able to announce itself with an SSDP NOTIFY from that address.
 * Alone: java -cp target/classes settopbox.SetTopBox 127.0.0.2
 */
public class SetTopBox {
    public static final int PORT = 8080;
    private final InetAddress address;
    private HttpServer server;

    /** Location name to client address; "0" is the box's own screen. Empty: no locations sent. */
    public final Map<String, String> locations = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Keys pressed, as "key" or "key@clientAddr", in order. */
    public final List<String> keysPressed = Collections.synchronizedList(new ArrayList<String>());
    /** Every request's path and query, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Integer> tuned = Collections.synchronizedMap(new HashMap<String, Integer>());
    private final Map<String, Integer> failures = Collections.synchronizedMap(new HashMap<String, Integer>());
    public volatile int signalStrength = 0x4f;

    public SetTopBox(String address) throws IOException {
        this.address = InetAddress.getByName(address);
        locations.put("Living Room", "0");
        locations.put("Bedroom", "8C3A0B1C2D3E");
    }

    public SetTopBox start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, PORT), 50);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** From now on the path answers with this status code alone. */
    public void failWith(String path, int code) {
        failures.put(path, code);
    }

    public int getTuned(String clientAddr) {
        Integer major = tuned.get(clientAddr == null ? "0" : clientAddr);
        return major == null ? 2 : major;
    }

    /** Sends one SSDP NOTIFY for a media server from this box's address. */
    public void notifyPresence() throws IOException {
        String host = address.getHostAddress();
        String notify = "NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nCACHE-CONTROL: max-age=1800\r\n"
                + "LOCATION: http://" + host + ":" + PORT + "/\r\nNT: urn:schemas-upnp-org:device:MediaServer:1\r\n"
                + "NTS: ssdp:alive\r\nSERVER: Linux UPnP/1.0 SetTopBox/1.0\r\n"
                + "USN: uuid:settopbox-" + host + "::urn:schemas-upnp-org:device:MediaServer:1\r\n\r\n";
        byte[] data = notify.getBytes("US-ASCII");
        try (MulticastSocket socket = new MulticastSocket(new InetSocketAddress(address, 0))) {
            // Sent on the loopback interface only, so it never leaves this machine.
            socket.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("239.255.255.250"), 1900));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        String request = query == null ? path : path + "?" + query;
        requests.add(request);
        String body = answer(path, params, request);
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> params, String query) {
        Integer failure = failures.get(path);
        if (failure != null) {
            return "{" + status(failure, query) + "}";
        }
        String client = params.containsKey("clientAddr") ? params.get("clientAddr") : "0";
        switch (path) {
            case "/info/getOptions": {
                List<String> options = new ArrayList<String>();
                for (String p : Endpoints.paths) {
                    options.add("{\"command\":" + str(p) + "}");
                }
                return "{\"options\":[" + String.join(",", options) + "]," + status(200, query) + "}";
            }
            case "/info/getVersion":
                return "{\"accessCardId\":\"0021-4435-6604\",\"receiverId\":\"0288 7745 5858\","
                        + "\"stbSoftwareVersion\":\"0x4ed7\",\"systemTime\":" + System.currentTimeMillis() / 1000
                        + ",\"version\":\"1.2\"," + status(200, query) + "}";
            case "/info/mode":
                return "{\"mode\":0," + status(200, query) + "}";
            case "/info/getLocations": {
                List<String> list = new ArrayList<String>();
                synchronized (locations) {
                    for (Map.Entry<String, String> e : locations.entrySet()) {
                        list.add("{\"clientAddr\":" + str(e.getValue()) + ",\"locationName\":" + str(e.getKey()) + "}");
                    }
                }
                String locs = list.isEmpty() ? "" : "\"locations\":[" + String.join(",", list) + "],";
                return "{" + locs + status(200, query) + "}";
            }
            case "/tv/getTuned":
                return program(getTuned(client), query);
            case "/tv/getProgInfo":
                return program(Integer.parseInt(params.get("major")), query);
            case "/remote/processKey":
                keysPressed.add(params.containsKey("clientAddr") ? params.get("key") + "@" + client : params.get("key"));
                return "{\"key\":" + str(params.get("key")) + ",\"hold\":" + str(params.get("hold")) + "," + status(200, query) + "}";
            case "/tv/tune":
                tuned.put(client, Integer.parseInt(params.get("major")));
                return "{" + status(200, query) + "}";
            case "/serial/processCommand":
                String data = "FA90".equals(params.get("cmd")) ? Integer.toHexString(signalStrength) : "0";
                return "{\"return\":{\"response\":\"244\",\"data\":" + str(data) + "}," + status(200, query) + "}";
            case "/dvr/getPlayList":
                return "{\"playList\":[]," + status(200, query) + "}";
            case "/dvr/play":
                return "{" + status(200, query) + "}";
            case "/info/getSerialNum":
                return "{\"serialNum\":\"" + address.getHostAddress().replace('.', '0') + "\"," + status(200, query) + "}";
            default:
                return "{" + status(404, query) + "}";
        }
    }

    /** The guide: each channel shows a program named after it, in half-hour slots. */
    private String program(int major, String query) {
        long now = System.currentTimeMillis() / 1000;
        return "{\"callsign\":\"CH" + major + "\",\"major\":" + major + ",\"minor\":65535,\"title\":\"Show " + major
                + "\",\"episodeTitle\":\"Part " + (now / 1800 % 10 + 1) + "\",\"rating\":\"TV-G\",\"startTime\":"
                + (now - now % 1800) + ",\"duration\":1800,\"isOffAir\":false,\"isPpv\":false,\"isRecording\":false,"
                + "\"isVod\":false,\"programId\":" + (1000 + major) + ",\"stationId\":" + (500 + major) + ","
                + status(200, query) + "}";
    }

    private static String status(int code, String query) {
        String msg = code == 200 ? "OK." : code == 403 ? "Forbidden." : code == 501 ? "Not implemented." : "Error " + code + ".";
        return "\"status\":{\"code\":" + code + ",\"msg\":" + str(msg) + ",\"query\":" + str(query) + "}";
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws Exception {
        SetTopBox box = new SetTopBox(args.length > 0 ? args[0] : "127.0.0.2").start();
        System.out.println("Set-top box stand-in on " + box.address.getHostAddress() + ":" + PORT);
        while (true) {
            try {
                box.notifyPresence();
            } catch (IOException e) {
                System.out.println("No SSDP NOTIFY: " + e.getMessage());
            }
            Thread.sleep(10000);
        }
    }
}
