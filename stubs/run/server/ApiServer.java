// Stand-in for the company server (shared/API.md): the seven calls and the file downloads on 127.0.0.1,
// answered from data.json and what the app sent.
package server;

import app.common.CertDecoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    static final Path DIR = Paths.get("stubs/run/server");
    static final long DAY = 24 * 3600 * 1000L;
    // every key TagData(JSONObject) reads, in the order written to cTag
    static final String[] TAG_KEYS = {"NrWersji", "StanKasacji", "PowodKasacji", "TagId", "NrSeryjny", "NrKatalog",
            "NazwaProd", "Wlasciciel", "Dzial", "Imie", "ImieSrv", "Nazwisko", "NazwiskoSrv", "FlagUpd", "GrupaId", "Uwagi",
            "CertId1", "CertId2", "CertId3", "CertId4", "CertId5", "NazwaCert1", "NazwaCert2", "NazwaCert3", "NazwaCert4",
            "NazwaCert5", "CertType1", "CertType2", "CertType3", "CertType4", "CertType5", "DateProdMil", "DateWydMil",
            "DatePrzegMil", "DatePrzegSrvMil", "DateAktMil", "DateAktSrvMil", "DateCreateMil"};
    // the keys of TagData.toJsonFull a sync applies to the server's tag
    static final String[] SENT_KEYS = {"DatePrzegMil", "DateAktMil", "StanKasacji", "PowodKasacji", "Imie", "Nazwisko",
            "Dzial", "Uwagi", "DateNaWlasMil"};
    static final CertDecoder DEC = new CertDecoder();

    final HttpServer http;
    // base address, also set as System property api.url
    public final String url;
    // data.json as loaded (tags carry DateAktSrvMil, their server change time); tests may change it
    public final JSONObject data;
    // certificate text -> its user (from data.Users); PostLogin adds each one it issues, a test may add one it built
    public final Map<String, JSONObject> certs = new HashMap<>();
    // cTagReq entries of PostTags that were applied to the server's tags
    public final List<JSONObject> applied = new ArrayList<>();
    // TagReq of each PostNaWlasnosc recorded on the server's tag
    public final List<JSONObject> ownership = new ArrayList<>();
    // each PostInwent request as received
    public final List<JSONObject> inventories = new ArrayList<>();
    // when set, every call answers downPage, an HTML "HTTP Error 503" page, as the company's web server does while the service is down
    public volatile boolean down;
    public volatile String downPage = "<html><head><title>Service Unavailable</title></head><body><h2>Service Unavailable</h2>"
            + "<hr><p>HTTP Error 503. The service is unavailable.</p></body></html>";
    long lastSynch;

    ApiServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8));
        long now = System.currentTimeMillis();
        JSONArray tags = data.getJSONArray("Tags");
        for (int i = 0; i < tags.length(); i++) {
            JSONObject t = tags.getJSONObject(i);
            t.put("DateAktSrvMil", now - t.getInt("ZmianaDniTemu") * DAY);
            t.remove("ZmianaDniTemu");
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
    }

    // starts a fresh server from data.json on a free port and points the app's api.url at it
    public static ApiServer start() {
        try {
            ApiServer s = new ApiServer();
            s.http.start();
            System.setProperty("api.url", s.url);
            return s;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    // the user with this login, or null
    public JSONObject user(String login) throws JSONException {
        return find("Users", "Login", login);
    }

    // the server's tag with this id, or null
    public JSONObject tag(int tagId) throws JSONException {
        return find("Tags", "TagId", tagId);
    }

    // marks the server's tag as changed now (after the last sync answered), for the SYNCH_WARNING case
    public void markChanged(int tagId) throws JSONException {
        tag(tagId).put("DateAktSrvMil", changeTime());
    }

    JSONObject find(String list, String key, Object value) throws JSONException {
        JSONArray a = data.getJSONArray(list);
        for (int i = 0; i < a.length(); i++)
            if (String.valueOf(value).equals(a.getJSONObject(i).optString(key)))
                return a.getJSONObject(i);
        return null;
    }

    long changeTime() {
        return Math.max(System.currentTimeMillis(), lastSynch + 1);
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8", answer = null;
        byte[] out = null;
        int status = 200;
        try {
            if (path.startsWith("/files/")) {
                Path f = DIR.resolve("files").resolve(Paths.get(path.substring(7)).getFileName());
                if (Files.isRegularFile(f)) {
                    out = Files.readAllBytes(f);
                    type = "application/octet-stream";
                }
            } else if (down) {
                type = "text/html";
                answer = downPage;
            } else {
                JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                switch (path) {
                    case "/PostLogin": answer = login(req); break;
                    case "/PostTags": answer = tags(req); break;
                    case "/PostNaWlasnosc": answer = takeOwnership(req); break;
                    case "/PostCertUrl": answer = certUrl(req); break;
                    case "/PostInwent": inventories.add(req); answer = "{\"Resp\":\"OK\"}"; break;
                    case "/PostUpdateUrl": answer = update(req, true); break;
                    case "/PostUpdateApk": answer = update(req, false); break;
                }
            }
            if (answer != null)
                out = answer.getBytes(StandardCharsets.UTF_8);
            if (out == null)
                status = 404;
        } catch (SecurityException e) {
            status = 403;
        } catch (NoSuchElementException e) {
            status = 404;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
        }
        if (status != 200)
            out = ("HTTP " + status).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // LoginParams: yyyyMMddHHmmss, version code %04d, login length %02d, password length %02d, login, password
    String login(JSONObject req) throws Exception {
        String p = DEC.decryptWithDefaultKey(req.getString("LoginParams")), resp = "LOGIN_ERR", cert = "";
        JSONObject u = null;
        try {
            int version = Integer.parseInt(p.substring(14, 18));
            int ll = Integer.parseInt(p.substring(18, 20)), pl = Integer.parseInt(p.substring(20, 22));
            u = user(p.substring(22, 22 + ll));
            if (u == null || pl == 0 || !p.substring(22 + ll, 22 + ll + pl).equals(u.getString("Haslo")))
                u = null;
            else if (version < data.getInt("MinVersionCode"))
                resp = "VERSION_CODE_ERR";
            else
                resp = "LOGIN_OK";
        } catch (RuntimeException e) {
            u = null; // params that do not decode or parse
        }
        boolean ok = resp.equals("LOGIN_OK");
        JSONArray firms = new JSONArray();
        if (ok) {
            cert = issue(u);
            JSONArray ids = u.getJSONArray("FirmyNadzor");
            for (int i = 0; i < ids.length(); i++)
                firms.put(find("Firms", "FirmaId", ids.getInt(i)));
        }
        JSONObject params = new JSONObject().put("UserId", ok ? u.getInt("UserId") : 0).put("Resp", resp).put("Cert", cert);
        return new JSONObject().put("CertParamsEnc", DEC.encryptWithDefaultKey(params.toString()))
                .put("FirmaId", ok ? u.getInt("FirmaId") : 0).put("cFirmyNadzor", firms)
                .put("UserImie", ok ? u.getString("Imie") : "").put("UserNazwisko", ok ? u.getString("Nazwisko") : "").toString();
    }

    // bytes 0-13 issue time yyyyMMddHHmmss (now), 14-63 user id, 64-65 certificate type, 66-115 holder's name
    String issue(JSONObject u) throws Exception {
        byte[] b = new byte[116];
        Arrays.fill(b, (byte) ' ');
        put(b, 0, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), 14);
        put(b, 14, String.format("%010d", u.getInt("UserId")), 50);
        put(b, 64, u.getString("TypCert"), 2);
        put(b, 66, u.getString("Imie") + " " + u.getString("Nazwisko"), 50);
        String cert = DEC.encryptWithDefaultKey(Base64.getEncoder().encodeToString(b));
        certs.put(cert, u);
        return cert;
    }

    static void put(byte[] b, int at, String s, int max) {
        byte[] v = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(v, 0, b, at, Math.min(v.length, max));
    }

    // the certificate's user, or null when it is unknown or over 8 days old
    JSONObject owner(String cert) {
        JSONObject u = certs.get(cert);
        try {
            byte[] b = Base64.getMimeDecoder().decode(DEC.decryptWithDefaultKey(cert));
            Date issued = new SimpleDateFormat("yyyyMMddHHmmss").parse(new String(b, 0, 14, StandardCharsets.US_ASCII));
            return System.currentTimeMillis() - issued.getTime() > 8 * DAY ? null : u;
        } catch (Exception e) {
            return null;
        }
    }

    // keys in the order TagSyncTask.parseDataSize needs: DataSize first, its number followed by a comma
    String tags(JSONObject req) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject u = owner(req.optString("Cert"));
        int firm = req.optInt("FirmaNadzorSelId", -1);
        String flag, err = "";
        JSONArray cTag = new JSONArray(), groups = new JSONArray();
        if (u == null) {
            flag = "SYNCH_AUTCH_ERROR";
        } else {
            if (firm == -1)
                firm = u.getInt("FirmaId");
            if (firm != u.getInt("FirmaId") && !contains(u.getJSONArray("FirmyNadzor"), firm)) {
                flag = "SYNCH_SRV_ERROR";
                err = "Brak dostępu do danych firmy " + firm;
            } else {
                flag = sync(req, firm, now, cTag);
                groups = data.getJSONArray("NastPrzeg");
                lastSynch = now;
            }
        }
        String rest = ",\"NrWersji\":" + data.getInt("NrWersji") + ",\"DataSynchMil\":" + now
                + ",\"Flag\":" + JSONObject.quote(flag) + ",\"ErrMsg\":" + JSONObject.quote(err)
                + ",\"FirmaNadzorId\":" + firm + ",\"cTag\":" + cTag + ",\"cNastPrzeg\":" + groups + "}";
        int n = "{\"DataSize\":".length() + rest.length(), size = n;
        while (size != n + String.valueOf(size).length())
            size = n + String.valueOf(size).length();
        return "{\"DataSize\":" + size + rest;
    }

    static boolean contains(JSONArray a, int value) throws JSONException {
        for (int i = 0; i < a.length(); i++)
            if (a.getInt(i) == value)
                return true;
        return false;
    }

    // conflicts (SYNCH_UPDATE only) stop the sync; else applies the sent tags and lists the firm's tags changed within the period
    String sync(JSONObject req, int firm, long now, JSONArray cTag) throws JSONException {
        long since = req.getLong("DataSynchMil");
        JSONArray sent = req.getJSONArray("cTagReq");
        if (req.getString("Flag").equals("SYNCH_UPDATE")) {
            for (int i = 0; i < sent.length(); i++) {
                JSONObject s = sent.getJSONObject(i), t = tag(s.getInt("TagId"));
                if (t != null && t.getLong("DateAktSrvMil") > since)
                    cTag.put(entry(t, "TAG_UPDATE").put("Imie", s.optString("Imie")).put("Nazwisko", s.optString("Nazwisko"))
                            .put("DatePrzegMil", s.optLong("DatePrzegMil")).put("DateAktMil", s.optLong("DateAktMil")));
            }
            if (cTag.length() > 0)
                return "SYNCH_WARNING";
        }
        Set<Integer> known = new HashSet<>(), served = new HashSet<>();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject s = sent.getJSONObject(i), t = tag(s.getInt("TagId"));
            known.add(s.getInt("TagId"));
            if (t == null)
                continue;
            for (String k : SENT_KEYS)
                if (s.has(k))
                    t.put(k, s.get(k));
            t.put("DateAktSrvMil", now);
            applied.add(s);
        }
        ByteBuffer ids = ByteBuffer.wrap(Base64.getMimeDecoder().decode(req.optString("sTagReqC")));
        while (ids.remaining() >= 4)
            known.add(ids.getInt());
        // the device rebuilds its table on ResetDb or another NrWersji (TagSyncTask.applyResponse), so it takes all as new
        boolean create = req.optString("ResetDb").equals("1") || req.getInt("NrWersji") != data.getInt("NrWersji");
        int days = req.getInt("TagsOkresLiDni");
        long from = days < 0 ? Long.MIN_VALUE : now - days * DAY;
        JSONArray tags = data.getJSONArray("Tags");
        for (int i = 0; i < tags.length(); i++) {
            JSONObject t = tags.getJSONObject(i);
            if (t.getInt("FirmaId") != firm || t.getLong("DateAktSrvMil") < from)
                continue;
            served.add(t.getInt("TagId"));
            if (create || !known.contains(t.getInt("TagId")))
                cTag.put(entry(t, "TAG_INSERT"));
            else if (t.getLong("DateAktSrvMil") > since)
                cTag.put(entry(t, "TAG_UPDATE"));
        }
        for (int id : known)
            if (!create && !served.contains(id))
                cTag.put(entry(tag(id) != null ? tag(id) : new JSONObject().put("TagId", id), "TAG_DELETE"));
        return create ? "SYNCH_CREATE" : "SYNCH_UPDATE";
    }

    // a cTag entry: the tag's TAG_KEYS, the server's values in the *Srv keys (0 or "" for a tag the server no longer has)
    static JSONObject entry(JSONObject t, String flagUpd) throws JSONException {
        JSONObject e = new JSONObject();
        for (String k : TAG_KEYS)
            e.put(k, t.has(k) ? t.get(k) : k.matches("Date.*|CertId.|NrWersji|StanKasacji|PowodKasacji|GrupaId") ? 0 : "");
        return e.put("FlagUpd", flagUpd).put("ImieSrv", e.get("Imie")).put("NazwiskoSrv", e.get("Nazwisko"))
                .put("DatePrzegSrvMil", e.get("DatePrzegMil"));
    }

    String takeOwnership(JSONObject req) throws JSONException {
        if (owner(req.optString("Cert")) == null)
            throw new SecurityException();
        JSONObject r = req.getJSONObject("TagReq"), t = tag(r.getInt("TagId"));
        if (t == null)
            throw new NoSuchElementException();
        t.put("Imie", r.getString("Imie")).put("Nazwisko", r.getString("Nazwisko")).put("DateAktMil", r.getLong("DateAktMil"))
                .put("DateNaWlasMil", r.getLong("DateNaWlasMil")).put("DateAktSrvMil", changeTime());
        ownership.add(r);
        return "{\"Resp\":\"OK\"}";
    }

    String certUrl(JSONObject req) throws JSONException {
        JSONObject c = find("Certs", "CertId", req.optInt("CertId"));
        String file = c == null ? "" : c.getString("Plik");
        return new JSONObject().put("CertUrl", file.isEmpty() ? "" : url + "/files/" + file).toString();
    }

    // the package's address while the request's VersionCode is below data.App.VersionCodeNew, else ""
    String update(JSONObject req, boolean withVersion) throws JSONException {
        JSONObject app = data.getJSONObject("App");
        JSONObject a = new JSONObject().put("UpdateUrl",
                req.optInt("VersionCode") < app.getInt("VersionCodeNew") ? url + "/files/" + app.getString("Plik") : "");
        if (withVersion)
            a.put("VersionNameNew", app.getString("VersionNameNew")).put("VersionCodeNew", app.getInt("VersionCodeNew"));
        return a.toString();
    }
}
