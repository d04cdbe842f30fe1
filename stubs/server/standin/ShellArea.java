// Part of the stand-in for the app's backend server (not the product's own code): messages,
// knowledge, version, location, regions, base data and uploads.
package standin;

import static standin.StandInServer.list;
import static standin.StandInServer.map;
import static standin.StandInServer.now;
import static standin.StandInServer.obj;
import static standin.StandInServer.refuse;
import static standin.StandInServer.str;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shell's paths of the stand-in backend: messages, the knowledge library (and its pages),
 * the version check, GPS reports, region lists, base data lists, the banner, the Qiniu upload
 * token and the app's own uploads (media/upload.json, media/uploadImage.json).
 */
final class ShellArea {

    private ShellArea() {
    }

    static void register(StandInServer s) {
        s.route("worker/messageList.json", c -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : s.table("messages")) {
                if (c.wid().equals(str(m, "_worker"))) {
                    mine.add(m);
                }
            }
            mine.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
            return obj("message_list", c.page(mine, "pageIndex"));
        });
        s.route("worker/messageReaded.json", c -> {
            Map<String, Object> m = s.find("messages", "id", c.need("id"));
            if (m == null || !c.wid().equals(str(m, "_worker"))) {
                throw new StandInServer.Refusal(404, "消息不存在");
            }
            m.put("is_read", true);
            return null;
        });
        s.route("worker/knowledge.json", c -> {
            Map<String, Object> k = map(s.db.get("knowledge"));
            if (c.p("size") != null) {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Object lable : (List<?>) k.get("lables")) {
                    if (l.size() < c.i("size", 10)) {
                        l.add(obj("lable", lable));
                    }
                }
                return obj("knowLable", l);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            String search = c.p("search");
            for (Map<String, Object> i : list(k.get("items"))) {
                if (search == null || (str(i, "mainTitle") + str(i, "subTitle") + str(i, "lable")).toLowerCase()
                        .contains(search.toLowerCase())) {
                    Map<String, Object> v = new LinkedHashMap<>(i);
                    v.put("detailUrl", s.root() + "page/knowledge/" + i.get("id"));
                    items.add(v);
                }
            }
            return obj("knowList", search == null ? c.page(items, "index") : items);
        });
        s.page("knowledge", id -> {
            Map<String, Object> i = null;
            for (Map<String, Object> x : list(map(s.db.get("knowledge")).get("items"))) {
                if (id.equals(str(x, "id"))) {
                    i = x;
                }
            }
            return i == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + i.get("mainTitle")
                    + "</title></head><body><h2>" + i.get("mainTitle") + "</h2><h4>" + i.get("subTitle") + "</h4><p>"
                    + i.get("content") + "</p></body></html>";
        });
        s.open("app/version/latestApp.json", c -> {
            Map<String, Object> v = new LinkedHashMap<>(map(s.db.get("version")));
            byte[] apk;
            try {
                apk = s.resource("files/" + v.get("file"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            v.put("download_url", s.root() + "files/" + v.get("file"));
            v.put("filesize", apk == null ? "" : String.format("%.1fKB", apk.length / 1024.0));
            return obj("latest_app_info", v);
        });
        s.route("worker/realTimeGPS.json", c -> {
            c.worker.put("_gps", obj("latitude", c.need("latitude"), "longitude", c.need("longitude"),
                    "speed", c.p("speed"), "time", now()));
            return null;
        });
        s.route("az/baseInfo/serviceArea.json", c -> s.table("areas"));
        s.route("az/baseInfo/serviceArea/street.json", c -> {
            Object l = map(s.db.get("streets")).get(c.need("districtCode"));
            return l == null ? new ArrayList<>() : l;
        });
        s.route("baseInfo/installProcucts.json", c -> s.table("install_products"));
        s.route("baseInfo/repairProcucts.json", c -> s.table("repair_products"));
        s.route("baseInfo/procuctBrands.json", c -> s.table("brands"));
        s.route("worker/banner.json", c -> obj("list", s.table("banners")));
        s.open("media/uptoken.json", c -> {
            String t = s.upToken();
            return obj("uptoken", t, "token", t);
        });
        s.route("media/upload.json", c -> {
            List<StandInServer.Upload> files = c.files("media");
            if (files.isEmpty()) {
                throw refuse("没有上传文件");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (StandInServer.Upload f : files) {
                Map<String, Object> m = s.store("upload/" + s.randomHex(6) + "-" + f.name.replaceAll("[^\\w.-]", "_"), f);
                m.put("ex_id", c.p("exId") == null ? "" : c.p("exId"));
                m.put("ex_type", c.p("exType") == null ? "" : c.p("exType"));
                out.add(obj("media_id", m.get("id"), "access_url", m.get("url"), "ex_type", m.get("ex_type")));
            }
            return obj("media_list", out);
        });
        s.route("media/uploadImage.json", c -> {
            List<StandInServer.Upload> files = c.files("media");
            if (files.isEmpty()) {
                throw refuse("没有上传文件");
            }
            StandInServer.Upload f = files.get(0);
            Map<String, Object> m = s.store("image/" + s.randomHex(6) + "-" + f.name.replaceAll("[^\\w.-]", "_"), f);
            return obj("image_url", m.get("url"), "media_id", m.get("id"));
        });
    }

    /** Posts a new (unread) message to a worker; returns its id. */
    static String post(StandInServer s, String wid, String exType, String exId, String title, String content) {
        Map<String, Object> m = obj("id", s.newId(), "_worker", wid, "ex_id", exId, "ex_type", exType, "title", title,
                "content", content, "is_read", false, "create_time", now());
        s.table("messages").add(m);
        return str(m, "id");
    }

    static int unread(StandInServer s, String wid) {
        int n = 0;
        for (Map<String, Object> m : s.table("messages")) {
            if (wid.equals(str(m, "_worker")) && !Boolean.TRUE.equals(m.get("is_read"))) {
                n++;
            }
        }
        return n;
    }
}
