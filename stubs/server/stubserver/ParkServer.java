// Stand-in for the app's back-end server, which cannot be had here.
// Keeps all state in memory and computes every answer from that state.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ParkServer {
	public static class User {
		public int id;
		public String phone, password, userName;
		public BigDecimal balance;
	}

	public static class Lot {
		public int id;
		public String name;
		public BigDecimal discountPro, discountProBalance;
	}

	public static class Order {
		public int id, userId, lotId, status, payTypeid;
		public String orderNumber, orderTime, carNumber, codeText, timeFrom, timeTo, timeText, couponsName, payType;
		public BigDecimal totalSum, couponsSum, paySum;
	}

	public static class Voucher {
		public int id, userId;
		public String name;
		public BigDecimal price;
		public boolean used;
	}

	public static class Advert {
		public int id, type;
		public String city, title, picture;
	}

	// all maps keyed by id as a string (codes: phone -> latest SMS code)
	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Lot> lots = new LinkedHashMap<>();
	public final Map<String, Order> orders = new LinkedHashMap<>();
	public final Map<String, Voucher> vouchers = new LinkedHashMap<>();
	public final Map<String, Advert> adverts = new LinkedHashMap<>();
	public final Map<String, String> codes = new HashMap<>();

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Random random = new Random();
	private int charges;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("stub server on http://127.0.0.1:" + port + "/park/");
	}

	public static ParkServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		ParkServer s = new ParkServer(port);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
		pool.shutdown();
	}

	private ParkServer(int port) throws IOException {
		user(1, "13800000001", "张三", "100.00");
		user(2, "13800000002", "李四", "1.00");
		lot(1, "人民路停车场", "0.9", "0.8");
		lot(2, "五一路路边停车", "1", "1");
		order(1, 1, 1, "10");
		order(2, 1, 2, "15.5");
		Order o = order(3, 1, 1, "20");
		o.status = 2;
		o.paySum = new BigDecimal("16");
		o.payTypeid = 6;
		o.payType = "余额支付";
		order(4, 2, 1, "10");
		order(5, 1, 1, "8");
		voucher(1, 1, "3元停车券", "3");
		voucher(2, 1, "10元停车券", "10");
		voucher(3, 1, "免费停车券", "0");
		voucher(4, 2, "5元停车券", "5");
		Advert a = new Advert();
		a.id = 1;
		a.type = 1;
		a.city = "福州";
		a.title = "新用户停车优惠";
		a.picture = "advert1";
		adverts.put("1", a);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(pool);
		http.createContext("/park/", this::handle);
	}

	private void user(int id, String phone, String name, String balance) {
		User u = new User();
		u.id = id;
		u.phone = phone;
		u.password = "123456";
		u.userName = name;
		u.balance = new BigDecimal(balance);
		users.put("" + id, u);
	}

	private void lot(int id, String name, String pro, String proBalance) {
		Lot l = new Lot();
		l.id = id;
		l.name = name;
		l.discountPro = new BigDecimal(pro);
		l.discountProBalance = new BigDecimal(proBalance);
		lots.put("" + id, l);
	}

	private Order order(int id, int userId, int lotId, String total) {
		Order o = new Order();
		o.id = id;
		o.userId = userId;
		o.lotId = lotId;
		o.status = 1;
		o.orderNumber = "P2026120100" + id;
		o.orderTime = "2026-12-01 10:30:00";
		o.carNumber = userId == 2 ? "闽B54321" : "闽A12345";
		o.codeText = "A-0" + id;
		o.timeFrom = "2026-12-01 08:00:00";
		o.timeTo = "2026-12-01 10:30:00";
		o.timeText = "2小时30分";
		o.totalSum = new BigDecimal(total);
		o.couponsSum = BigDecimal.ZERO;
		o.couponsName = "";
		o.paySum = BigDecimal.ZERO;
		o.payType = "";
		orders.put("" + id, o);
		return o;
	}

	private void voucher(int id, int userId, String name, String price) {
		Voucher v = new Voucher();
		v.id = id;
		v.userId = userId;
		v.name = name;
		v.price = new BigDecimal(price);
		vouchers.put("" + id, v);
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath().substring("/park/".length());
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "127.0.0.1:" + http.getAddress().getPort();
			}
			if (path.startsWith("pic/") || path.startsWith("page/")) {
				serveFile(ex, path, host);
				return;
			}
			Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String json;
			try {
				synchronized (this) {
					json = api(path, p, host);
				}
			} catch (RuntimeException e) {
				send(ex, 500, "text/plain", new byte[0]);
				return;
			}
			if (json == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private void serveFile(HttpExchange ex, String path, String host) throws IOException {
		Set<String> pics = new TreeSet<>();
		pics.add("coupon");
		Advert page = null;
		synchronized (this) {
			for (Advert a : adverts.values()) {
				pics.add(a.picture);
				if (path.equals("page/" + a.id)) {
					page = a;
				}
			}
		}
		String name = path.startsWith("pic/") && path.endsWith(".png") ? path.substring(4, path.length() - 4) : null;
		if (name != null && pics.contains(name)) {
			BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
			int rgb = name.hashCode() & 0xFFFFFF;
			for (int y = 0; y < 180; y++) {
				for (int x = 0; x < 320; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			send(ex, 200, "image/png", out.toByteArray());
		} else if (page != null) {
			String t = page.title.replace("&", "&amp;").replace("<", "&lt;");
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t
					+ "</title></head><body><h1>" + t + "</h1></body></html>";
			send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	// returns the JSON answer, or null for an unknown path
	private String api(String path, Map<String, String> p, String host) {
		List<String> data = new ArrayList<>();
		switch (path) {
		case "user/getVerifyCode": {
			String phone = p.get("phone");
			if (users.values().stream().noneMatch(u -> u.phone.equals(phone))) {
				return fail("该手机号码未注册");
			}
			String code = String.format("%06d", random.nextInt(1_000_000));
			codes.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
			return ok(data);
		}
		case "user/modifyPwd": {
			String phone = p.get("phone");
			String code = codes.get(phone);
			if (code == null || !code.equals(p.get("code"))) {
				return fail("验证码错误");
			}
			for (User u : users.values()) {
				if (u.phone.equals(phone)) {
					u.password = p.get("password");
				}
			}
			codes.remove(phone);
			return ok(data);
		}
		case "advert/list":
			for (Advert a : adverts.values()) {
				if (String.valueOf(a.type).equals(p.get("type")) && a.city.equals(p.get("city"))) {
					data.add(obj("img_attachment.attachmentPath", "http://" + host + "/park/pic/" + a.picture + ".png",
							"url", "http://" + host + "/park/page/" + a.id, "title", a.title));
				}
			}
			return ok(data);
		case "order/detail": {
			Order o = orders.get(p.get("id"));
			if (o == null) {
				return fail("订单不存在");
			}
			data.add(detail(o));
			return ok(data);
		}
		case "account/my":
		case "voucher/list":
		case "order/useVoucher":
		case "order/pay":
			break;
		default:
			return null;
		}
		User u = users.get(p.get("userId"));
		if (u == null || !u.password.equals(p.get("password"))) {
			return fail("用户名或密码错误");
		}
		if (path.equals("account/my")) {
			data.add(obj("balance", u.balance.setScale(2, RoundingMode.HALF_UP)));
			return ok(data);
		}
		if (path.equals("voucher/list")) {
			for (Voucher v : vouchers.values()) {
				if (v.userId == u.id && !v.used) {
					data.add(obj("id", v.id, "name", v.name, "price", v.price));
				}
			}
			return ok(data);
		}
		Order o = orders.get(p.get("orderId"));
		if (o == null || o.userId != u.id) {
			return fail("订单不存在");
		}
		if (o.status == 2) {
			return fail("订单已支付");
		}
		if (path.equals("order/useVoucher")) {
			Voucher v = vouchers.get(p.get("voucherId"));
			if (v == null || v.userId != u.id || v.used) {
				return fail("停车券不可用");
			}
			v.used = true;
			o.couponsSum = v.price.signum() == 0 ? o.totalSum : v.price.min(o.totalSum);
			o.couponsName = v.name;
			if (o.couponsSum.compareTo(o.totalSum) >= 0) {
				o.status = 2;
				o.paySum = BigDecimal.ZERO;
			}
			data.add(detail(o));
			return ok(data);
		}
		// order/pay
		String type = p.get("payType");
		Lot lot = lots.get("" + o.lotId);
		BigDecimal factor = "6".equals(type) ? lot.discountProBalance
				: "1".equals(type) || "2".equals(type) ? lot.discountPro : null;
		if (factor == null) {
			return fail("支付方式错误");
		}
		BigDecimal amount = o.totalSum.subtract(o.couponsSum).multiply(factor).setScale(2, RoundingMode.HALF_UP);
		if (!"6".equals(type)) {
			data.add(obj("id", "ch_" + ++charges, "channel", "1".equals(type) ? "alipay" : "wx",
					"amount", amount.movePointRight(2).longValue(), "order_no", o.orderNumber, "currency", "cny"));
			return ok(data);
		}
		if (u.balance.compareTo(amount) < 0) {
			return fail("余额不足");
		}
		u.balance = u.balance.subtract(amount);
		o.status = 2;
		o.paySum = amount;
		o.payTypeid = 6;
		o.payType = "余额支付";
		return ok(data);
	}

	private String detail(Order o) {
		Lot l = lots.get("" + o.lotId);
		User u = users.get("" + o.userId);
		return obj("userId.userName", u.userName, "orderNumber", o.orderNumber, "orderTime", o.orderTime,
				"totalSum", o.totalSum, "paySum", o.paySum, "status.id", o.status,
				"status.statusName", o.status == 2 ? "已支付" : "未支付", "lotId.id", l.id, "lotId.name", l.name,
				"spacesId.codeText", o.codeText, "timeFrom", o.timeFrom, "timeTo", o.timeTo, "timeText", o.timeText,
				"couponsSum", o.couponsSum, "couponsName", o.couponsName, "payTypeid", o.payTypeid,
				"carNumber", o.carNumber, "payTypepayType", o.payType, "lotIddiscountPro", l.discountPro,
				"lotIddiscountProBalance", l.discountProBalance);
	}

	private static String ok(List<String> data) {
		return "{\"success\":\"true\",\"data\":[" + String.join(",", data) + "]}";
	}

	private static String fail(String msg) {
		return "{\"success\":\"false\",\"exception\":" + str(msg) + "}";
	}

	// key/value pairs to a JSON object; numbers stay numbers, money printed plain
	private static String obj(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			sb.append(i == 0 ? "" : ",").append(str((String) kv[i])).append(':')
					.append(v instanceof BigDecimal ? ((BigDecimal) v).stripTrailingZeros().toPlainString()
							: v instanceof Number ? v.toString() : str(String.valueOf(v)));
		}
		return sb.append('}').toString();
	}

	private static String str(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
