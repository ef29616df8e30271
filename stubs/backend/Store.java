package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Backend stand-in: the data it serves, in memory, as tables of JSON rows, and the files uploaded to it. */
public class Store {
    private final Map<String, JSONArray> tables = new HashMap<>();
    private final Path files;
    private int uploads;

    Store(File seedDir) throws IOException, JSONException {
        File[] seeds = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (seeds == null) {
            throw new IOException("No seed folder at " + seedDir.getAbsolutePath());
        }
        Arrays.sort(seeds);
        for (File seed : seeds) {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray rows = data.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    table(name).put(rows.getJSONObject(i));
                }
            }
        }
        files = Files.createTempDirectory("backend-storage");
    }

    /** The live rows of a table, created empty when it does not exist yet. */
    public synchronized JSONArray table(String name) {
        JSONArray rows = tables.get(name);
        if (rows == null) {
            rows = new JSONArray();
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds the row, giving it the next int id when it has none. */
    public synchronized JSONObject insert(String name, JSONObject row) throws JSONException {
        if (!row.has("id")) {
            int max = 0;
            for (JSONObject other : rows(name)) {
                max = Math.max(max, other.optInt("id"));
            }
            row.put("id", max + 1);
        }
        table(name).put(row);
        return row;
    }

    public synchronized JSONObject find(String name, String key, Object value) {
        List<JSONObject> found = where(name, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The rows whose key equals the value, compared as text. */
    public synchronized List<JSONObject> where(String name, String key, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows(name)) {
            if (!row.isNull(key) && row.optString(key).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized List<JSONObject> rows(String name) {
        JSONArray table = table(name);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < table.length(); i++) {
            rows.add(table.optJSONObject(i));
        }
        return rows;
    }

    public synchronized void remove(String name, JSONObject row) {
        JSONArray table = table(name);
        for (int i = 0; i < table.length(); i++) {
            if (table.opt(i) == row) {
                table.remove(i);
                return;
            }
        }
    }

    /** Keeps an uploaded file; answers its folder, served at /storage + folder + name. */
    public synchronized String saveFile(String name, byte[] data) throws IOException {
        String folder = "/uploads/" + (++uploads) + "/";
        Path file = files.resolve("." + folder + new File(name).getName());
        Files.createDirectories(file.getParent());
        Files.write(file, data);
        return folder;
    }

    /** The bytes of a stored file, or null. */
    synchronized byte[] readFile(String path) throws IOException {
        Path file = files.resolve("." + path).normalize();
        return file.startsWith(files) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }
}
