/*
 * Stand-in for the club web backend's database: members (34 columns, passwords, photos), events,
 * events-page entries, event images, board membership, uploaded files and one-time codes, loaded
 * from stubs/backend/data (or the folder named by -Dstubs.backend.data) and changed in memory.
 *
 * Robolectric loads test classes once per sandbox, so this class may exist several times in one
 * JVM. All records therefore live in JDK collections kept under one system-properties key: every
 * copy of the class, and the one server, see the same data.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Store {

    /** The member table's columns in its order; the profile reply also gives each value under its index. */
    static final List<String> COLUMNS = Arrays.asList(
            "id", "Member_id", "Prefix", "F_name", "L_name", "Designation", "M_address1", "M_address2",
            "M_address3", "City", "Postal_code", "ResAddress", "ResAddress2", "ResAddress3", "Rescity",
            "Home_phone", "Work_Phone", "Cell_phone", "Email", "Dob", "Wedding", "Name_Spouse",
            "Date_of_Joining", "Qualification", "Specialization", "College", "Institute",
            "MMC_RegistrationNo", "Vapm_No", "UpdatedStatus", "Password", "MemberShip", "Admin_type", "AppId");

    private static final String KEY = "stubs.backend.state";

    /** The JVM-wide state (see the file comment); also the lock for every change. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> state() {
        Properties p = System.getProperties();
        Map<String, Object> s = (Map<String, Object>) p.get(KEY);
        if (s == null) {
            p.putIfAbsent(KEY, new HashMap<String, Object>());
            s = (Map<String, Object>) p.get(KEY);
        }
        synchronized (s) {
            if (s.isEmpty()) {
                load(s);
            }
        }
        return s;
    }

    @SuppressWarnings("unchecked")
    private <T> T part(String name) {
        return (T) state().get(name);
    }

    /** Reloads every record from the data files, dropping all changes made since. */
    public void reset() {
        Map<String, Object> s = state();
        synchronized (s) {
            load(s);
        }
    }

    private static void load(Map<String, Object> s) {
        File dir = new File(System.getProperty("stubs.backend.data", "stubs/backend/data"));
        List<Map<String, String>> members = rows(new File(dir, "members.json"));
        for (Map<String, String> m : members) {
            fill(m, members);
        }
        Set<String> board = new LinkedHashSet<>();
        for (JsonElement e : read(new File(dir, "board.json")).getAsJsonArray()) {
            board.add(e.getAsString());
        }
        s.put("members", members);
        s.put("board", board);
        s.put("events", rows(new File(dir, "events.json")));
        s.put("entries", rows(new File(dir, "eventspage.json")));
        s.put("photos", files(new File(dir, "photos"), true));
        s.put("images", files(new File(dir, "images"), false));
        s.put("uploads", new HashMap<String, byte[]>());
        s.put("codes", new HashMap<String, String>());
    }

    private static JsonElement read(File f) {
        try {
            // The parser is lenient: the leading // comment of each data file is skipped.
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<Map<String, String>> rows(File f) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : read(f).getAsJsonArray()) {
            Map<String, String> row = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                row.put(c.getKey(), c.getValue().getAsString());
            }
            list.add(row);
        }
        return list;
    }

    /** Files by name, or by name without extension (photos are named after the member's Cell_phone). */
    private static Map<String, byte[]> files(File dir, boolean stripExtension) {
        Map<String, byte[]> map = new HashMap<>();
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                String name = f.getName();
                if (stripExtension && name.contains(".")) {
                    name = name.substring(0, name.lastIndexOf('.'));
                }
                try {
                    map.put(name, Files.readAllBytes(f.toPath()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return map;
    }

    /** Puts the columns in table order, each missing one as the data files have it: "" (id: the next number, UpdatedStatus: "0"). */
    private static Map<String, String> fill(Map<String, String> given, List<Map<String, String>> members) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String c : COLUMNS) {
            String v = given.get(c);
            if (v == null && c.equals("id")) {
                int max = 0;
                for (Map<String, String> m : members) {
                    max = Math.max(max, Integer.parseInt(m.get("id")));
                }
                v = String.valueOf(max + 1);
            } else if (v == null) {
                v = c.equals("UpdatedStatus") ? "0" : "";
            }
            row.put(c, v);
        }
        given.clear();
        given.putAll(row);
        return given;
    }

    /** Adds a member; returns a copy of the stored row. */
    public Map<String, String> addMember(Map<String, String> columns) {
        Map<String, Object> s = state();
        synchronized (s) {
            List<Map<String, String>> members = part("members");
            Map<String, String> row = fill(new LinkedHashMap<>(columns), members);
            members.add(row);
            return new LinkedHashMap<>(row);
        }
    }

    /** A copy of the member whose Cell_phone is contact, or null. */
    public Map<String, String> member(String contact) {
        synchronized (state()) {
            Map<String, String> m = find("Cell_phone", contact);
            return m == null ? null : new LinkedHashMap<>(m);
        }
    }

    public void addBoardMember(String contact) {
        synchronized (state()) {
            this.<Set<String>>part("board").add(contact);
        }
    }

    /** The member's photo as stored (data file or updateprofile.php), or null. */
    public byte[] photo(String contact) {
        synchronized (state()) {
            return this.<Map<String, byte[]>>part("photos").get(contact);
        }
    }

    /** A file stored by uploadfiles.php, or null. */
    public byte[] upload(String name) {
        synchronized (state()) {
            return this.<Map<String, byte[]>>part("uploads").get(name);
        }
    }

    // ---- for the server (callers hold no lock; each method takes it) ----

    private Map<String, String> find(String column, String value) {
        for (Map<String, String> m : this.<List<Map<String, String>>>part("members")) {
            if (m.get(column).equalsIgnoreCase(value.trim())) {
                return m;
            }
        }
        return null;
    }

    List<Map<String, String>> members() {
        synchronized (state()) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> m : this.<List<Map<String, String>>>part("members")) {
                copy.add(new LinkedHashMap<>(m));
            }
            return copy;
        }
    }

    Map<String, String> memberByEmail(String email) {
        synchronized (state()) {
            Map<String, String> m = find("Email", email);
            return m == null ? null : new LinkedHashMap<>(m);
        }
    }

    Map<String, String> login(String contact, String password) {
        synchronized (state()) {
            Map<String, String> m = find("Cell_phone", contact);
            return m != null && m.get("Password").equals(password) ? new LinkedHashMap<>(m) : null;
        }
    }

    /** Sets the given columns of the member with that Cell_phone; false if there is none. */
    public boolean update(String contact, Map<String, String> columns) {
        synchronized (state()) {
            Map<String, String> m = find("Cell_phone", contact);
            if (m == null) {
                return false;
            }
            m.putAll(columns);
            return true;
        }
    }

    void setPhoto(String contact, byte[] image) {
        synchronized (state()) {
            this.<Map<String, byte[]>>part("photos").put(contact, image);
        }
    }

    boolean isBoardMember(String contact) {
        synchronized (state()) {
            return this.<Set<String>>part("board").contains(contact);
        }
    }

    List<Map<String, String>> boardMembers() {
        synchronized (state()) {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> m : members()) {
                if (isBoardMember(m.get("Cell_phone"))) {
                    list.add(m);
                }
            }
            return list;
        }
    }

    /** The events ordered by sortid. */
    List<Map<String, String>> events() {
        synchronized (state()) {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> e : this.<List<Map<String, String>>>part("events")) {
                list.add(new LinkedHashMap<>(e));
            }
            list.sort((a, b) -> Integer.compare(Integer.parseInt(a.get("sortid")), Integer.parseInt(b.get("sortid"))));
            return list;
        }
    }

    List<Map<String, String>> eventEntries() {
        synchronized (state()) {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> e : this.<List<Map<String, String>>>part("entries")) {
                list.add(new LinkedHashMap<>(e));
            }
            return list;
        }
    }

    byte[] eventImage(String name) {
        synchronized (state()) {
            return this.<Map<String, byte[]>>part("images").get(name);
        }
    }

    void putUpload(String name, byte[] data) {
        synchronized (state()) {
            this.<Map<String, byte[]>>part("uploads").put(name, data);
        }
    }

    void putCode(String contact, String code) {
        synchronized (state()) {
            this.<Map<String, String>>part("codes").put(contact, code);
        }
    }

    String code(String contact) {
        synchronized (state()) {
            return this.<Map<String, String>>part("codes").get(contact);
        }
    }
}
