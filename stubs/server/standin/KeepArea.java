// Part of the stand-in for the app's backend server (not the product's own code): the
// service-plan (keep) paths.
package standin;

import static standin.StandInServer.list;
import static standin.StandInServer.money;
import static standin.StandInServer.now;
import static standin.StandInServer.num;
import static standin.StandInServer.obj;
import static standin.StandInServer.refuse;
import static standin.StandInServer.str;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The extended-warranty ("keep") sales of the stand-in backend: warranty types, declaring the
 * devices of an order with its applicant (or only its invoice), the WeChat payment code and its check, the declaration's detail and the
 * history list (worker/orderlist.json type 5). Keep orders are the seed's "keep_orders", each
 * with its "devices".
 */
final class KeepArea {

    private KeepArea() {
    }

    static void register(StandInServer s) {
        s.route("warranty/getWarrantyTypes.json", c -> obj("types", s.table("warranty_types")));
        s.route("warranty/matchPrice.json", c -> obj("price", type(s, c.need("warrantyTypeId")).get("price")));
        s.route("warranty/createOrder.json", c -> {
            List<Map<String, Object>> data = c.jsonList("dataList");
            boolean invoice = c.p("invoiceType") != null;
            if (data.isEmpty() && !invoice) {
                throw refuse("请新增延保");
            }
            Map<String, Object> k = s.find("keep_orders", "id", c.need("id"));
            if (k != null && (!c.wid().equals(str(k, "_worker")) || "SUCCESS".equals(k.get("payment_status")))) {
                throw refuse("延保单已支付，不能修改");
            }
            if (k == null && invoice) {
                throw new StandInServer.Refusal(404, "延保单不存在");
            }
            if (k == null) {
                k = obj("id", s.newId(), "_worker", c.wid(), "payment_status", "NOT", "create_time", now(),
                        "source_order_id", c.need("id"), "invoice_info", "", "invoice_type", "");
                k.put("order_no", "YB" + now().replaceAll("\\D", "").substring(0, 8) + k.get("id"));
                Map<String, Object> o = s.find("orders", "id", c.need("id"));
                boolean mine = o != null && c.wid().equals(str(o, "_worker"));
                for (String f : new String[]{"user_name", "user_phone", "user_address", "region_code", "region_info"}) {
                    k.put(f.equals("region_info") ? "region_text" : f, mine && o.get(f) != null ? o.get(f) : "");
                }
                k.put("user_identity_card", "");
                s.table("keep_orders").add(k);
            }
            String[][] applicant = {{"idCard", "user_identity_card"}, {"contacts", "user_name"},
                    {"contactsMobile", "user_phone"}, {"contactsAddr", "user_address"}, {"regionCode", "region_code"},
                    {"regionText", "region_text"}, {"invoiceType", "invoice_type"}, {"invoiceInfo", "invoice_info"}};
            for (String[] f : applicant) {
                if (c.p(f[0]) != null) {
                    k.put(f[1], c.p(f[0]));
                }
            }
            if (data.isEmpty()) {
                return reply(k);
            }
            List<Map<String, Object>> devices = new ArrayList<>();
            double total = 0;
            for (Map<String, Object> d : data) {
                String typeId = str(d, "warrantyTypeId") != null ? str(d, "warrantyTypeId") : str(d, "orderType");
                Map<String, Object> t = type(s, typeId);
                double price = d.get("warrantyPrice") != null ? num(d.get("warrantyPrice")) : num(t.get("price"));
                List<Object> pics = new ArrayList<>();
                for (Map<String, Object> u : list(d.get("urls"))) {
                    pics.add(u.get("picUrl"));
                }
                devices.add(obj("id", s.newId(), "protocal_no", "XY" + s.newId(), "machine_no", d.get("machineBarcode"),
                        "machine_type_no", d.get("machineNo"), "purchase_price", d.get("machineBuyPrice"),
                        "purchase_date", d.get("machineBuyDate") == null ? "" : d.get("machineBuyDate"),
                        "insurance_type", d.get("orderType"), "warranty_type_id", typeId, "price", price, "pics", pics));
                total += price;
            }
            k.put("devices", devices);
            k.put("warranty_price", money(total));
            return reply(k);
        });
        s.route("warranty/createPaymentCode", c -> {
            Map<String, Object> k = keep(s, c, "id");
            if (!"NOT".equals(k.get("payment_status"))) {
                throw refuse("延保单已支付");
            }
            Map<String, Object> t = OrderArea.trade(s, "KEEP", str(k, "id"), c.wid(), num(k.get("warranty_price")), desc(k));
            return obj("out_trade_no", t.get("out_trade_no"), "payment_total", t.get("amount"), "payment_desc", desc(k),
                    "payment_barcode_url", "weixin://wxpay/bizpayurl?pr=" + t.get("out_trade_no"));
        });
        s.route("warranty/checkPayment.json", c -> obj("status", keep(s, c, "id").get("payment_status")));
        s.route("warranty/order.json", c -> {
            Map<String, Object> k = keep(s, c, "orderId");
            List<Map<String, Object>> details = new ArrayList<>();
            for (Map<String, Object> d : list(k.get("devices"))) {
                Map<String, Object> t = type(s, str(d, "warranty_type_id"));
                List<Map<String, Object>> pics = new ArrayList<>();
                for (Object u : d.get("pics") == null ? new ArrayList<>() : (List<?>) d.get("pics")) {
                    pics.add(obj("url", u));
                }
                details.add(obj("machine_no", d.get("machine_no"), "machine_type_no", d.get("machine_type_no"),
                        "purchase_price", d.get("purchase_price"), "purchase_date", d.get("purchase_date"),
                        "insurance_type", d.get("insurance_type"), "warranty_type_id", d.get("warranty_type_id"),
                        "price", d.get("price"), "warranty_product", obj("id", t.get("id"), "name", t.get("type_name")),
                        "warranty_type", obj("id", t.get("id"), "type_name", t.get("type_name")), "warraty_pics", pics));
            }
            return obj("user_identity_card", k.get("user_identity_card"), "user_name", k.get("user_name"),
                    "user_phone", k.get("user_phone"), "user_address", k.get("user_address"),
                    "region_code", k.get("region_code"), "warranty_price", k.get("warranty_price"), "warranty_details", details);
        });
    }

