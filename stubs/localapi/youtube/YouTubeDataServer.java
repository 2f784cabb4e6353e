/*
 * serve sends a GET on the search path to search, which filters VIDEOS, cuts one page by offset
 * and size, and builds the JSON; a thumbnail path for a known id gets a PNG built by png and
 * chunk; any other request gets a JSON 404 from error.
 */
package localapi.youtube;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stands in for the YouTube Data API v3, which can't be reached here: a local HTTP server that
 * answers the search call (GET /youtube/v3/search with part, q, type, maxResults, pageToken) from
 * a small list of videos, and serves a plain PNG as each video's thumbnail (/vi/ID/NAME.png).
 * A video matches when every word of q is in its title or description, ignoring case; an empty q
 * matches none. Pages are cut by maxResults (default 5, at most 50) and linked by page tokens.
 * The key and fields parameters are ignored; every field is returned. Point the client at
 * getRootUrl().
 */
public class YouTubeDataServer extends NanoHTTPD {
    /** id, title, description, channel */
    private static final List<String[]> VIDEOS = new ArrayList<String[]>(Arrays.asList(new String[][]{
            {"vaCardio001", "Morning cardio workout", "A 20 minute low-impact cardio session for every level.", "Fit Channel"},
            {"vaWalk00002", "Relaxing forest walk", "A walk through a quiet forest with birdsong, for the treadmill.", "Nature Walks"},
            {"vaBike00003", "Virtual bike ride along the coast", "Ride by the sea at a steady pace.", "Ride Along"},
            {"vaYoga00004", "Yoga stretch after a workout", "Gentle stretching to cool down after cardio.", "Fit Channel"},
            {"vaMusic0005", "Workout music mix", "One hour of upbeat music for running and walking.", "Beat Studio"},
            {"vaCity00006", "City walk at night", "A calm walk through the city streets at night.", "Nature Walks"},
    }));

    static {
        // A series longer than one page of the app's search.
        for (int i = 1; i <= 30; i++) {
            VIDEOS.add(new String[]{String.format(Locale.ROOT, "vaIntrv%04d", i), "Treadmill interval session " + i,
                    "Intervals of jogging and running, part " + i + " of the series.", "Fit Channel"});
        }
    }
    /** thumbnail key, file name, width, height */
    private static final Object[][] THUMBNAILS = {
            {"default", "default", 120, 90}, {"medium", "mqdefault", 320, 180}, {"high", "hqdefault", 480, 360},
    };
    private static final String TOKEN_PREFIX = "page";

    public YouTubeDataServer(int port) {
        super("127.0.0.1", port);
    }

    /** The client's root URL ("http://127.0.0.1:PORT/"), once started. */
    public String getRootUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (session.getMethod() == Method.GET && uri.equals("/youtube/v3/search")) {
            String host = session.getHeaders().get("host");
            return search(session.getParms(), "http://" + (host != null ? host : "127.0.0.1:" + getListeningPort()));
        }
        String[] parts = uri.split("/");
        if (parts.length == 4 && parts[1].equals("vi") && find(parts[2]) != null) {
            for (Object[] t : THUMBNAILS) {
                if (parts[3].equals(t[1] + ".png")) {
                    // Real thumbnails are JPEG frames, but each image here is one flat colour
                    // taken from the low 24 bits of the id's hashCode, so a given video always
                    // gets the same colour.
                    byte[] png = png((Integer) t[2], (Integer) t[3], parts[2].hashCode() & 0xffffff);
                    return new Response(Response.Status.OK, "image/png", new ByteArrayInputStream(png));
                }
            }
        }
        return error(Response.Status.NOT_FOUND, 404, "Not found: " + uri);
    }

    private Response search(Map<String, String> parms, String base) {
        if (parms.get("part") == null)
            return error(Response.Status.BAD_REQUEST, 400, "Required parameter: part");
        int offset = 0;
        String token = parms.get("pageToken");
        int max = 5;
        try {
            if (token != null && !token.isEmpty()) {
                if (!token.startsWith(TOKEN_PREFIX))
                    throw new NumberFormatException();
                // The real API's page tokens are opaque, but here the token is just the offset
                // written after "page": with maxResults 5, the token "page10" starts at the
                // eleventh match and yields prevPageToken "page5", plus nextPageToken "page15"
                // when more than 15 videos match.
                offset = Integer.parseInt(token.substring(TOKEN_PREFIX.length()));
            }
            if (parms.get("maxResults") != null)
                max = Math.max(0, Math.min(50, Integer.parseInt(parms.get("maxResults"))));
        } catch (NumberFormatException e) {
            return error(Response.Status.BAD_REQUEST, 400, "Invalid pageToken or maxResults");
        }

        // Only videos are listed, so a search for channels or playlists only finds nothing.
        String type = parms.get("type");
        String q = parms.get("q") == null ? "" : parms.get("q").trim().toLowerCase(Locale.ROOT);
        List<String[]> found = new ArrayList<String[]>();
        for (String[] v : VIDEOS) {
            String text = (v[1] + " " + v[2]).toLowerCase(Locale.ROOT);
            boolean match = !q.isEmpty() && (type == null || type.contains("video"));
            for (String word : q.split("\\s+"))
                match &= text.contains(word);
            if (match)
                found.add(v);
        }

        JsonObject response = new JsonObject();
        response.addProperty("kind", "youtube#searchListResponse");
        if (offset + max < found.size())
            response.addProperty("nextPageToken", TOKEN_PREFIX + (offset + max));
        if (offset > 0)
            response.addProperty("prevPageToken", TOKEN_PREFIX + Math.max(0, offset - max));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", found.size());
        pageInfo.addProperty("resultsPerPage", max);
        response.add("pageInfo", pageInfo);
        JsonArray items = new JsonArray();
        for (String[] v : found.subList(Math.min(offset, found.size()), Math.min(offset + max, found.size()))) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", v[0]);
            JsonObject thumbnails = new JsonObject();
            for (Object[] t : THUMBNAILS) {
                JsonObject thumbnail = new JsonObject();
                thumbnail.addProperty("url", base + "/vi/" + v[0] + "/" + t[1] + ".png");
                thumbnail.addProperty("width", (Integer) t[2]);
                thumbnail.addProperty("height", (Integer) t[3]);
                thumbnails.add((String) t[0], thumbnail);
            }
            // Unlike a real search result's snippet, this one carries no publishedAt.
            JsonObject snippet = new JsonObject();
            snippet.addProperty("channelId", "ch" + v[3].replace(" ", ""));
            snippet.addProperty("title", v[1]);
            snippet.addProperty("description", v[2]);
            snippet.add("thumbnails", thumbnails);
            snippet.addProperty("channelTitle", v[3]);
            snippet.addProperty("liveBroadcastContent", "none");
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            item.add("snippet", snippet);
            items.add(item);
        }
        response.add("items", items);
        return new Response(Response.Status.OK, "application/json; charset=UTF-8", response.toString());
    }

    private static String[] find(String videoId) {
        for (String[] v : VIDEOS) {
            if (v[0].equals(videoId))
                return v;
        }
        return null;
    }

    /** An error in the API's JSON form, which the client turns into GoogleJsonResponseException. */
    private static Response error(Response.Status status, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new Response(status, "application/json; charset=UTF-8", body.toString());
    }

    /** A width x height PNG of one RGB colour. */
    private static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0); // no filter
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(data)) {
            raw.writeTo(deflater);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", data.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        byte[] chunk = ByteBuffer.allocate(12 + data.length).putInt(data.length).put(name).put(data).putInt((int) crc.getValue()).array();
        out.write(chunk, 0, chunk.length);
    }
}
