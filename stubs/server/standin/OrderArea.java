// Part of the stand-in for the app's backend server (not the product's own code): the service
// order and payment paths.
package standin;

import static standin.StandInServer.list;
import static standin.StandInServer.map;
import static standin.StandInServer.money;
import static standin.StandInServer.now;
import static standin.StandInServer.num;
import static standin.StandInServer.obj;
import static standin.StandInServer.refuse;
import static standin.StandInServer.str;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The service orders of the stand-in backend, shared by the IXI, install/repair and warranty
 * screens (they call the same paths). An order's "_tab" is where the worker's lists show it:
 * 0 new (to accept or refuse), 1 accepted (to book a time), 2 booked or in service, 3 served
 * (to be paid, or paid); -1 refused. Payments are "trades" settled by weixin/notify.json, the
 * notify_url given out, which only the payment service calls.
 */
final class OrderArea {

    private OrderArea() {
    }

    static void register(StandInServer s) {
        for (Map<String, Object> o : s.table("orders")) {
            List<Map<String, Object>> d = new ArrayList<>();
            for (Map<String, Object> line : list(o.get("details"))) {
                d.add(line(s, str(line, "product_id"), (int) num(line.get("quantity"))));
            }
            setDetails(o, d);
            o.putIfAbsent("book_total", sums(d).get("book_total"));
        }

        s.route("worker/orderlist.json", c -> {
            String type = c.p("type");
            if ("5".equals(type)) {
                return KeepArea.historyList(s, c);
            }
            int tab = type == null || type.isEmpty() ? -2 : "4".equals(type) ? 0 : c.i("type", 0);
            List<Map<String, Object>> all = orders(s, c.wid(), c.p("orderType"), tab, c.p("keyword"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : c.page(all, "pageIndex")) {
                rows.add(view(s, o));
            }
            return obj("system_time", now(), "count", all.size(),
                    "count_receive", orders(s, c.wid(), c.p("orderType"), 0, null).size(), "order_list", rows);
        });
        s.route("worker/order/orderInfo.json", c -> Arrays.asList(obj("ORDER_INFO", view(s, order(s, c, "id")))));
        s.route("worker/order/receive.json", c -> {
            Map<String, Object> o = order(s, c, "id");
            at(o, 0);
            o.put("_tab", 1);
            return obj("orderId", o.get("id"));
        });
        s.route("worker/order/reject.json", c -> {
            Map<String, Object> o = order(s, c, "id");
            at(o, 0);
            o.put("_tab", -1);
            o.put("process_status", "CANCEL");
            reason(o, c.need("reason"));
            return null;
        });
        s.route("worker/order/changeServiceTime.json", c -> {
            Map<String, Object> o = order(s, c, "id");
            if (!"SEND".equals(o.get("process_status")) || !(num(o.get("_tab")) == 1 || num(o.get("_tab")) == 2)) {
                throw refuse("当前状态不能修改预约时间");
            }
            String t = c.need("serviceTime");
            try {
                new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(t);
            } catch (ParseException e) {
                throw refuse("预约时间格式不正确");
            }
            o.put("service_time", t.substring(0, 10));
            o.put("service_time_text", t.substring(11, 16));
            if (c.p("remark") != null) {
                o.put("time_remark", c.p("remark"));
            }
            o.put("_tab", 2);
            return null;
        });
        s.route("worker/order/serviceStart.json", c -> {
            Map<String, Object> o = order(s, c, "id");
            at(o, 2);
            if (!"SEND".equals(o.get("process_status"))) {
                throw refuse("订单不能开始服务");
            }
            o.put("process_status", "SERVICING");
            o.put("start_time", now());
            return null;
        });
        s.route("worker/order/serviceEnd.json", c -> {
            Map<String, Object> o = order(s, c, "id");
            if (!"SERVICING".equals(o.get("process_status"))) {
                throw refuse("订单不在服务中");
            }
            o.put("process_status", "SERVICED");
            o.put("end_time", now());
            o.put("_tab", 3);
            if (num(o.get("total")) <= 0 && "NOT".equals(o.get("payment_status"))) {
                o.put("payment_status", "SUCCESS");
                o.put("pay_time", now());
            }
            return null;
        });
        s.route("worker/order/createPaymentOrder", c -> {
            Map<String, Object> o = order(s, c, "id");
            boolean charge = "CHARGE_FEE".equals(c.p("orderType"));
            String status = charge ? str(map(o.get("order_charge")), "payment_status") : str(o, "payment_status");
            if (!"NOT".equals(status)) {
                throw refuse(charge ? "没有待支付的相关费用" : "订单无需支付");
            }
            double amount = charge ? chargeTotal(o) : num(o.get("total"));
            String desc = (charge ? "相关费用-" : "服务费-") + o.get("order_no");
            Map<String, Object> t = trade(s, charge ? "CHARGE" : "ORDER", str(o, "id"), c.wid(), amount, desc);
            return obj("out_trade_no", t.get("out_trade_no"), "payment_total", amount, "payment_desc", desc,
                    "notify_url", s.url() + "weixin/notify.json");
        });
        s.open("weixin/notify.json", c -> {
            Map<String, Object> t = s.find("trades", "out_trade_no", c.need("out_trade_no"));
            if (t == null) {
                throw refuse("交易不存在");
            }
            if (!Boolean.TRUE.equals(t.get("paid"))) {
                t.put("paid", true);
                paid(s, t);
            }
            return obj("out_trade_no", t.get("out_trade_no"), "status", "SUCCESS");
        });
        s.route("worker/order/orderQrCode.json", c -> {
            Map<String, Object> o = order(s, c, "id");
            return obj("qr_code_url", s.url() + "order/card?no=" + o.get("order_no"));
        });
        s.route("worker/order/reasonList.json", c -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Object r : (List<?>) map(s.db.get("reasons")).getOrDefault(c.need("type"), new ArrayList<>())) {
                l.add(obj("reason", r));
            }
            return obj("reason_list", l);
        });
        s.route("worker/order/reportReason.json", c -> {
            Map<String, Object> o = order(s, c, "id");
            String type = c.need("type");
            String why = c.need("reason");
            List<Map<String, Object>> ex = list(o.get("exceptionSituation"));
            ex.add(obj("id", s.newId(), "type", type, "status", 0, "reason", why, "Reply", ""));
            o.put("exceptionSituation", ex);
            reason(o, why);
            if ("2".equals(type)) {
                o.put("process_status", "ERROR");
            }
            return null;
        });
        s.route("worker/product/productList.json", c -> {
            Map<String, Object> o = order(s, c, "id");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> p : s.table("products")) {
                if (str(o, "order_type").equals(str(p, "order_type"))) {
                    l.add(p);
                }
            }
            return obj("product_list", l);
        });
        s.route("worker/order/aggregate.json", c -> {
            order(s, c, "orderId");
            return sums(lines(s, c));
        });
        s.route("worker/order/modification.json", c -> {
            Map<String, Object> o = order(s, c, "orderId");
            if (!"NOT".equals(o.get("payment_status")) || "SERVICED".equals(o.get("process_status"))) {
                throw refuse("订单不能修改服务项目");
            }
            setDetails(o, lines(s, c));
            return sums(list(o.get("details")));
        });
        s.route("media/servicePhotos.json", c -> obj("service_photo_list", photos(s, str(order(s, c, "orderId"), "id"))));
        s.route("media/delete.json", c -> {
            String id = c.need("mediaId");
            if (!s.media.values().removeIf(m -> id.equals(str(m, "id")))) {
                throw refuse("图片不存在");
            }
            return null;
        });
        s.route("worker/order/chargeItems", c -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> ch : s.table("charges")) {
                if (c.need("chargeType").equals(str(ch, "charge_type"))) {
                    l.add(ch);
                }
            }
            return l;
        });
        s.route("worker/order/saveChargeInfo", c -> {
            Map<String, Object> o = order(s, c, "id");
            if ("SUCCESS".equals(str(map(o.get("order_charge")), "payment_status")) && chargeTotal(o) > 0) {
                throw refuse("相关费用已支付，不能修改");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> i : c.jsonList("chargeInfo")) {
                items.add(obj("item_id", i.get("itemId"), "item_name", i.get("itemName"), "price", num(i.get("price")),
                        "quantity", (long) num(i.get("quantity"))));
            }
            o.put("charge_items", items);
            double discount = money(num(c.p("discount")));
            o.put("order_charge", obj("discount_total", discount, "payment_status", "NOT"));
            if (chargeTotal(o) <= 0) {
                map(o.get("order_charge")).put("payment_status", "SUCCESS");
            }
            return obj("charge_total", chargeTotal(o));
        });
        s.route("worker/order/getRemark.json", c -> obj("remarks", list(order(s, c, "id").get("remarks"))));
        s.route("worker/order/modifyRemark.json", c -> {
            Map<String, Object> o = order(s, c, "id");
            List<Map<String, Object>> r = list(o.get("remarks"));
            r.add(obj("content", c.need("content"), "time", now()));
            o.put("remarks", r);
            return null;
        });
        s.route("worker/orderStatics", c -> {
            int[] n = new int[3];
            for (Map<String, Object> o : orders(s, c.wid(), null, 0, null)) {
                String t = str(o, "order_type");
                n["IXI".equals(t) ? 0 : "WARRANTY".equals(t) ? 2 : 1]++;
            }
            return obj("ixi", n[0], "repair-install", n[1], "warranty", n[2], "message", ShellArea.unread(s, c.wid()));
        });
    }

    /** The worker's orders on a tab (-2 = all but refused), for a list's orderType, newest first. */
    private static List<Map<String, Object>> orders(StandInServer s, String wid, String orderType, int tab, String keyword) {
        List<String> types = orderType == null || orderType.isEmpty() ? null
                : "INSTALL".equals(orderType) ? Arrays.asList("INSTALL", "REPAIR") : Arrays.asList(orderType);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> o : s.table("orders")) {
            int at = (int) num(o.get("_tab"));
            if (!wid.equals(str(o, "_worker")) || (types != null && !types.contains(str(o, "order_type")))
                    || (tab == -2 ? at < 0 : at != tab)) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !(str(o, "order_no") + str(o, "user_name") + str(o, "user_phone")
                    + str(o, "user_address")).contains(keyword)) {
                continue;
            }
            l.add(o);
        }
        l.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
        return l;
    }

    private static Map<String, Object> order(StandInServer s, StandInServer.Call c, String key) {
        Map<String, Object> o = s.find("orders", "id", c.need(key));
        if (o == null || !c.wid().equals(str(o, "_worker"))) {
            throw new StandInServer.Refusal(404, "订单不存在");
        }
        return o;
    }

    private static void at(Map<String, Object> o, int tab) {
        if (num(o.get("_tab")) != tab) {
            throw refuse("订单状态已变化，请刷新");
        }
    }

    private static void reason(Map<String, Object> o, String why) {
        List<Map<String, Object>> r = list(o.get("last_reason"));
        r.add(0, obj("reason", why, "time", now()));
        o.put("last_reason", r);
    }

    /** An order line from the product catalogue: {price, quantity, goods}. */
    private static Map<String, Object> line(StandInServer s, String productId, int quantity) {
        Map<String, Object> p = s.find("products", "id", productId);
        if (p == null) {
            throw refuse("服务项目不存在：" + productId);
        }
        return obj("price", p.get("price"), "quantity", quantity, "goods", p);
    }

    private static List<Map<String, Object>> lines(StandInServer s, StandInServer.Call c) {
        List<Map<String, Object>> d = new ArrayList<>();
        for (Map<String, Object> i : c.jsonList("items")) {
            int q = (int) num(i.get("quantity"));
            if (q > 0) {
                d.add(line(s, str(i, "productId"), q));
            }
        }
        return d;
    }

    /** {book_total, discount_total, total} of order lines. */
    private static Map<String, Object> sums(List<Map<String, Object>> d) {
        double gross = 0;
        double off = 0;
        for (Map<String, Object> l : d) {
            gross += num(l.get("price")) * num(l.get("quantity"));
            off += num(map(l.get("goods")).get("discount")) * num(l.get("quantity"));
        }
        return obj("book_total", money(gross), "discount_total", money(off), "total", money(gross - off));
    }

    private static void setDetails(Map<String, Object> o, List<Map<String, Object>> d) {
        o.put("details", d);
        Map<String, Object> t = sums(d);
        o.put("discount_total", t.get("discount_total"));
        o.put("total", t.get("total"));
    }

    private static double chargeTotal(Map<String, Object> o) {
        double sum = 0;
        for (Map<String, Object> i : list(o.get("charge_items"))) {
            sum += num(i.get("price")) * num(i.get("quantity"));
        }
        Map<String, Object> ch = map(o.get("order_charge"));
        return money(Math.max(0, sum - (ch == null ? 0 : num(ch.get("discount_total")))));
    }

    private static List<Map<String, Object>> photos(StandInServer s, String orderId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : s.media.values()) {
            if (orderId.equals(str(m, "ex_id"))) {
                l.add(m);
            }
        }
        return l;
    }

    /** An order as the lists and the detail read it: the record plus what follows from it. */
    private static Map<String, Object> view(StandInServer s, Map<String, Object> o) {
        Map<String, Object> v = new LinkedHashMap<>(o);
        v.put("contact_address", o.get("user_address"));
        v.put("payment_status_name_for_worker", "SUCCESS".equals(o.get("payment_status")) ? "已支付" : "未支付");
        List<Map<String, Object>> d = list(o.get("details"));
        if (!d.isEmpty()) {
            Map<String, Object> g = map(d.get(0).get("goods"));
            v.put("goods_name", g.get("goods_name"));
            v.put("product_name", g.get("goods_name"));
            v.put("image_url", g.get("image_url"));
            v.put("price", d.get(0).get("price"));
            v.put("quantity", d.get(0).get("quantity"));
        }
        if (o.get("order_charge") == null) {
            v.put("order_charge", obj("discount_total", 0, "payment_status", "SUCCESS"));
        }
        if ("SERVICING".equals(o.get("process_status"))) {
            try {
                long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(o, "start_time")).getTime();
                long left = (long) num(o.get("service_minutes")) - (System.currentTimeMillis() - start) / 60000;
                v.put("can_end_remain", String.valueOf(Math.max(0, left)));
            } catch (ParseException e) {
                v.put("can_end_remain", "0");
            }
        }
        v.put("photos", photos(s, str(o, "id")));
        return v;
    }

    /** A payment to be made by WeChat: kind ORDER / CHARGE (service orders) or KEEP (keep orders). */
    static Map<String, Object> trade(StandInServer s, String kind, String target, String wid, double amount, String desc) {
        Map<String, Object> t = obj("out_trade_no", "T" + now().replaceAll("\\D", "") + s.newId(), "kind", kind,
                "target", target, "_worker", wid, "amount", amount, "desc", desc, "paid", false, "create_time", now());
        s.table("trades").add(t);
        return t;
    }

    private static void paid(StandInServer s, Map<String, Object> t) {
        String kind = str(t, "kind");
        if ("KEEP".equals(kind)) {
            KeepArea.paid(s, str(t, "target"));
            return;
        }
        Map<String, Object> o = s.find("orders", "id", str(t, "target"));
        if ("CHARGE".equals(kind)) {
            map(o.get("order_charge")).put("payment_status", "SUCCESS");
        } else {
            o.put("payment_status", "SUCCESS");
            o.put("pay_time", now());
        }
        ShellArea.post(s, str(o, "_worker"), "ORDER_PAY_SUCCESS_MSG", str(o, "id"), "订单已支付",
                "订单" + o.get("order_no") + "已收到付款" + String.format("%.2f", num(t.get("amount"))) + "元");
    }
}