    /** worker/orderlist.json type 5: one row per declared device, newest first. */
    static Object historyList(StandInServer s, StandInServer.Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> k : s.table("keep_orders")) {
            if (c.wid().equals(str(k, "_worker"))) {
                mine.add(k);
            }
        }
        mine.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
        for (Map<String, Object> k : mine) {
            for (Map<String, Object> d : list(k.get("devices"))) {
                Map<String, Object> t = type(s, str(d, "warranty_type_id"));
                String from = "";
                String to = "";
                try {
                    LocalDate start = LocalDate.parse(str(d, "purchase_date").substring(0, 10)).plusYears(1);
                    from = start.toString();
                    to = start.plusYears((long) num(t.get("years"))).minusDays(1).toString();
                } catch (RuntimeException e) {
                    // no usable purchase date: the dates stay empty
                }
                rows.add(obj("id", d.get("id"), "order_id", k.get("id"), "protocal_no", d.get("protocal_no"),
                        "status", k.get("payment_status"), "insurance_type", d.get("insurance_type"),
                        "machine_no", d.get("machine_no"), "machine_type_no", d.get("machine_type_no"),
                        "purchase_price", d.get("purchase_price"), "purchase_date", d.get("purchase_date"),
                        "affective_date_string", from, "expire_date_string", to,
                        "warranty", obj("payment_status", k.get("payment_status"), "user_name", k.get("user_name"),
                                "user_phone", k.get("user_phone"), "user_identity_card", k.get("user_identity_card"),
                                "user_address", k.get("user_address"), "region_code", k.get("region_code"),
                                "region_text", k.get("region_text"), "invoice_info", k.get("invoice_info"),
                                "invoice_type", k.get("invoice_type")),
                        "warranty_product", obj("id", t.get("id"), "name", t.get("type_name"))));
            }
        }
        return obj("system_time", now(), "order_list", c.page(rows, "pageIndex"));
    }

    private static Map<String, Object> type(StandInServer s, String id) {
        Map<String, Object> t = s.find("warranty_types", "id", id);
        if (t == null) {
            throw refuse("延保类型不存在");
        }
        return t;
    }

    private static Map<String, Object> keep(StandInServer s, StandInServer.Call c, String key) {
        Map<String, Object> k = s.find("keep_orders", "id", c.need(key));
        if (k == null || !c.wid().equals(str(k, "_worker"))) {
            throw new StandInServer.Refusal(404, "延保单不存在");
        }
        return k;
    }

    private static Map<String, Object> reply(Map<String, Object> k) {
        return obj("order_id", k.get("id"), "order_no", k.get("order_no"), "payment_total", k.get("warranty_price"),
                "payment_desc", desc(k));
    }

    private static String desc(Map<String, Object> k) {
        return "延保服务-" + k.get("order_no") + "（" + list(k.get("devices")).size() + "台）";
    }

    static void paid(StandInServer s, String id) {
        Map<String, Object> k = s.find("keep_orders", "id", id);
        k.put("payment_status", "SUCCESS");
        k.put("pay_time", now());
        ShellArea.post(s, str(k, "_worker"), "SYSTEM_MSG", str(k, "id"), "延保单已支付",
                "延保单" + k.get("order_no") + "已收到付款" + String.format("%.2f", num(k.get("warranty_price"))) + "元");
    }
}
