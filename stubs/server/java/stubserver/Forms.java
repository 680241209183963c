/*
 * Holds every module's state in memory, seeded at construction from the seed's SIMs and
 * connections, and answers each request path that route maps to a handler, giving null for any
 * other path. Several calls must come in order: validateSuk reserves a SIM and issues an eCAF,
 * which a later CAS_ADD_CUSTOMER sync must quote before it activates that SIM; getSRFNo raises an
 * SRF, which a SIM swap sync consumes; and verifyRVC records the mobile number in the session,
 * which the re-verification agent search requires. A customer search for re-verification or SIM
 * swap remembers the connection it found under the applicant id, so getSRFNo can fall back to that
 * connection's mobile number. Each successful sync stores or updates an App and queues a
 * notification for the retailer. An upload attaches its file to an application already held, and
 * image later reads that file back by document id.
 */
package stubserver;

import static stubserver.StubServer.FAILURE;
import static stubserver.StubServer.SUCCESS;
import static stubserver.StubServer.expired;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.fields;
import static stubserver.StubServer.info;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The module side of the server stand-in: each module's configuration from data/config.json, the
 * applications the app syncs (checked against that configuration, then stored), searches over what
 * is stored, uploaded documents and images, and the in-form checks (SIM, SIM swap, RVC, local
 * reference) against the SIMs and connections it holds.
 */
final class Forms {

    private static final List<String> PID_KEYS = Arrays.asList("ENCRYPTED_HMAC", "ENCRYPTED_SESSIONKEY", "ENCRYPTED_PIDXML",
            "ENCODED_HMAC", "FP_TIMESTAMP", "udc", "ci");

    static final class App {
        String module, screen, appId, applicantId, evd, user, ref;
        Map<String, String> fields = new LinkedHashMap<>();
        JsonArray tabs = new JsonArray();
        final Map<String, byte[]> docs = new LinkedHashMap<>();
    }

    private final StubServer srv;
    private final JsonObject cfg, sims;
    private final Map<String, App> apps = new LinkedHashMap<>();
    private final Map<String, String[]> ecafs = new HashMap<>(); // eCAF -> {applicant id, SIM serial, MSISDN}
    private final Map<String, String[]> srfs = new HashMap<>();  // SRF -> {mobile, new SIM serial}
    private final Map<String, String[]> rvcs = new HashMap<>();  // mobile -> {code, expiry millis}
    private final Map<String, App> searched = new HashMap<>();   // applicant id -> connection its search found
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, JsonArray> notes = new HashMap<>(), tracks = new HashMap<>();
    private int seq = 1000;

    Forms(StubServer srv, JsonObject cfg) {
        this.srv = srv;
        this.cfg = cfg;
        this.sims = srv.seed.getAsJsonObject("sims");
        for (JsonElement e : srv.seed.getAsJsonArray("connections")) {
            JsonObject o = e.getAsJsonObject();
            App a = new App();
            a.module = s(o, "module"); a.screen = s(o, "screen"); a.evd = s(o, "evd");
            a.appId = s(o, "applicationId"); a.applicantId = s(o, "applicantId");
            a.fields = map(obj(o, "fields"));
            a.ref = a.fields.get("ECAF");
            apps.put(a.appId + "|" + a.applicantId, a);
        }
    }

    JsonObject route(String p, JsonObject r) {
        switch (p) {
            case "downloadDataServices/masterData": return config(r, "masterConfig");
            case "downloadDataServices/configData": return config(r, "screenConfig");
            case "downloadDataServices/getListConfig": return config(r, "listConfig");
            case "downloadDataServices/applicationData": return allocations(r);
            case "NotificationService/getNotifications": return notifications(r);
            case "DataSyncService/saveApplEntry":
            case "VerificationService/processRequest":
            case "SimSwapSyncService/simSwapProcess": return sync(p, r);
            case "OnlineSearchService/search": return search(r);
            case "CafServices/validateSuk": return validateSuk(r);
            case "SimSwapService/getSRFNo": return srf(r);
            case "VerifyService/generateRVC": return generateRvc(r);
            case "VerifyService/verifyRVC": return verifyRvc(r);
            case "VerifyService/verifyCustomerPinCode": return localReference(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, String> map(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static int version(JsonElement e) {
        return e.isJsonObject() && e.getAsJsonObject().has("version") ? e.getAsJsonObject().get("version").getAsInt() : 1;
    }

    private static String mask(String uid) {
        return uid.length() > 8 ? "XXXXXXXX" + uid.substring(8) : uid;
    }

    /** The SIM with this serial, or with these last digits of it (the app keeps a scanned SERIAL_NO's last 6 digits) when only one has them. */
    private JsonObject sim(String serial) {
        JsonElement e = sims.get(serial);
        if (e == null && serial.length() >= 6)
            for (Map.Entry<String, JsonElement> x : sims.entrySet())
                if (x.getKey().endsWith(serial)) {
                    if (e != null) return null;
                    e = x.getValue();
                }
        return e == null ? null : e.getAsJsonObject();
    }

    private void note(String evd, String module, String appNo, String text) {
        JsonObject n = new JsonObject();
        n.addProperty("notificationId", "N" + (++seq));
        n.addProperty("losAppNumber", appNo);
        n.addProperty("messageText", text);
        n.addProperty("appid", module);
        n.addProperty("status", 0);
        notes.computeIfAbsent(evd, k -> new JsonArray()).add(n);
    }

    /** The customer connection with this mobile number, if one is held. */
    private App connection(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (App a : apps.values())
            if ("CAS_ADD_CUSTOMER".equals(a.screen) && (mobile.equals(a.fields.get("MSISDN")) || mobile.equals(a.fields.get("CUSTMOBILENO")))) return a;
        return null;
    }

    // ---------------------------------------------------------------- configuration

    private List<String> screens(String module) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : arr(cfg.getAsJsonObject("modules"), module)) l.add(e.getAsString());
        return l;
    }

    private List<JsonObject> tabs(String screen) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement t : arr(obj(cfg, "screens").getAsJsonObject(screen), "tabs"))
            l.add(t.isJsonPrimitive() ? obj(cfg, "tabs").getAsJsonObject(t.getAsString()) : t.getAsJsonObject());
        return l;
    }

