/* Stand-in for the mall server: products and the user's orders kept in memory, changed as asked
 * (cancel, confirm receipt, refund or return with its steps); code 200 is success. Payment is
 * answered by the pay service, which answers unpaid, so an unpaid order stays unpaid. An order's
 * status text follows its status; an unpaid order closes 30 minutes after it was placed and a sent
 * one is taken as received 10 days after, and the time left is answered with the order. */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MallServer extends StubServer {
    private static final String[] STATUS_MESSAGES = {"", "等待付款", "等待发货", "等待收货", "交易成功", "交易关闭"};
    private static final long MINUTE = 60 * 1000L;
    public final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    public final Map<String, JsonObject> products = new LinkedHashMap<>();
    public final List<String> cancelReasons = new ArrayList<>(Arrays.asList("不想买了", "信息填写错误", "其他原因"));
    public final Map<Integer, Map<String, String>> returnApplications = new LinkedHashMap<>();

    public synchronized JsonObject addProduct(String id, String title, String price) {
        JsonObject product = new JsonObject();
        product.addProperty("product_id", id);
        product.addProperty("product_title", title);
        product.addProperty("product_price", price);
        product.addProperty("product_discount_price", price);
        product.addProperty("image_url", "");
        products.put(id, product);
        return product;
    }

    /** An order of status (1 to pay, 2 to send, 3 to receive, 4 done, 5 cancelled/after-sale). */
    public synchronized JsonObject addOrder(int id, String orderNo, int status, String productName, String totalPrice) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", id);
        order.addProperty("order_no", orderNo);
        order.addProperty("product_id", id);
        setStatus(order, status);
        order.addProperty("order_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.addProperty("order_type", 1);
        order.addProperty("product_name", productName);
        order.addProperty("product_count", "1");
        order.addProperty("product_price", totalPrice);
        order.addProperty("total_price", totalPrice);
        order.addProperty("user_name", "张三");
        order.addProperty("user_phone", "13812345678");
        order.addProperty("full_address", "北京市朝阳区");
        order.add("return_process", new JsonArray());
        orders.put(id, order);
        return order;
    }

    private static void setStatus(JsonObject order, int status) {
        order.addProperty("order_status", status);
        order.addProperty("order_status_msg", STATUS_MESSAGES[status]);
    }

    /** The order with the time left before it closes unpaid and before it is taken as received. */
    private static JsonObject withTimesLeft(JsonObject order) {
        try {
            long placed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.get("order_date").getAsString()).getTime();
            order.addProperty("order_down_time_str", timeLeft(placed + 30 * MINUTE));
            order.addProperty("carrier_down_time_str", timeLeft(placed + 10 * 24 * 60 * MINUTE));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        return order;
    }

    private static String timeLeft(long until) {
        long minutes = Math.max(0, (until - System.currentTimeMillis()) / MINUTE);
        return (minutes >= 24 * 60 ? minutes / (24 * 60) + "天" : "") + (minutes >= 60 ? minutes / 60 % 24 + "小时" : "") + minutes % 60 + "分钟";
    }

    private JsonObject mallOk(Object data) {
        return envelope(200, "成功", data);
    }

    @Override
    protected Object answer(Call call) {
        if (call.body.contains("form-data; name=")) {
            call.params.putAll(multipart(call.body));
        }
        switch (call.path) {
            case "order/list":
                orders.values().forEach(MallServer::withTimesLeft);
                return mallOk(new ArrayList<>(orders.values()));
            case "product/detail":
            case "tv_product_detail": {
                JsonObject product = products.get(call.get("product_id"));
                return product == null ? envelope(404, "商品不存在", null) : mallOk(product);
            }
            case "index_recommend":
                return mallOk(new ArrayList<>(products.values()));
            case "order/cancel_reason":
                return mallOk(cancelReasons);
            default:
                break;
        }
        JsonObject order = orders.get(call.params.containsKey("order_id") ? Integer.valueOf(call.get("order_id")) : byNumber(call.get("order_no")));
        if (order == null) {
            return envelope(404, "订单不存在", null);
        }
        int status = order.get("order_status").getAsInt();
        switch (call.path) {
            case "order/detail":
                return mallOk(withTimesLeft(order));
            case "order/deliver":
                return mallOk(order.get("carrier_info"));
            case "order/return_money_info":
            case "order/return_product_info":
                return mallOk(order.get("return_process"));
            case "order/payment": {
                JsonObject result = mallOk(null);
                result.addProperty("state", status != 1);
                return result;
            }
            case "order/cancel":
                if (status != 1 && status != 2) {
                    return envelope(400, "订单不能取消", null);
                }
                setStatus(order, 5);
                order.addProperty("order_sub_status", "5_1");
                order.addProperty("cancel_reason", call.get("reason"));
                return mallOk(null);
            case "order/confirm":
                if (status != 3) {
                    return envelope(400, "订单不能确认收货", null);
                }
                setStatus(order, 4);
                return mallOk(null);
            case "order/return_money":
            case "order/return_product": {
                if (status == 1 || status == 5) {
                    return envelope(400, "订单不能申请售后", null);
                }
                boolean money = call.path.endsWith("money");
                returnApplications.put(order.get("order_id").getAsInt(), call.params);
                setStatus(order, 5);
                order.addProperty("order_sub_status", money ? "5_2" : "5_3");
                JsonObject step = new JsonObject();
                step.addProperty("order_return_process", 1);
                step.addProperty("time", "2024-01-01 10:00:00");
                order.getAsJsonArray("return_process").add(step);
                return mallOk(null);
            }
            default:
                return null;
        }
    }

    private Integer byNumber(String orderNo) {
        for (JsonObject order : orders.values()) {
            if (order.get("order_no").getAsString().equals(orderNo)) {
                return order.get("order_id").getAsInt();
            }
        }
        return null;
    }

    /** The form fields of a multipart body, and "images" as the number of files sent. */
    private static Map<String, String> multipart(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        int images = 0;
        Matcher part = Pattern.compile("name=\"([^\"]+)\"(; filename=\"[^\"]*\")?[^\\n]*\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n([^\\r\\n]*)").matcher(body);
        while (part.find()) {
            if (part.group(2) != null) {
                images++;
            } else {
                fields.put(part.group(1), part.group(3));
            }
        }
        fields.put("images", String.valueOf(images));
        return fields;
    }
}
