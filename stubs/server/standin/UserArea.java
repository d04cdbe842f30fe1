// Part of the stand-in for the app's backend server (not the product's own code): the user
// area's paths.
package standin;

import static standin.StandInServer.money;
import static standin.StandInServer.now;
import static standin.StandInServer.num;
import static standin.StandInServer.obj;
import static standin.StandInServer.refuse;
import static standin.StandInServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user area of the stand-in backend: login, SMS codes, registration, password and mobile
 * changes, the worker's info and QR code, income, appraisals and feedback. Workers are the seed's
 * "workers" (password kept as its MD5 hex in "_password").
 */
final class UserArea {

    private UserArea() {
    }

    static void register(StandInServer s) {
        s.open("login.json", c -> {
            Map<String, Object> w = byName(s, c.need("uname"));
            if (w == null) {
                throw refuse("用户不存在");
            }
            if (!c.need("password").equalsIgnoreCase(str(w, "_password"))) {
                throw refuse("用户名或密码错误");
            }
            if (c.p("deviceToken") != null) {
                w.put("device_token", c.p("deviceToken"));
            }
            String token = s.randomHex(16);
            s.tokens.put(token, new Object[]{str(w, "id"), System.currentTimeMillis() + StandInServer.TOKEN_LIFE_MS});
            return obj("access_token", token, "worker_info", info(s, w));
        });
        s.open("worker/getVerifyCode.json", c -> {
            String mobile = mobile(c.need("mobile"));
            String type = c.need("type");
            boolean known = byName(s, mobile) != null;
            if ("200".equals(type) && known) {
                throw refuse("该手机号已注册");
            }
            if ("201".equals(type) && !known) {
                throw refuse("该手机号未注册");
            }
            if ("202".equals(type) && (c.worker == null || known)) {
                throw refuse(c.worker == null ? "请先登录" : "该手机号已被使用");
            }
            String code = String.format("%06d", s.randomInt(1000000));
            Map<String, String> m = s.sms.computeIfAbsent(mobile, k -> new LinkedHashMap<>());
            m.put(type, code);
            m.put("last", code);
            System.out.println("[standin] SMS to " + mobile + ": 验证码 " + code);
            return null;
        });
        // The reply carries its own code/text under data (read as "data|code", 0 = correct).
        s.open("worker/checkVerifyCode.json", c -> {
            Map<String, String> m = s.sms.get(c.need("mobile"));
            boolean ok = m != null && m.containsValue(c.need("verifyCode"));
            return obj("code", ok ? 0 : 1, "text", ok ? "验证通过" : "验证码错误");
        });
        s.open("worker/forgetPassword.json", c -> {
            Map<String, Object> w = byName(s, c.need("mobile"));
            if (w == null) {
                throw refuse("该手机号未注册");
            }
            useCode(s, c.need("mobile"), "201", c.need("verifyCode"));
            w.put("_password", c.need("newPassword").toLowerCase());
            return null;
        });
        s.open("register/regRepairWorker.json", c -> {
            String mobile = mobile(c.need("mobile"));
            if (byName(s, mobile) != null) {
                throw refuse("该手机号已注册");
            }
            Map<String, Object> w = new LinkedHashMap<>();
            w.put("id", s.newId());
            w.put("worker_type", "INSTALL,REPAIR");
            w.put("worker_no", "W" + w.get("id"));
            w.put("mobile", mobile);
            w.put("_password", c.need("password").toLowerCase());
            w.put("nick_name", c.p("nickName"));
            w.put("name", c.need("name"));
            w.put("card_num", c.need("cardNum"));
            w.put("district", c.p("address"));
            w.put("city", "");
            w.put("service_years", c.i("serviceYears", 0));
            w.put("head_image_url", c.p("headImageUrl") == null ? "" : c.p("headImageUrl"));
            w.put("card_img_url", c.p("cardImgUrl") == null ? "" : c.p("cardImgUrl"));
            w.put("device_token", c.p("deviceToken") == null ? "" : c.p("deviceToken"));
            w.put("gender", 0);
            w.put("birthday", "");
            w.put("reward_rate", "0");
            w.put("ah_worker_id", "");
            w.put("install_pids", "");
            w.put("repair_pids", "");
            w.put("auth_bids", "");
            s.table("workers").add(w);
            return obj("id", w.get("id"));
        });

        s.route("worker/workerInfo.json", c -> obj("worker_info", info(s, c.worker),
                "income_total_by_day", String.format("%.2f", income(s, c.wid(), null, "1")[0])));
        s.route("worker/changePassword.json", c -> {
            if (!c.need("oldPassword").equalsIgnoreCase(str(c.worker, "_password"))) {
                throw refuse("原密码错误");
            }
            c.worker.put("_password", c.need("newPassword").toLowerCase());
            return null;
        });
        s.route("worker/changeMobile.json", c -> {
            String mobile = mobile(c.need("mobile"));
            if (byName(s, mobile) != null) {
                throw refuse("该手机号已被使用");
            }
            useCode(s, mobile, "202", c.need("verifyCode"));
            c.worker.put("mobile", mobile);
            return null;
        });
        s.route("worker/workerQrCode.json", c -> obj("qr_code_url", s.root() + "1.0/worker/card?no=" + str(c.worker, "worker_no")));
        s.route("worker/incomeTotal.json", c -> {
            double[] t = income(s, c.wid(), c.p("orderType"), c.p("type"));
            return obj("gross_income_total", String.format("%.2f", t[0] + t[1]),
                    "income_total", String.format("%.2f", t[0]), "reward_total", String.format("%.2f", t[1]));
        });
        s.route("worker/incomeList.json", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : paid(s, c.wid(), c.p("orderType"), null)) {
                rows.add(obj("id", o.get("id"), "order_no", o.get("order_no"), "order_type", o.get("order_type"),
                        "contact_name", o.get("user_name"), "contact_address", o.get("user_address"),
                        "total_payment", o.get("total"), "is_reward", num(o.get("_reward")) > 0,
                        "pay_time", o.get("pay_time"), "order_status", o.get("process_status")));
            }
            return obj("income_list", c.page(rows, "pageIndex"));
        });
        s.route("worker/apprise/appriseList.json", c -> {
            List<Map<String, Object>> mine = appraisals(s, c.wid());
            return obj("total_appraise_count", mine.size(), "total_appraise_star", stars(mine),
                    "apprise_list", c.page(mine, "pageIndex"));
        });
        s.route("worker/suggestion/save.json", c -> {
            s.table("feedback").add(obj("id", s.newId(), "_worker", c.wid(), "content", c.need("content"), "create_time", now()));
            return null;
        });
    }

    static Map<String, Object> byName(StandInServer s, String uname) {
        for (Map<String, Object> w : s.table("workers")) {
            if (uname.equals(str(w, "mobile")) || uname.equals(str(w, "worker_no"))) {
                return w;
            }
        }
        return null;
    }

    static Map<String, Object> byId(StandInServer s, String id) {
        return s.find("workers", "id", id);
    }

    private static String mobile(String m) {
        if (!m.matches("1\\d{10}")) {
            throw refuse("手机号格式不正确");
        }
        return m;
    }

    private static void useCode(StandInServer s, String mobile, String type, String code) {
        Map<String, String> m = s.sms.get(mobile);
        if (m == null || !code.equals(m.get(type))) {
            throw refuse("验证码错误");
        }
        m.remove(type);
    }

    /** worker_info: the worker's record plus the counts the backend keeps for it. */
    private static Map<String, Object> info(StandInServer s, Map<String, Object> w) {
        Map<String, Object> i = new LinkedHashMap<>(w);
        int served = 0;
        for (Map<String, Object> o : s.table("orders")) {
            if (str(w, "id").equals(str(o, "_worker")) && "SERVICED".equals(str(o, "process_status"))) {
                served++;
            }
        }
        i.put("service_orders", served);
        i.put("appraise_stars", stars(appraisals(s, str(w, "id"))));
        return i;
    }

    private static List<Map<String, Object>> appraisals(StandInServer s, String wid) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : s.table("appraisals")) {
            if (wid.equals(str(a, "_worker"))) {
                l.add(a);
            }
        }
        l.sort((a, b) -> String.valueOf(b.get("create_time")).compareTo(String.valueOf(a.get("create_time"))));
        return l;
    }

    private static int stars(List<Map<String, Object>> l) {
        double sum = 0;
        for (Map<String, Object> a : l) {
            sum += num(a.get("apprise_a"));
        }
        return l.isEmpty() ? 0 : (int) Math.round(sum / l.size());
    }

    /** The order types an income query for orderType covers. */
    private static boolean incomeType(String orderType, String type) {
        if (orderType == null || orderType.isEmpty()) {
            return true;
        }
        return orderType.equals(type) || ("REPAIR".equals(orderType) && "INSTALL".equals(type));
    }

    /** The worker's paid orders of a type, newest payment first; period as incomeTotal's "type". */
    private static List<Map<String, Object>> paid(StandInServer s, String wid, String orderType, String period) {
        String today = now().substring(0, 10);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> o : s.table("orders")) {
            String at = str(o, "pay_time");
            if (!wid.equals(str(o, "_worker")) || !"SUCCESS".equals(str(o, "payment_status")) || at == null
                    || !incomeType(orderType, str(o, "order_type"))) {
                continue;
            }
            boolean in;
            switch (period == null ? "" : period) {
                case "1": in = at.startsWith(today); break;
                case "2": in = at.startsWith(today.substring(0, 7)); break;
                case "3": in = at.startsWith(today.substring(0, 4))
                        && (Integer.parseInt(at.substring(5, 7)) - 1) / 3 == (Integer.parseInt(today.substring(5, 7)) - 1) / 3;
                    break;
                case "4": in = at.startsWith(today.substring(0, 4)); break;
                default: in = true;
            }
            if (in) {
                l.add(o);
            }
        }
        l.sort((a, b) -> str(b, "pay_time").compareTo(str(a, "pay_time")));
        return l;
    }

    /** {income, reward} of the worker's paid orders. */
    static double[] income(StandInServer s, String wid, String orderType, String period) {
        double[] t = new double[2];
        for (Map<String, Object> o : paid(s, wid, orderType, period)) {
            t[0] += num(o.get("total"));
            t[1] += num(o.get("_reward"));
        }
        t[0] = money(t[0]);
        t[1] = money(t[1]);
        return t;
    }
}