    /** Every field and grid of a screen, with the tab it sits in. */
    private List<JsonObject[]> items(String screen) {
        List<JsonObject[]> l = new ArrayList<>();
        for (JsonObject tab : tabs(screen))
            for (JsonElement sec : arr(tab, "sections"))
                for (JsonElement f : arr(sec.getAsJsonObject(), "fields")) l.add(new JsonObject[]{tab, sec.getAsJsonObject(), f.getAsJsonObject()});
        return l;
    }

    private static JsonObject record(String type, JsonObject src, String screenName) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.entrySet()) if (e.getValue().isJsonPrimitive()) o.add(e.getKey(), e.getValue());
        o.addProperty("recordtype", type);
        o.addProperty("screenname", screenName);
        if (!o.has("readonly")) o.addProperty("readonly", "N");
        return o;
    }

    /** A screen as the app stores it: Tab, then its Sections, each followed by its Field and Grid records. */
    private JsonObject screenConfig(String screen) {
        String name = s(obj(cfg, "screens").getAsJsonObject(screen), "name");
        JsonArray recs = new JsonArray();
        for (JsonObject tab : tabs(screen)) {
            recs.add(record("Tab", tab, name));
            for (JsonElement sec : arr(tab, "sections")) {
                recs.add(record("Section", sec.getAsJsonObject(), name));
                for (JsonElement f : arr(sec.getAsJsonObject(), "fields"))
                    recs.add(record(f.getAsJsonObject().has("gridid") ? "Grid" : "Field", f.getAsJsonObject(), name));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("screen", name);
        o.addProperty("screentypeid", screen);
        o.add("configuration", recs);
        return o;
    }

    private Set<String> grids(String module) {
        Set<String> g = new LinkedHashSet<>();
        for (String sc : screens(module)) for (JsonObject[] i : items(sc)) if (i[2].has("gridid")) g.add(s(i[2], "gridid"));
        for (JsonElement e : arr(obj(cfg, "searchGrids"), module)) g.add(e.getAsString());
        return g;
    }

    private static String masterName(String key, JsonElement e) {
        return e.isJsonObject() && e.getAsJsonObject().has("master") ? s(e.getAsJsonObject(), "master") : key;
    }

    /** The masters a module's fields and grid columns name, the masters they depend on, and TAG and SECTION. */
    private Set<String> masters(String module) {
        Set<String> m = new LinkedHashSet<>(Arrays.asList("TAG", "SECTION"));
        for (String sc : screens(module)) for (JsonObject[] i : items(sc)) if (!s(i[2], "master").isEmpty()) m.add(s(i[2], "master"));
        for (String g : grids(module))
            for (JsonElement c : arr(obj(obj(cfg, "grids"), g), "columns")) if (!s(c.getAsJsonObject(), "mastername").isEmpty()) m.add(s(c.getAsJsonObject(), "mastername"));
        for (Map.Entry<String, JsonElement> e : obj(cfg, "masters").entrySet())
            if (m.contains(masterName(e.getKey(), e.getValue())) && e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("dependson"))
                m.add(s(e.getValue().getAsJsonObject(), "dependson"));
        return m;
    }

    /** masterData, configData, getListConfig: everything (ALL) or only what is newer than dataVersion (UPDATE). */
    private JsonObject config(JsonObject r, String kind) {
        if (srv.auth(r) == null) return expired();
        String module = s(r, "appid");
        if (!obj(cfg, "modules").has(module)) return fail("SVR-014", "No configuration for module " + module + ".");
        int since = 0, max = 1;
        if ("UPDATE".equalsIgnoreCase(s(r, "updateType"))) {
            try {
                since = Integer.parseInt(s(r, "dataVersion"));
            } catch (NumberFormatException e) {
                since = 0;
            }
        }
        JsonObject resp = new JsonObject(), out = reply(SUCCESS, kind + " of " + module);
        if (kind.equals("masterConfig")) {
            Set<String> names = masters(module), described = new LinkedHashSet<>();
            JsonArray meta = new JsonArray(), rows = new JsonArray();
            for (Map.Entry<String, JsonElement> e : obj(cfg, "masters").entrySet()) {
                String name = masterName(e.getKey(), e.getValue());
                int v = version(e.getValue());
                if (!names.contains(name)) continue;
                max = Math.max(max, v);
                if (v <= since) continue;
                JsonObject mo = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : new JsonObject();
                if (described.add(name)) {
                    JsonObject md = new JsonObject();
                    md.addProperty("mastername", name);
                    md.addProperty("dependson", s(mo, "dependson"));
                    meta.add(md);
                }
                for (JsonElement row : e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : arr(mo, "rows")) {
                    JsonArray a = row.getAsJsonArray();
                    JsonObject m = new JsonObject();
                    m.addProperty("mastername", name);
                    m.addProperty("code", a.get(0).getAsString());
                    m.addProperty("description", a.get(1).getAsString());
                    m.addProperty("parentcode", a.size() > 2 ? a.get(2).getAsString() : "");
                    m.addProperty("operation", "A");
                    rows.add(m);
                }
            }
            resp.add("MasterMetaData", meta);
            resp.add("Masters", rows);
        } else if (kind.equals("screenConfig")) {
            JsonArray screens = new JsonArray(), gridconfig = new JsonArray();
            for (String sc : screens(module)) {
                int v = version(obj(cfg, "screens").get(sc));
                max = Math.max(max, v);
                if (v > since) screens.add(screenConfig(sc));
            }
            for (String g : grids(module)) {
                JsonObject def = obj(obj(cfg, "grids"), g);
                max = Math.max(max, version(def));
                if (version(def) <= since) continue;
                JsonObject o = new JsonObject();
                o.addProperty("gridid", g);
                o.addProperty("colcount", s(def, "colcount"));
                o.addProperty("editable", s(def, "editable"));
                o.add("columns", arr(def, "columns"));
                gridconfig.add(o);
            }
            resp.add("ScreenConfig", screens);
            resp.add("gridconfig", gridconfig);
            if (since < 1) resp.add("systemsettings", obj(cfg, "settings"));
            resp.add("receiptconfig", new JsonArray());
            out.addProperty("releaseversion", s(cfg, "releaseversion"));
        } else {
            JsonObject lc = obj(cfg, "listconfig");
            max = version(lc);
            if (max > since) resp.add("lisconfig", lc);
        }
        JsonObject vc = new JsonObject();
        vc.addProperty("item", kind);
        vc.addProperty("dataVersion", "" + max);
        resp.add("versionconfig", vc);
        out.add("response", resp);
        return out;
    }

    // ---------------------------------------------------------------- sync

    private static JsonObject error(String field, String tab, String sub, String grid, int row, String text) {
        JsonObject e = new JsonObject();
        e.addProperty("fieldname", field);
        e.addProperty("tabid", tab);
        e.addProperty("subtabid", sub);
        e.addProperty("gridId", grid == null ? "" : grid);
        e.addProperty("gridNum", grid == null ? "-1" : "" + row);
        e.addProperty("errortext", text);
        return e;
    }

    private static String check(JsonObject def, String label, String v) {
        if ("Y".equalsIgnoreCase(s(def, "mandatory")) && v.trim().isEmpty()) return label + " is mandatory.";
        String rx = s(def, "regexval");
        if (!rx.isEmpty() && !v.isEmpty() && !v.matches(rx)) return "'" + v + "' is not a valid " + label + ".";
        return null;
    }

    /** Each editable tab the screen configures, checked field by field (mandatory, regex, linked and read-only rules) and grid row by row. */
    private List<JsonObject> validate(String screen, JsonArray sent, Map<String, String> all) {
        List<JsonObject> errors = new ArrayList<>();
        for (JsonObject tab : tabs(screen)) {
            if ("Y".equals(s(tab, "readonly"))) continue;
            String tabId = s(tab, "id");
            List<JsonObject> copies = new ArrayList<>();
            for (JsonElement t : sent) if (tabId.equals(s(t.getAsJsonObject(), "tab_id"))) copies.add(t.getAsJsonObject());
            if (copies.isEmpty() && !"Y".equals(s(tab, "repeatable"))) copies.add(new JsonObject());
            for (JsonObject copy : copies) {
                Map<String, String> own = map(obj(obj(copy, "tab_fields"), "fields"));
                String sub = copy.has("subtabid") ? s(copy, "subtabid") : "-1";
                Map<String, JsonArray> rows = new HashMap<>();
                for (JsonElement g : arr(obj(copy, "tab_fields"), "grids")) rows.put(s(g.getAsJsonObject(), "grid_id"), arr(g.getAsJsonObject(), "grid_rows"));
                for (JsonElement se : arr(tab, "sections"))
                    for (JsonElement fe : arr(se.getAsJsonObject(), "fields")) {
                        JsonObject f = fe.getAsJsonObject();
                        String id = s(f, "id"), ro = s(f, "readonly"), lf = s(f, "linkedfield");
                        if (f.has("gridid")) {
                            JsonArray gr = rows.getOrDefault(s(f, "gridid"), new JsonArray());
                            for (int i = 0; i < gr.size(); i++)
                                for (JsonElement c : arr(obj(obj(cfg, "grids"), s(f, "gridid")), "columns")) {
                                    JsonObject col = c.getAsJsonObject();
                                    String msg = "Y".equals(s(col, "readonly")) ? null : check(col, s(col, "desc"), s(gr.get(i).getAsJsonObject(), s(col, "colid")));
                                    if (msg != null) errors.add(error(s(col, "colid"), tabId, sub, s(f, "gridid"), i, msg));
                                }
                            continue;
                        }
                        if (Arrays.asList("note", "link", "button", "fingerprint").contains(s(f, "datatype").toLowerCase()) || "Y".equals(ro)) continue;
                        if (!ro.isEmpty() && !"N".equals(ro) && !own.getOrDefault(ro, all.getOrDefault(ro, "")).isEmpty()) continue;
                        if (!lf.isEmpty() && !s(f, "linkedfieldvalue").equals(own.getOrDefault(lf, all.getOrDefault(lf, "")))) continue;
                        String msg = check(f, s(f, "name"), own.getOrDefault(id, ""));
                        if (msg != null) errors.add(error(id, tabId, sub, null, -1, msg));
                    }
            }
        }
        return errors;
    }

    /** What the server itself must hold for the screen: the eCAF it issued, the connection, the SRF it raised, a good PID. */
    private void business(String screen, String applicant, Map<String, String> f, List<JsonObject> errors) {
        String ecaf = f.getOrDefault("ECAF", ""), mobile = f.getOrDefault("CUSTMOBILENO", "");
        if (screen.equals("CAS_ADD_CUSTOMER")) {
            String[] e = ecafs.get(ecaf);
            if (e == null || !e[0].equals(applicant)) errors.add(error("ECAF", "PROVIDER_INFO", "-1", null, -1, "The eCAF number was not issued for this application; validate the SIM again."));
            else if (!e[1].equals(f.get("SERIAL_NO"))) errors.add(error("SERIAL_NO", "PROVIDER_INFO", "-1", null, -1, "The SIM is not the one validated for this eCAF."));
        } else if (screen.equals("CAS_ADD_RE_CUSTOMER")) {
            App c = connection(mobile);
            if (c == null) errors.add(error("CUSTMOBILENO", "AGENT_CUSTOMER_INFO", "-1", null, -1, "No connection holds mobile number " + mobile + "."));
            else if (!ecaf.equals(c.fields.get("ECAF"))) errors.add(error("ECAF", "AGENT_CUSTOMER_INFO", "-1", null, -1, "The eCAF number does not belong to " + mobile + "."));
            else if (f.containsKey("CUSTOMER_EKYC_UID") && !f.get("CUSTOMER_EKYC_UID").equals(c.fields.get("CUSTOMER_EKYC_UID")))
                errors.add(error("CUSTOMER_EKYC_UID", "CUSTOMER_INFO", "-1", null, -1, "The Aadhaar number does not match the connection."));
        } else if (screen.equals("CAS_ADD_SIMSWAP_CUSTOMER")) {
            String[] s = srfs.get(f.getOrDefault("SRF_NUMBER", ""));
            if (s == null) errors.add(error("SRF_NUMBER", "SIMSWAP_CUST_DATA", "-1", null, -1, "The SRF number was not raised by this server."));
            else if (!s[0].equals(mobile)) errors.add(error("CUSTMOBILENO", "AGENT_CUSTOMER_INFO", "-1", null, -1, "The SRF was raised for another number."));
            else if (!s[1].equals(f.get("SERIAL_NO"))) errors.add(error("SERIAL_NO", "SIMSWAP_CUST_DATA", "-1", null, -1, "The SIM is not the one the SRF was raised for."));
        }
        if (!f.getOrDefault("ENCRYPTED_PIDXML", "").isEmpty()) {
            String bad = srv.crypto.checkPid(StubServer.GSON.toJsonTree(f).getAsJsonObject());
            if (bad != null) errors.add(error("DECALARATION_BIOMETRIC", "DECLARATION", "-1", null, -1, bad));
        }
    }

    private JsonObject sync(String path, JsonObject r) {
        JsonObject au = obj(r, "authentication");
        StubServer.Session se = srv.auth(au);
        if (se == null) return expired();
        JsonArray list = arr(r, "Applications");
        if (list.size() == 0) return fail("SVR-015", "No application in the request.");
        JsonObject a = list.get(0).getAsJsonObject();
        String module = s(au, "appid"), screen = s(a, "screentypeid"), appId = s(a, "application_id");
        String wanted = screen.equals("CAS_ADD_RE_CUSTOMER") ? "VerificationService/processRequest"
                : screen.equals("CAS_ADD_SIMSWAP_CUSTOMER") ? "SimSwapSyncService/simSwapProcess" : "DataSyncService/saveApplEntry";
        if (!wanted.equals(path)) return fail("SVR-016", screen + " applications go to " + wanted + ".");
        if (!screens(module).contains(screen)) return fail("SVR-014", "Screen " + screen + " is not configured for module " + module + ".");
        JsonArray sent = arr(a, "tab_array");
        String applicant = sent.size() > 0 ? s(sent.get(0).getAsJsonObject(), "applicant_id") : appId;
        Map<String, String> all = new LinkedHashMap<>();
        for (JsonElement t : sent) all.putAll(map(obj(obj(t.getAsJsonObject(), "tab_fields"), "fields")));
        tracks.computeIfAbsent(se.uid, k -> new JsonArray()).addAll(arr(r, "track_record"));

        List<JsonObject> errors = validate(screen, sent, all);
        business(screen, applicant, all, errors);
        JsonObject d = new JsonObject();
        d.addProperty("applid", appId);
        d.addProperty("applno", applicant);
        d.addProperty("applicationId", appId);
        d.addProperty("applicantId", applicant);
        if (!errors.isEmpty()) {
            d.addProperty("status", FAILURE);
            d.add("errors", StubServer.GSON.toJsonTree(errors));
            Set<String> names = new LinkedHashSet<>();
            for (JsonObject e : errors) names.add(s(e, "fieldname"));
            JsonObject out = reply(FAILURE, "Please correct: " + String.join(", ", names));
            JsonArray ds = new JsonArray();
            ds.add(d);
            out.add("details", ds);
            return out;
        }

        App app = apps.computeIfAbsent(appId + "|" + applicant, k -> new App());
        app.module = module; app.screen = screen; app.appId = appId; app.applicantId = applicant; app.evd = se.evd; app.user = se.uid;
        app.tabs = sent;
        app.fields = all;
        all.keySet().removeAll(PID_KEYS);
        if (screen.equals("CAS_ADD_CUSTOMER")) {
            String[] e = ecafs.remove(all.get("ECAF"));
            sim(e[1]).addProperty("status", "ACTIVE");
            all.put("MSISDN", e[2]);
            all.put("CUSTMOBILENO", e[2]);
            all.put("CIRCLE", s(sim(e[1]), "circle"));
            app.ref = all.get("ECAF");
        } else if (screen.equals("CAS_ADD_RE_CUSTOMER")) {
            connection(all.get("CUSTMOBILENO")).fields.put("REVERIFIED_ON", StubServer.now());
            app.ref = "RV" + (++seq);
        } else if (screen.equals("CAS_ADD_SIMSWAP_CUSTOMER")) {
            String[] sw = srfs.remove(all.get("SRF_NUMBER"));
            App c = connection(sw[0]);
            JsonObject old = sim(c.fields.getOrDefault("SERIAL_NO", ""));
            if (old != null) old.addProperty("status", "DEACTIVATED");
            sim(sw[1]).addProperty("status", "ACTIVE");
            sim(sw[1]).addProperty("msisdn", sw[0]);
            c.fields.put("SERIAL_NO", sw[1]);
            app.ref = all.get("SRF_NUMBER");
        } else {
            app.ref = module.substring(0, 3) + (++seq);
        }
        note(se.evd, module, app.ref, "Application " + app.ref + " (" + screen + ") received.");
        d.addProperty("status", SUCCESS);
        d.addProperty("orderno", app.ref);
        d.addProperty("msisdn", all.getOrDefault("MSISDN", ""));
        d.addProperty("mobileno", all.getOrDefault("CUSTMOBILENO", ""));
        d.addProperty("iccid", all.getOrDefault("SERIAL_NO", ""));
        JsonObject s = sim(all.getOrDefault("SERIAL_NO", ""));
        d.addProperty("imsi", s == null ? "" : s(s, "imsi"));
        JsonObject out = reply(SUCCESS, "Application " + app.ref + " submitted successfully.");
        JsonArray ds = new JsonArray();
        ds.add(d);
        out.add("details", ds);
        return out;
    }

    // ---------------------------------------------------------------- stored applications as the app reads them

    private static JsonObject tab(String id, Map<String, String> fields) {
        JsonObject t = new JsonObject();
        t.addProperty("tabid", id);
        t.add("fields", StubServer.GSON.toJsonTree(fields));
        return t;
    }

    private static JsonObject application(String appId, String applicant, String screen, JsonArray tabs, String grid, Map<String, String> data) {
        JsonObject a = new JsonObject();
        a.addProperty("Applicationid", appId);
        a.addProperty("applicantid", applicant);
        a.addProperty("screenid", screen);
        a.add("tabs", tabs);
        if (grid != null) {
            JsonObject sr = new JsonObject();
            sr.addProperty("gridid", grid);
            sr.addProperty("section_id", "SEARCH_RESULT");
            sr.add("data", StubServer.GSON.toJsonTree(data));
            a.add("search", sr);
        }
        return a;
    }

    /** A stored application in the shape applicationData and searches answer (Applications with Tabs). */
    private static JsonObject stored(App a, String grid, Map<String, String> data) {
        JsonArray tabs = new JsonArray();
        for (JsonElement e : a.tabs) {
            JsonObject t = e.getAsJsonObject(), f = obj(t, "tab_fields");
            Map<String, String> fields = map(obj(f, "fields"));
            fields.keySet().removeAll(PID_KEYS);
            JsonObject out = tab(s(t, "tab_id"), fields);
            if (t.has("subtabid")) out.addProperty("child_tabid", s(t, "subtabid"));
            JsonArray grids = new JsonArray();
            for (JsonElement g : arr(f, "grids")) {
                JsonObject go = new JsonObject();
                go.addProperty("gridid", s(g.getAsJsonObject(), "grid_id"));
                go.add("data", arr(g.getAsJsonObject(), "grid_rows"));
                grids.add(go);
            }
            out.add("grids", grids);
            tabs.add(out);
        }
        if (a.tabs.size() == 0) tabs.add(tab("AGENT_CUSTOMER_INFO", a.fields));
        return application(a.appId, a.applicantId, a.screen, tabs, grid, data);
    }

    private static JsonObject found(String message, String screen, JsonArray applications, String fullsync) {
        JsonObject out = reply(SUCCESS, message), resp = new JsonObject();
        resp.add("applications", applications);
        if (screen != null) resp.addProperty("screenid", screen);
        resp.addProperty("addtolist", "1");
        resp.addProperty("fullsync", fullsync);
        out.add("response", resp);
        return out;
    }

    private JsonObject allocations(JsonObject r) {
        StubServer.Session se = srv.auth(r);
        if (se == null) return expired();
        JsonArray list = new JsonArray();
        for (App a : apps.values()) if (se.evd.equals(a.evd) && s(r, "appid").equals(a.module)) list.add(stored(a, null, null));
        return found(list.size() + " application(s)", null, list, "N");
    }

    private JsonObject notifications(JsonObject r) {
        StubServer.Session se = srv.auth(r);
        if (se == null) return expired();
        JsonObject out = reply(SUCCESS, "Notifications"), resp = new JsonObject();
        resp.add("notifications", notes.getOrDefault(se.evd, new JsonArray()));
        out.add("response", resp);
        return out;
    }

    // ---------------------------------------------------------------- online search

    private Map<String, String> ekycFields(String uid, JsonObject res) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("CUSTOMER_EKYC_PHT", res.has("photo") ? s(res, "photo") : s(srv.seed, "photo"));
        m.put("CUSTOMER_NAME", s(res, "name"));
        m.put("CUSTOMER_EKYC_UID", uid);
        m.put("CUSTOMER_EKYC_GENDER", s(res, "gender"));
        m.put("CUSTOMER_EKYC_DOB", s(res, "dob"));
        m.put("CUSTOMER_EKYC_ADDRESS", String.join(", ", s(res, "house"), s(res, "street"), s(res, "loc"), s(res, "vtc")));
        m.put("CUSTOMER_EKYC_PC", s(res, "pc"));
        m.put("CUSTOMER_EKYC_DT", StubServer.now());
        return m;
    }

    private JsonObject search(JsonObject r) {
        JsonObject au = obj(r, "authentication");
        StubServer.Session se = srv.auth(au);
        if (se == null) return expired();
        StubServer.Retailer rt = srv.retailers.get(se.evd);
        JsonObject a = arr(r, "Applications").size() > 0 ? arr(r, "Applications").get(0).getAsJsonObject() : new JsonObject();
        JsonObject t0 = arr(a, "tab_array").size() > 0 ? arr(a, "tab_array").get(0).getAsJsonObject() : new JsonObject();
        String screen = s(t0, "screentypeid"), appId = s(a, "application_id"), applicant = s(t0, "applicant_id");
        JsonObject f = obj(t0, "tab_fields");
        String module = s(au, "appid");

        if ("SUMMARYVIEW".equals(s(f, "TYPE_SEARCH"))) {
            JsonArray list = new JsonArray();
            for (App x : apps.values()) if (se.evd.equals(x.evd) && (module.isEmpty() || module.equals(x.module))) list.add(stored(x, null, null));
            // the summary screen's tab, under the request's ids: what this retailer has submitted in this module
            JsonArray tabs = new JsonArray();
            tabs.add(tab(s(t0, "tab_id"), Collections.singletonMap("SUMMARY_SUBMITTED", "" + list.size())));
            String message = list.size() + " application(s)";
            list.add(application(appId, applicant, screen, tabs, null, null));
            return found(message, null, list, "N");
        }
        String bad = srv.crypto.checkPid(f);
        if (bad != null) return fail("SVR-030", bad);
        JsonArray list = new JsonArray();
        Map<String, String> data = new LinkedHashMap<>();

        if (screen.matches("CAS_SEARCH(_RE|_SIMSWAP)?_AGENT")) {
            String uid = s(f, "AGENT_EKYC_UID");
            if (!"Y".equals(s(f, "AGENT_EKYC_DEC_CHECK"))) return fail("SVR-027", "The agent's consent is required.");
            if (!uid.equals(se.uid)) return fail("SVR-032", "Authenticate with the Aadhaar number of the logged-in user.");
            if (!srv.users(rt).containsValue(uid)) return fail("SVR-010", "Aadhaar number " + uid + " is not an active user of EVD " + rt.evd + ".");
            if (screen.equals("CAS_SEARCH_RE_AGENT") && se.rvcMobile == null) return fail("SVR-033", "Verify the customer's re-verification code first.");
            String next = screen.replace("SEARCH", "ADD").replace("_AGENT", "_CUSTOMER");
            Map<String, String> pf = new LinkedHashMap<>();
            pf.put("AGENT_EKYC_UID", uid);
            pf.put("AGENTUID", uid);
            JsonArray tabs = new JsonArray();
            tabs.add(tab("PROVIDER_INFO", pf));
            data.put("AGENT_NAME", srv.nameOf(uid));
            data.put("AGENT_UID", mask(uid));
            data.put("POSNAME", rt.name);
            data.put("CIRCLE", rt.circle);
            list.add(application(appId, applicant, next, tabs, "GRID_SEARCH", data));
            return found("Agent authentication successful.", next, list, "N");
        }
        if (screen.equals("CAS_SEARCH_USER")) {
            Map<String, String> all = new LinkedHashMap<>();
            if (!rt.uid.isEmpty()) all.put(rt.uid, "RETAILER");
            all.putAll(rt.agents);
            String uid = s(f, "USER_UID"), name = s(f, "USER_NAME").toLowerCase();
            for (Map.Entry<String, String> u : all.entrySet()) {
                if (!uid.isEmpty() && !uid.equals(u.getKey()) || !srv.nameOf(u.getKey()).toLowerCase().contains(name)) continue;
                Map<String, String> d = new LinkedHashMap<>();
                d.put("USER_NAME", srv.nameOf(u.getKey()));
                d.put("USER_UID", mask(u.getKey()));
                d.put("USER_STATUS", u.getValue());
                list.add(application(appId, applicant, screen, new JsonArray(), "GRID_SEARCH_USER", d));
            }
            return list.size() == 0 ? fail("SVR-029", "No user of EVD " + rt.evd + " matches.") : found(list.size() + " user(s) found.", screen, list, "N");
        }
        if (screen.matches("CAS_SEARCH(_RE|_SIMSWAP)?_CUSTOMER")) {
            String uid = s(f, "CUSTOMER_EKYC_UID"), qrName = s(f, "CUSTOMER_EKYC_CODE");
            JsonObject res = srv.resident(uid);
            if (res == null) return fail("SVR-028", "Aadhaar number " + uid + " was not found.");
            if (!"Y".equals(s(f, "CUSTOMER_EKYC_CHECK"))) return fail("SVR-027", "The customer's consent is required.");
            if (!qrName.isEmpty() && !qrName.equalsIgnoreCase(s(res, "name"))) return fail("SVR-031", "The name on the Aadhaar QR code does not match the eKYC.");
            String next = screen.replace("SEARCH", "ADD"), outstation = s(res, "state").equals(rt.circle) ? "N" : "Y";
            Map<String, String> pf = new LinkedHashMap<>(), lr = new LinkedHashMap<>();
            pf.put("AGENTUID", se.uid);
            pf.put("CHANNEL_TYPE", rt.channel);
            JsonObject agent = srv.resident(se.uid);
            pf.put("AGENT_EKYC_PHT", agent != null && agent.has("photo") ? s(agent, "photo") : s(srv.seed, "photo"));
            lr.put("OUTSTATIONYN", outstation);
            JsonArray tabs = new JsonArray();
            tabs.add(tab("PROVIDER_INFO", pf));
            tabs.add(tab("CUSTOMER_INFO", ekycFields(uid, res)));
            tabs.add(tab("LOCAL_REFERENCE_TAB", lr));
            String grid = "GRID_SEARCH_CUS";
            data.put("CUSTOMER_NAME", s(res, "name"));
            data.put("CUSTMOBILENO", s(res, "phone"));
            if (!screen.equals("CAS_SEARCH_CUSTOMER")) {
                App c = null;
                for (App x : apps.values())
                    if ("CAS_ADD_CUSTOMER".equals(x.screen) && uid.equals(x.fields.get("CUSTOMER_EKYC_UID"))
                            && (!screen.contains("_RE_") || se.rvcMobile == null || se.rvcMobile.equals(x.fields.get("CUSTMOBILENO")))) c = x;
                if (c == null) return fail("SVR-029", "No connection of Aadhaar number " + uid + " was found" + (screen.contains("_RE_") ? " for the verified mobile number." : "."));
                searched.put(applicant, c);
                Map<String, String> ci = new LinkedHashMap<>();
                ci.put("CUSTOMER_NAME", c.fields.getOrDefault("CUSTOMER_NAME", s(res, "name")));
                ci.put("CUSTMOBILENO", c.fields.get("CUSTMOBILENO"));
                ci.put("ECAF", c.fields.getOrDefault("ECAF", ""));
                tabs.add(tab("AGENT_CUSTOMER_INFO", ci));
                if (screen.contains("SIMSWAP")) tabs.add(tab("SIMSWAP_CUST_DATA", java.util.Collections.singletonMap("CUSTMOBILENO", c.fields.get("CUSTMOBILENO"))));
                grid = "GRID_SEARCH_APP";
                data.clear();
                data.put("CUSTOMER_NAME", ci.get("CUSTOMER_NAME"));
                data.put("MSISDN", ci.get("CUSTMOBILENO"));
                data.put("ECAF", ci.get("ECAF"));
            }
            data.put("CIRCLE", rt.circle);
            data.put("OUTSTATIONYN", outstation);
            list.add(application(appId, applicant, next, tabs, grid, data));
            return found("eKYC successful for " + s(res, "name") + ".", next, list, "N");
        }
        // any other screen: the stored applications whose fields equal every submitted value they hold
        Map<String, String> q = map(f);
        q.keySet().removeAll(PID_KEYS);
        q.keySet().removeIf(k -> k.endsWith("_CHECK") || k.equals("POS_EVD_NUM") || k.equals("applicant_id") || q.get(k).trim().isEmpty());
        for (App x : apps.values()) {
            int hits = 0;
            boolean ok = true;
            for (Map.Entry<String, String> e : q.entrySet())
                if (x.fields.containsKey(e.getKey())) {
                    hits++;
                    ok &= e.getValue().equalsIgnoreCase(x.fields.get(e.getKey()));
                }
            if (!ok || hits == 0) continue;
            Map<String, String> d = new LinkedHashMap<>();
            d.put("CUSTOMER_NAME", x.fields.getOrDefault("CUSTOMER_NAME", ""));
            d.put("MSISDN", x.fields.getOrDefault("MSISDN", x.fields.getOrDefault("CUSTMOBILENO", "")));
            d.put("ECAF", x.fields.getOrDefault("ECAF", ""));
            list.add(stored(x, "GRID_SEARCH_APP", d));
        }
        return list.size() == 0 ? fail("SVR-029", "No application matches.") : found(list.size() + " application(s) found.", null, list, "N");
    }

    // ---------------------------------------------------------------- in-form checks

    private JsonObject validateSuk(JsonObject r) {
        StubServer.Session se = srv.auth(r);
        if (se == null) return expired();
        StubServer.Retailer rt = srv.retailers.get(se.evd);
        JsonObject f = fields(r);
        String applicant = s(f, "applicant_id"), type = s(f, "IS_MNP_CONNECTION");
        String serial = s(f, "SERIAL_NO").isEmpty() ? s(f, "FULL_SERIAL_NO") : s(f, "SERIAL_NO");
        JsonObject sim = sim(serial);
        if (sim == null) return fail("SUK001", "SIM " + serial + " is not known.");
        if (!"FREE".equals(s(sim, "status")) && !applicant.equals(s(sim, "reservedFor"))) return fail("SUK002", "SIM " + serial + " is already in use.");
        if (!s(sim, "circle").equals(rt.circle)) return fail("SUK003", "SIM " + serial + " belongs to circle " + s(sim, "circle") + ", not " + rt.circle + ".");
        String msisdn = s(sim, "msisdn"), op = "", opCircle = "", old = s(f, "OLD_MOBILE_NO");
        if (type.equals("MNP")) {
            JsonElement port = srv.seed.getAsJsonObject("portins").get(old);
            if (!old.equals(s(f, "CONFIRM_OLD_MOBILE_NO"))) return fail("SUK004", "The existing mobile numbers do not match.");
            if (port == null) return fail("SUK005", "Mobile number " + old + " is not eligible for porting.");
            if (!s(f, "UNIQUE_PORTING_CODE").matches("[A-Z0-9]{8}")) return fail("SUK006", "The unique porting code is not valid.");
            msisdn = old;
            op = s(port.getAsJsonObject(), "operator");
            opCircle = s(port.getAsJsonObject(), "circle");
        } else if (type.equals("POST_TO_PRE")) {
            if (connection(old) == null) return fail("SUK007", "No connection holds mobile number " + old + ".");
            msisdn = old;
        } else if (!type.equals("NEW")) {
            return fail("SUK008", "Unknown connection type " + type + ".");
        }
        ecafs.values().removeIf(e -> {
            if (!e[0].equals(applicant)) return false;
            sim(e[1]).addProperty("status", "FREE");
            return true;
        });
        String ecaf = String.format("ECAF%08d", ++seq);
        sim.addProperty("status", "RESERVED");
        sim.addProperty("reservedFor", applicant);
        ecafs.put(ecaf, new String[]{applicant, serial, msisdn});
        Map<String, String> m = new LinkedHashMap<>();
        m.put("MSISDN", msisdn);
        m.put("ESN", s(sim, "imsi"));
        m.put("PRODUCT", s(sim, "product"));
        m.put("ECAF", ecaf);
        m.put("PREVIOUS_OPERATOR_CIRCLE", opCircle);
        m.put("PREVIOUS_OPERATOR", op);
        return info(reply(SUCCESS, "SIM validated. eCAF " + ecaf + " generated."), m);
    }

    private JsonObject srf(JsonObject r) {
        StubServer.Session se = srv.auth(r);
        if (se == null) return expired();
        JsonObject f = fields(r);
        String applicant = s(f, "applicant_id"), mobile = s(f, "CUSTMOBILENO"), serial = s(f, "SERIAL_NO");
        if (mobile.isEmpty() && searched.containsKey(applicant)) mobile = searched.get(applicant).fields.get("CUSTMOBILENO");
        if (connection(mobile) == null) return fail("SRF001", "No connection holds mobile number " + mobile + ".");
        if (s(f, "SWAP_REASON").isEmpty()) return fail("SRF002", "Give the reason for the SIM replacement.");
        JsonObject sim = sim(serial);
        if (sim == null) return fail("SRF003", "SIM " + serial + " is not known.");
        if (!"FREE".equals(s(sim, "status")) && !applicant.equals(s(sim, "reservedFor"))) return fail("SRF004", "SIM " + serial + " is already in use.");
        String srf = String.format("SRF%08d", ++seq);
        sim.addProperty("status", "RESERVED");
        sim.addProperty("reservedFor", applicant);
        srfs.put(srf, new String[]{mobile, serial});
        return info(reply(SUCCESS, "SIM replacement request " + srf + " raised."), java.util.Collections.singletonMap("SRF_NUMBER", srf));
    }

    private JsonObject generateRvc(JsonObject r) {
        StubServer.Session se = srv.auth(r);
        if (se == null) return expired();
        String mobile = s(fields(r), "CUSTMOBILENO");
        App c = connection(mobile);
        if (c == null) return fail("RVC001", "No connection holds mobile number " + mobile + ".");
        String code = srv.digits(6);
        rvcs.put(mobile, new String[]{code, "" + (System.currentTimeMillis() + 10 * 60_000L)});
        System.out.println("RVC for " + mobile + ": " + code);
        System.out.flush();
        Map<String, String> m = new LinkedHashMap<>();
        m.put("CUSTMOBILENO", mobile);
        m.put("ECAF", c.fields.getOrDefault("ECAF", ""));
        m.put("CIRCLE", c.fields.getOrDefault("CIRCLE", srv.retailers.get(se.evd).circle));
        return info(reply(SUCCESS, "Re-verification code sent to " + mobile + "."), m);
    }

    /** The customer's SMS inbox: the re-verification code last sent to the mobile number, or null. */
    String rvcSentTo(String mobile) {
        String[] rvc = rvcs.get(mobile);
        return rvc == null ? null : rvc[0];
    }

    private JsonObject verifyRvc(JsonObject r) {
        StubServer.Session se = srv.auth(r);
        if (se == null) return expired();
        JsonObject f = fields(r);
        String mobile = s(f, "CUSTMOBILENO"), code = s(f, "RVC").isEmpty() ? s(obj(r, "Info"), "OTP") : s(f, "RVC");
        String[] rvc = rvcs.get(mobile);
        if (rvc == null || System.currentTimeMillis() > Long.parseLong(rvc[1])) return fail("RVC002", "The re-verification code has expired.");
        if (!rvc[0].equals(code.trim())) return fail("RVC003", "Invalid re-verification code.");
        rvcs.remove(mobile);
        se.rvcMobile = mobile;
        return reply(SUCCESS, "Re-verification code verified.");
    }

    private JsonObject localReference(JsonObject r) {
        StubServer.Session se = srv.auth(r);
        if (se == null) return expired();
        StubServer.Retailer rt = srv.retailers.get(se.evd);
        JsonObject f = fields(r);
        String pc = s(f, "LOC_CUSTOMER_EKYC_PC"), circle = s(f, "LOC_POS_CIRCLE").isEmpty() ? rt.circle : s(f, "LOC_POS_CIRCLE");
        JsonElement pcCircle = srv.seed.getAsJsonObject("pincodes").get(pc);
        if (pcCircle == null) return fail("LRF001", "Pin code " + pc + " is not known.");
        if (!pcCircle.getAsString().equals(circle)) return fail("LRF002", "Pin code " + pc + " is not in circle " + circle + ".");
        App ref = connection(s(f, "LOCAL_REFERENCE_NUMBER"));
        if (ref == null || !circle.equals(ref.fields.get("CIRCLE"))) return fail("LRF003", "The local reference must be a subscriber of circle " + circle + ".");
        if (!s(f, "LOCAL_RETAIL_CONTACTNO").equals(rt.mobile)) return fail("LRF004", "The retailer contact number is not the one registered for EVD " + rt.evd + ".");
        return reply(SUCCESS, "Local reference verified.");
    }

    // ---------------------------------------------------------------- documents and images

    /** fileUploadServices/upload: multipart with a JSON part (createDocUploadRequest) and the file; or one JSON with a base64 "file". */
    JsonObject upload(byte[] body, String type) {
        JsonObject meta = null;
        byte[] file = null;
        String fileName = "";
        if (type != null && type.toLowerCase().contains("multipart") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (fn.find()) {
                    fileName = fn.group(1);
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else if (content.trim().startsWith("{")) {
                    meta = StubServer.parse(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            meta = StubServer.parse(new String(body, StandardCharsets.UTF_8));
            if (!s(meta, "file").isEmpty()) file = Crypto.b64(s(meta, "file"));
        }
        if (meta == null) return fail("DOC001", "The document description is missing.");
        if (srv.auth(meta) == null) return expired();
        String applNo = s(meta, "application_id"), docId = s(meta, "doc_id");
        App app = null;
        for (App a : apps.values()) if (applNo.equals(a.applicantId) || applNo.equals(a.appId)) app = a;
        if (app == null) return fail("DOC002", "Application " + applNo + " has not been synced.");
        if (file == null || file.length == 0) return fail("DOC003", "No file was received for " + docId + ".");
        app.docs.put(docId, file);
        images.put(docId, file);
        images.put(app.appId + "/" + docId, file);
        images.put(app.applicantId + "/" + docId, file);
        JsonObject out = reply(SUCCESS, "Document " + docId + " stored with application " + app.ref + ".");
        out.addProperty("filename", fileName);
        return out;
    }

    /** ImageService/getFile: the path continues with base64 JSON (base fields, Info.id = the image); null when unknown. */
    byte[] image(String rest) {
        try {
            JsonObject r = StubServer.parse(new String(Crypto.b64(rest.replaceAll("[^A-Za-z0-9+/=]", "")), StandardCharsets.UTF_8));
            if (srv.auth(r) == null) return null;
            return images.get(s(obj(r, "Info"), "id"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
