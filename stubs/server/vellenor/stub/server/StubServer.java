// Stand-in for the job-board server (the app's URLs name placeholder hosts): answers on loopback the paths
// the app calls, from the seed file stubs/server/seed.json, in the shapes the app's parsers read, and keeps
// in memory what it is sent (form updates, uploads, sign-ins). Other paths answer 404.
package vellenor.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer {

    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
    // Keeps MockWebServer's per-request log lines out of the output.
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    private final MockWebServer server = new MockWebServer();
    private final JSONObject seed;
    private final Set<String> signIns = new HashSet<String>();
    /** The fields each user sent to a write path, merged, under userId + path (e.g. "9001/company/updateMyCompany.do"); an upload's file part holds the file name. */
    public final Map<String, Map<String, String>> saved = new HashMap<String, Map<String, String>>();

    public StubServer() throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
    }

    /** Starts on a free loopback port and returns its base URL, the value for the vellenor.api setting. */
    public String start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        LOG.setLevel(Level.WARNING);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        try {
            Map<String, String> p = params(request);
            String path = request.getRequestUrl().encodedPath(), user = get(p, "userId", "");
            Object data = JSONObject.NULL;
            switch (path) {
                case "/rights/getMemberRightsByUserId.do":
                    JSONObject boss = find("bosses", "userId", user);
                    if (boss != null) data = new JSONObject().put("balance", boss.get("balance"));
                    break;
                case "/rights/getBuyRecordsByUserId.do":
                    data = new JSONArray(where("buyRecords", "userId", user));
                    break;
                case "/task/signOnTaskOptions.do":
                    if (!signIns.add(user + " " + LocalDate.now())) return reply(1, "今天已经签到过了", data);
                    break;
                case "/company/updateMyCompany.do":
                    merge(find("bosses", "userId", user), p);
                    save(user + path, p);
                    break;
                case "/resume/updateMyResume.do":
                    merge(find("resumes", "userId", user), p);
                    save(user + path, p);
                    break;
                case "/pic/androidUpload.do":
                    save(user + path, p);
                    break;
                case "/dic/getCompanyDicHighLightsList.do":
                    JSONArray tags = seed.getJSONArray("tags"), values = new JSONArray();
                    for (int i = 0; i < tags.length(); i++) values.put(new JSONObject().put("highLightsValue", tags.get(i)));
                    data = values;
                    break;
                case "/dic/getVersionSet.do":
                    data = new JSONObject().put("jobSortVer", seed.get("jobSortVer"));
                    break;
                case "/dic/getDicJobSortNewListByCustomII.do":
                    data = tree("", 0);
                    break;
                case "/search/searchPosition.do":
                    data = page(search(positions(), "postName", p), p);
                    break;
                case "/search/searchResume.do":
                    data = page(search(list("resumes"), "jobIntentionName", p), p);
                    break;
                case "/resumeFav/getResumeChatListByPage.do":
                    data = page(contacts("chat", get(p, "posId", "")), p);
                    break;
                case "/boss/getResumeViewedListByPage.do":
                    data = page(contacts("view", get(p, "posId", "")), p);
                    break;
                case "/favorite/getPositionFavViewedListByPage.do":
                    data = page(contacts("fav", get(p, "posId", "")), p);
                    break;
                default:
                    return new MockResponse().setResponseCode(404);
            }
            return reply(0, "成功", data);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
    }

    private static MockResponse reply(int code, String msg, Object data) throws JSONException {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8")
                .setBody(new JSONObject().put("code", code).put("msg", msg).put("data", data).toString());
    }

    // The query's fields, then a url-encoded form's or a multipart form's (a file part gives its file name).
    private static Map<String, String> params(RecordedRequest request) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) p.put(name, url.queryParameter(name));
        String type = String.valueOf(request.getHeader("Content-Type"));
        byte[] body = request.getBody().clone().readByteArray();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } else if (type.startsWith("multipart/")) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int end = part.indexOf("\r\n\r\n");
                Matcher m = PART.matcher(end < 0 ? "" : part.substring(0, end));
                if (!m.find()) continue;
                String value = new String(part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                p.put(m.group(1), m.group(2) != null ? m.group(2) : value);
            }
        }
        return p;
    }

    private static String get(Map<String, String> p, String key, String otherwise) {
        return p.containsKey(key) ? p.get(key) : otherwise;
    }

    private void save(String key, Map<String, String> p) {
        if (!saved.containsKey(key)) saved.put(key, new HashMap<String, String>());
        saved.get(key).putAll(p);
    }

    private static void merge(JSONObject record, Map<String, String> p) throws JSONException {
        if (record != null) for (Map.Entry<String, String> e : p.entrySet()) record.put(e.getKey(), e.getValue());
    }

    private List<JSONObject> list(String name) throws JSONException {
        JSONArray array = seed.getJSONArray(name);
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) l.add(array.getJSONObject(i));
        return l;
    }

    private List<JSONObject> where(String name, String key, String value) throws JSONException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject o : list(name)) if (o.getString(key).equals(value)) l.add(o);
        return l;
    }

    private JSONObject find(String name, String key, String value) throws JSONException {
        List<JSONObject> l = where(name, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    // Positions with their publisher's fields (from the boss record, so company updates show).
    private List<JSONObject> positions() throws JSONException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject pos : list("positions")) {
            JSONObject o = copy(pos), boss = find("bosses", "userId", pos.getString("userId"));
            for (String k : new String[]{"userName", "userPhoto", "companyUserPosition", "companyShortName", "bossStatus"}) o.put(k, boss.get(k));
            l.add(o);
        }
        return l;
    }

    // Records whose name field holds the keyword and whose postTypeId matches (both optional).
    private static List<JSONObject> search(List<JSONObject> all, String nameField, Map<String, String> p) throws JSONException {
        String keyword = get(p, "keyword", ""), type = get(p, "postTypeId", "");
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject o : all) {
            if (o.getString(nameField).contains(keyword) && (type.isEmpty() || type.equals(o.getString("postTypeId")))) l.add(o);
        }
        return l;
    }

    private static JSONArray page(List<JSONObject> l, Map<String, String> p) {
        int size = Integer.parseInt(get(p, "pageSize", "10")), from = (Integer.parseInt(get(p, "pageNo", "1")) - 1) * size;
        return new JSONArray(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
    }

    // The resumes on a position's chat, viewer or favourite list: flat for viewers, nested under myResume
    // for favourites, and under myResumeDTO (user name and photo under its myUsers) for chats.
    private List<JSONObject> contacts(String kind, String posId) throws JSONException {
        JSONArray ids = seed.getJSONObject("contacts").getJSONObject(kind).optJSONArray(posId);
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject r = copy(find("resumes", "userId", ids.getString(i)));
            r.put("posId", posId).put("jobIntentionTypeName", r.get("jobIntentionName"));
            if (kind.equals("view")) {
                l.add(r);
            } else if (kind.equals("fav")) {
                l.add(copy(r).put("myResume", r));
            } else {
                JSONObject users = new JSONObject().put("userName", r.get("userName")).put("userPhoto", r.get("userPhoto"));
                l.add(new JSONObject().put("posId", posId).put("postName", find("positions", "posId", posId).get("postName"))
                        .put("resId", r.get("resId")).put("myResumeDTO", r.put("myUsers", users)));
            }
        }
        return l;
    }

    // The job sorts under sup as nested nodes; each carries its children under both "list" (read with
    // supCode by the resume search) and "superList" (read with id by the category screens).
    private JSONArray tree(String sup, int grade) throws JSONException {
        JSONArray nodes = new JSONArray();
        for (JSONObject row : where("jobSorts", "supCode", sup)) {
            JSONArray children = tree(row.getString("sortId"), grade + 1);
            nodes.put(copy(row).put("id", row.get("sortId")).put("iGrade", grade).put("list", children).put("superList", children));
        }
        return nodes;
    }
}
