/*
 * Runs a small HTTP/1.1 server on the loopback address: the constructor binds the port and starts
 * a daemon thread that accepts connections, and each connection gets its own thread that reads one
 * request (the request line, then the Host and Content-Length headers, then a body of that length)
 * and closes the connection after answering. Paths under /assets/ that name an existing file are
 * sent back as raw bytes from the assets folder. Paths under /api/v1/3d/service/ are split into
 * segments and passed to the synchronized handle method, which keeps designers and designs as JSON
 * objects in two insertion-ordered maps keyed by random 24-hex-digit ids and returns a status line
 * and a body. A 201 answer for designs also gets a Location header built from the request's Host
 * header and the new id. Anything else gets a 404, and a request that fails to parse is only
 * printed, so the client gets no answer before the socket closes.
 */
package roomdesign;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the 3D room-design REST service (the real server can't be had here): a small HTTP/1.1
 * server on the loopback address that keeps designers and designs in memory, answers the endpoints under
 * /api/v1/3d/service that the app calls, and serves the files of an assets folder under /assets/.
 */
public class RoomDesignService {

    private static final String API = "/api/v1/3d/service/";

    private final Map<String, JSONObject> designers = new LinkedHashMap<>();
    private final Map<String, JSONObject> designs = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final File assets;
    private final ServerSocket serverSocket = new ServerSocket();

    public RoomDesignService(int port, File assets) throws IOException {
        this.assets = assets;
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::accept, "room-design-service");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                new Thread(() -> serve(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket; OutputStream out = s.getOutputStream()) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String[] requestLine = readLine(in).split(" ");
            String host = "";
            int length = 0;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                String name = line.substring(0, line.indexOf(':')).trim();
                String value = line.substring(line.indexOf(':') + 1).trim();
                if (name.equalsIgnoreCase("Host")) {
                    host = value;
                } else if (name.equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(value);
                }
            }
            byte[] body = new byte[length];
            in.readFully(body);

            String[] target = requestLine[1].split("\\?", 2);
            Map<String, String> query = new HashMap<>();
            for (String pair : target.length > 1 ? target[1].split("&") : new String[0]) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }

            File asset = new File(assets, target[0].replaceFirst("^/assets/", ""));
            if (target[0].startsWith("/assets/") && asset.isFile()) {
                writeHead(out, "200 OK", "application/octet-stream", asset.length(), null);
                Files.copy(asset.toPath(), out);
            } else if (target[0].startsWith(API)) {
                List<String> path = new ArrayList<>();
                for (String segment : target[0].substring(API.length()).split("/")) {
                    if (!segment.isEmpty()) {
                        path.add(segment);
                    }
                }
                String[] answer = handle(requestLine[0], path, query, new String(body, StandardCharsets.UTF_8));
                byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
                String location = answer[0].startsWith("201") && path.get(0).equals("designs")
                        ? "http://" + host + API + "designs/" + new JSONObject(answer[1]).getString("id") : null;
                writeHead(out, answer[0], answer[0].startsWith("2") ? "application/json" : "text/plain",
                        bytes.length, location);
                out.write(bytes);
            } else {
                byte[] bytes = "Not found".getBytes(StandardCharsets.UTF_8);
                writeHead(out, "404 Not Found", "text/plain", bytes.length, null);
                out.write(bytes);
            }
        } catch (IOException | JSONException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n' && b != -1; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    private static void writeHead(OutputStream out, String status, String contentType, long length, String location)
            throws IOException {
        String head = "HTTP/1.1 " + status + "\r\n"
                + (location == null ? "" : "Location: " + location + "\r\n")
                + "Date: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)) + "\r\n"
                + "Connection: close\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + length + "\r\n"
                + "\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Answers one API request: its status line and its body.
     */
    private synchronized String[] handle(String method, List<String> path, Map<String, String> query, String body)
            throws JSONException {
        String myId = query.get("myId");
        String id = path.size() > 2 ? path.get(2) : null;
        String route = method + " " + path.get(0) + (path.size() > 1 ? "/" + path.get(1) : "");
        JSONArray list = new JSONArray();
        switch (route) {
            case "POST designer/create": {
                JSONObject request = new JSONObject(body);
                String facebookId = request.optString("facebookId");
                if (facebookId.isEmpty() || request.optString("displayName").isEmpty()) {
                    return new String[]{"400 Bad Request", "facebookId and displayName are required"};
                }
                for (JSONObject designer : designers.values()) {
                    if (designer.getString("facebookId").equals(facebookId)) {
                        return new String[]{"200 OK", designerJson(designer, null).toString()};
                    }
                }
                JSONObject designer = new JSONObject().put("id", newId()).put("username", facebookId)
                        .put("displayName", request.getString("displayName"))
                        .put("imageUrl", request.optString("imageUrl")).put("facebookId", facebookId)
                        .put("loggedInFrom", request.optString("loggedInFrom"))
                        .put("followers", new JSONArray()).put("designs", new JSONArray());
                designers.put(designer.getString("id"), designer);
                return new String[]{"201 Created", designerJson(designer, null).toString()};
            }
            case "POST designer/search":
                for (JSONObject designer : designers.values()) {
                    if (!designer.getString("id").equals(myId)
                            && contains(designer.getString("displayName"), query.get("displayName"))) {
                        list.put(designerJson(designer, myId));
                    }
                }
                return new String[]{"200 OK", list.toString()};
            case "GET designer/follow":
            case "GET designer/unfollow": {
                JSONObject designer = designers.get(id);
                String follower = path.size() > 3 ? path.get(3) : myId;
                if (designer == null) {
                    return new String[]{"404 Not Found", "No designer " + id};
                }
                JSONArray followers = designer.getJSONArray("followers");
                int index = indexOf(followers, follower);
                if (route.endsWith("unfollow") && index >= 0) {
                    followers.remove(index);
                } else if (route.endsWith("/follow") && index < 0) {
                    followers.put(follower);
                }
                return new String[]{"200 OK", designerJson(designer, follower).toString()};
            }
            case "POST designs": {
                JSONObject design = new JSONObject(body).put("id", newId())
                        .put("likes", new JSONArray()).put("favourites", new JSONArray());
                String designer = design.getString("designer");
                design.put("designer", designer.substring(designer.lastIndexOf('/') + 1));
                if (!designers.containsKey(design.getString("designer"))) {
                    return new String[]{"400 Bad Request", "No designer " + design.getString("designer")};
                }
                designs.put(design.getString("id"), design);
                designers.get(design.getString("designer")).getJSONArray("designs").put(design.getString("id"));
                return new String[]{"201 Created", design.toString()};
            }
            case "POST design/search":
                for (JSONObject design : designs.values()) {
                    if (contains(design.getString("name"), query.get("name"))) {
                        list.put(design);
                    }
                }
                return new String[]{"200 OK", list.toString()};
            case "GET design/like":
            case "POST design/like":
            case "GET design/favourite":
            case "POST design/favourite": {
                JSONObject design = designs.get(id);
                if (design == null || !designers.containsKey(myId)) {
                    return new String[]{"404 Not Found", "No design " + id + " or designer " + myId};
                }
                JSONArray marks = design.getJSONArray(route.endsWith("like") ? "likes" : "favourites");
                if (indexOf(marks, myId) < 0) {
                    marks.put(myId);
                }
                return new String[]{"200 OK", design.toString()};
            }
            case "GET design/getLikedDesigners": {
                JSONObject design = designs.get(id);
                if (design == null) {
                    return new String[]{"404 Not Found", "No design " + id};
                }
                for (JSONObject designer : designers.values()) {
                    if (indexOf(design.getJSONArray("likes"), designer.getString("id")) >= 0) {
                        list.put(designerJson(designer, myId));
                    }
                }
                return new String[]{"200 OK", list.toString()};
            }
            case "GET profile/mydesigns":
            case "GET profile/myclones":
            case "GET profile/favourites":
                for (JSONObject design : designs.values()) {
                    boolean mine = design.getString("designer").equals(id);
                    if (route.endsWith("mydesigns") ? mine && !design.optBoolean("cloned")
                            : route.endsWith("myclones") ? mine && design.optBoolean("cloned")
                            : indexOf(design.getJSONArray("favourites"), id) >= 0) {
                        list.put(design);
                    }
                }
                return new String[]{"200 OK", list.toString()};
            case "GET profile/follows":
            case "GET profile/followers":
                for (JSONObject designer : designers.values()) {
                    boolean followed = indexOf(designer.getJSONArray("followers"), id) >= 0;
                    boolean follower = designers.containsKey(id)
                            && indexOf(designers.get(id).getJSONArray("followers"), designer.getString("id")) >= 0;
                    if (route.endsWith("follows") ? followed : follower) {
                        list.put(designerJson(designer, id));
                    }
                }
                return new String[]{"200 OK", list.toString()};
            default:
                return new String[]{"404 Not Found", "No such endpoint: " + route};
        }
    }

    private JSONObject designerJson(JSONObject designer, String myId) throws JSONException {
        JSONObject json = new JSONObject(designer.toString());
        json.put("followersCount", designer.getJSONArray("followers").length());
        json.put("designsCount", designer.getJSONArray("designs").length());
        json.put("following", indexOf(designer.getJSONArray("followers"), myId) >= 0);
        return json;
    }

    private String newId() {
        return String.format("%024x", new BigInteger(96, random));
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase().contains(part == null ? "" : part.toLowerCase());
    }

    private static int indexOf(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
