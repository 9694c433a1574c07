/*
 * Stand-in for the app's server (not the real one): a small in-process HTTP server that answers
 * every call the app makes on its three hosts www.shop.example, www.mall.example and
 * www.app-server.example (/?mod=android&ac=A&op=O&<params>&hash=md5(params)), with the
 * answer {"err":..,"errorMsg":..,"data":..} computed from the request, the catalogue in
 * stubs/server/catalogue.csv and the state it keeps while it runs (users, favourites, sign-in,
 * tasks, feedback). It also serves /img/NAME.png (a plain solid PNG), /files/NAME.apk (a few
 * bytes) and /page/NAME.html (a tiny page). The app reaches it through the JVM proxy setting
 * (http.proxyHost / http.proxyPort), so requests come as absolute URIs; relative ones are
 * answered by their Host header.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** The app's server stand-in: see the comment at the top of this file. */
public class AppServer {

	static final String IMG = "http://www.app-server.example/img/", FILES = "http://www.app-server.example/files/",
			PAGE = "http://www.app-server.example/page/";
	static final List<String> HOSTS = List.of("www.shop.example", "www.mall.example", "www.app-server.example");
	static final String[] BUTTXT = { "马上抢", "即将开始", "已抢光", "已结束" };

	private final HttpServer server;
	private final Map<String, List<Map<String, String>>> data = new HashMap<>(); // catalogue sections
	private final Map<String, String> set = new HashMap<>();
	private final Set<String> taskDone = new HashSet<>(); // "uid:taskid"
	/** sys/dofeed and user/forget requests received, for tests to look at */
	public final List<Map<String, String>> feedback = new ArrayList<>(), resets = new ArrayList<>();

	private AppServer(int port) throws Exception {
		load();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		Thread t = new Thread(server::start); // the dispatcher thread inherits daemon from it
		t.setDaemon(true);
		t.start();
		t.join();
	}

	/** Starts a server on 127.0.0.1 (port 0 = any free port), serving on daemon threads. */
	public static AppServer start(int port) {
		try {
			return new AppServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("stub server not started", e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws InterruptedException {
		AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println(s.port());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- catalogue

	private void load() throws IOException {
		String prop = System.getProperty("stubserver.catalogue");
		File f = prop != null ? new File(prop) : null;
		for (File d = new File("").getAbsoluteFile(); f == null && d != null; d = d.getParentFile())
			if (new File(d, "stubs/server/catalogue.csv").isFile())
				f = new File(d, "stubs/server/catalogue.csv");
		if (f == null)
			throw new IOException("stubs/server/catalogue.csv not found (set -Dstubserver.catalogue)");
		List<Map<String, String>> rows = null;
		String[] head = null;
		for (String line : Files.readAllLines(f.toPath(), UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			if (line.startsWith("[")) {
				data.put(line.substring(1, line.indexOf(']')), rows = new ArrayList<>());
				head = null;
			} else if (head == null) {
				head = line.split(",");
			} else {
				String[] v = line.split(",", -1);
				Map<String, String> r = new LinkedHashMap<>();
				for (int i = 0; i < head.length; i++)
					r.put(head[i], i < v.length ? v[i].trim() : "");
				rows.add(r);
			}
		}
		for (Map<String, String> r : t("setting"))
			set.put(r.get("key"), r.get("value"));
		for (Map<String, String> r : t("taskdone"))
			taskDone.add(r.get("uid") + ":" + r.get("task"));
		for (Map<String, String> u : t("user")) {
			u.put("times", "0");
			u.put("last", "");
		}
	}

	private List<Map<String, String>> t(String section) {
		return data.computeIfAbsent(section, k -> new ArrayList<>());
	}

	private Map<String, String> find(String section, String key, String value) {
		for (Map<String, String> r : t(section))
			if (r.get(key).equals(value))
				return r;
		return null;
	}

	// ---------------------------------------------------------------- http

	private void handle(HttpExchange ex) throws IOException {
		URI u = ex.getRequestURI();
		String host = u.getHost() != null ? u.getHost()
				: String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
		String path = u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath();
		String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.[a-z]+$", "");
		String type = "application/json; charset=utf-8";
		byte[] body;
		int code = 200;
		ex.getRequestBody().readAllBytes();
		if (!HOSTS.contains(host.toLowerCase())) {
			code = 404;
			body = ("unknown host " + host).getBytes(UTF_8);
		} else if (path.matches("/img/[\\w-]+\\.png")) {
			type = "image/png";
			body = png(name);
		} else if (path.matches("/files/[\\w-]+\\.apk")) {
			type = "application/vnd.android.package-archive";
			body = ("stand-in apk " + name + "\n").repeat(200).getBytes(UTF_8);
		} else if (path.matches("/page/[\\w-]+\\.html")) {
			type = "text/html; charset=utf-8";
			body = ("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name
					+ "</h1></body></html>").getBytes(UTF_8);
		} else if (path.equals("/") && u.getRawQuery() != null) {
			body = answer(u.getRawQuery()).getBytes(UTF_8);
		} else {
			code = 404;
			body = "not found".getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	String answer(String raw) {
		Map<String, String> p = new HashMap<>();
		for (String kv : raw.split("&")) {
			int e = kv.indexOf('=');
			if (e > 0)
				p.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
		}
		// the hash covers what lies between "mod=..&ac=..&op=..&" and "&hash=..", percent-decoded
		int h = raw.lastIndexOf("&hash=");
		String rest = h < 0 ? raw : raw.substring(0, h);
		while (rest.matches("(mod|ac|op)=.*"))
			rest = rest.contains("&") ? rest.substring(rest.indexOf('&') + 1) : "";
		if (!"android".equals(p.get("mod")))
			return fail("mod error");
		if (h < 0 || !md5(dec(rest)).equalsIgnoreCase(raw.substring(h + 6)))
			return fail("hash error");
		try {
			return api(p.getOrDefault("ac", ""), p.getOrDefault("op", ""), p);
		} catch (RuntimeException e) {
			return fail("server error: " + e);
		}
	}

	// ---------------------------------------------------------------- the calls

	private synchronized String api(String ac, String op, Map<String, String> p) {
		switch (ac + "/" + op) {
		case "sys/seting":
			return ok(m("logo", IMG + set.get("logo") + ".png", "albut", PAGE + set.get("about") + ".html", "bgtext",
					set.get("bgtext"), "help", PAGE + set.get("help") + ".html", "updatetime", set.get("updatetime"),
					"statistics", set.get("statistics"), "goodsbg", IMG + set.get("goodsbg") + ".png"), "");
		case "sys/update": {
			double cur = Double.parseDouble(System.getProperty("stubserver.version", set.get("version")));
			Object v = num(p.getOrDefault("v", ""));
			if (v instanceof Number && ((Number) v).doubleValue() < cur)
				return ok(m("needup", true, "url", FILES + set.get("apk") + ".apk", "newv", set.get("newv"), "msg",
						set.get("updmsg")), "");
			return ok(m("needup", false, "url", "", "newv", set.get("newv"), "msg", "当前已是最新版本"), "");
		}
		case "sys/ad": {
			List<Object> out = new ArrayList<>();
			for (Map<String, String> r : t("ad"))
				out.add(m("title", r.get("title"), "img", IMG + r.get("img") + ".png", "url", PAGE + r.get("url") + ".html"));
			return ok(out, "");
		}
		case "sys/recapp": {
			List<Object> out = new ArrayList<>();
			for (Map<String, String> r : t("app"))
				out.add(m("title", r.get("title"), "intro", r.get("intro"), "img", IMG + r.get("img") + ".png", "url",
						FILES + r.get("file") + ".apk"));
			return ok(out, "");
		}
		case "sys/dofeed": {
			if (p.getOrDefault("conten", "").isBlank())
				return fail("反馈内容不能为空！");
			feedback.add(m("conten", p.get("conten"), "id", p.get("id"), "uid", p.get("uid")));
			return ok(null, "提交成功，感谢您的反馈！");
		}
		case "goods/channel": {
			List<Object> out = new ArrayList<>();
			for (Map<String, String> r : t("channel"))
				out.add(m("title", r.get("title"), "type", r.get("type"), "nid", r.get("nid"), "img",
						IMG + r.get("img") + ".png", "imghover", IMG + r.get("img") + "_on.png", "isHome",
						Boolean.parseBoolean(r.get("isHome"))));
			return ok(out, "");
		}
		case "goods/cat": {
			List<Object> out = new ArrayList<>();
			for (Map<String, String> r : t("cat"))
				out.add(m("cid", r.get("cid"), "cname", r.get("cname"), "img", IMG + r.get("img") + ".png"));
			return ok(out, "");
		}
		case "goods/list":
			return goodsList(p);
		case "user/fav":
			return fav(p);
		case "user/login": {
			String name = p.getOrDefault("uname", "");
			for (Map<String, String> u : t("user"))
				if (!name.isEmpty() && (name.equals(u.get("user_name")) || name.equalsIgnoreCase(u.get("email"))))
					return p.getOrDefault("pwd", "").equals(u.get("pwd")) ? ok(user(u), "登录成功！") : fail("密码错误！");
			return fail("用户不存在！");
		}
		case "user/register": {
			String email = p.getOrDefault("email", ""), uname = p.getOrDefault("uname", ""), pwd = p.getOrDefault("pwd", "");
			if (email.isEmpty() || uname.isEmpty() || pwd.isEmpty())
				return fail("每一项不能为空！");
			if (!pwd.equals(p.get("repwd")))
				return fail("两次密码不一致！");
			if (pwd.length() < 6)
				return fail("请输入不少于6位的密码！");
			for (Map<String, String> u : t("user"))
				if (email.equalsIgnoreCase(u.get("email")) || uname.equals(u.get("user_name")))
					return fail(email.equalsIgnoreCase(u.get("email")) ? "该邮箱已被注册！" : "该用户名已被使用！");
			return ok(user(newUser(uname, email, pwd)), "注册成功！");
		}
		case "user/forget": {
			String email = p.getOrDefault("email", "");
			for (Map<String, String> u : t("user"))
				if (!email.isEmpty() && email.equalsIgnoreCase(u.get("email"))) {
					resets.add(m("email", email, "uid", u.get("uid")));
					return ok(null, "重置密码的邮件已发送到" + email);
				}
			return fail("该邮箱尚未注册！");
		}
		case "user/faster":
			return ok(m("taobao", m("appkey", set.get("appkey"))), "");
		case "user/fastlogin": {
			String api = p.getOrDefault("api", ""), apiuid = p.getOrDefault("apiuid", "");
			if (p.getOrDefault("token", "").isEmpty() || apiuid.isEmpty() || "null".equals(apiuid))
				return fail("授权失败！");
			for (Map<String, String> u : t("user"))
				if (api.equals(u.get("api")) && apiuid.equals(u.get("apiuid")))
					return ok(user(u), "登录成功！");
			String name = p.getOrDefault("username", "");
			if (name.isEmpty() || "null".equals(name) || find("user", "user_name", name) != null)
				name = api + "_" + apiuid;
			Map<String, String> u = newUser(name, "", "");
			u.put("api", api);
			u.put("apiuid", apiuid);
			return ok(user(u), "登录成功！");
		}
		case "user/sign":
			return sign(p);
		case "user/task": {
			List<Object> out = new ArrayList<>();
			for (Map<String, String> r : t("task"))
				out.add(m("title", r.get("title"), "img", IMG + r.get("img") + ".png", "integral", r.get("integral"), "url",
						PAGE + r.get("url") + ".html", "status", taskDone.contains(p.get("uid") + ":" + r.get("id")) ? 1 : 0));
			return ok(out, "");
		}
		case "score/lottery":
		case "score/exchange":
		case "score/auction": {
			List<Map<String, String>> rows = t(op);
			int[] pg = new int[3];
			List<Object> out = new ArrayList<>();
			for (Map<String, String> r : page(rows, p, pg)) {
				Map<String, Object> it = new LinkedHashMap<>();
				r.forEach((k, v) -> it.put(k, num(v)));
				String img = IMG + it.remove("img") + ".png";
				it.put("new_img", img);
				if (op.equals("lottery")) {
					it.put("image", img);
					it.put("upimg", img);
					it.put("lottery_num", r.get("lottery_num"));
				}
				if (op.equals("exchange"))
					it.put("price", r.get("price"));
				it.put("page", pg[0]);
				it.put("page_toll", pg[1]);
				out.add(it);
			}
			return ok(out, "");
		}
		default:
			return fail("unknown call " + ac + "/" + op);
		}
	}

	// goods/list: cid (0 = all), nid (channel), keyword (search), page; nid without cid and keyword
	// is the brands channel: every goods of the channel with a brand, grouped by bid, unpaged.
	private String goodsList(Map<String, String> p) {
		String cid = p.get("cid"), nid = p.get("nid"), kw = p.get("keyword");
		List<Map<String, String>> gs = new ArrayList<>();
		for (Map<String, String> g : t("goods"))
			if ((nid == null || nid.isEmpty() || Arrays.asList(g.get("nids").split(" ")).contains(nid))
					&& (cid == null || cid.isEmpty() || cid.equals("0") || cid.equals(g.get("cid")))
					&& (kw == null || g.get("title").toLowerCase().contains(kw.toLowerCase())))
				gs.add(g);
		List<Object> out = new ArrayList<>();
		if (cid == null && kw == null) {
			gs.removeIf(g -> g.get("bid").equals("0"));
			gs.sort(Comparator.comparingInt(g -> Integer.parseInt(g.get("bid"))));
			for (Map<String, String> g : gs) {
				Map<String, String> b = find("brand", "bid", g.get("bid"));
				Map<String, Object> it = goods(g);
				it.putAll(m("bid", g.get("bid"), "shop_title", b.get("shop_title"), "logo", IMG + b.get("logo") + ".png",
						"preferential", b.get("preferential")));
				out.add(it);
			}
			return ok(out, "");
		}
		int[] pg = new int[3];
		for (Map<String, String> g : page(gs, p, pg)) {
			Map<String, Object> it = goods(g);
			it.putAll(m("page", pg[0], "pagenum", pg[1], "num", String.valueOf(gs.size())));
			out.add(it);
		}
		return ok(out, "");
	}

	// user/fav: type 0 all, 1 remind, 2 buy; pagenum is the page size here (the callers compute
	// the last page as pagenum * page >= num)
	private String fav(Map<String, String> p) {
		String uid = p.getOrDefault("uid", ""), type = p.getOrDefault("type", "0");
		if (find("user", "uid", uid) == null)
			return fail("请先登录！");
		List<String> ids = new ArrayList<>();
		for (Map<String, String> f : t("fav"))
			if (f.get("uid").equals(uid) && (type.equals("0") || type.equals(f.get("type"))))
				for (String id : f.get("goods").split(" "))
					if (!id.isEmpty() && !ids.contains(id))
						ids.add(id);
		int[] pg = new int[3];
		List<Object> out = new ArrayList<>();
		for (String id : page(ids, p, pg)) {
			Map<String, Object> it = goods(find("goods", "id", id));
			it.putAll(m("page", String.valueOf(pg[0]), "pagenum", pg[2], "num", String.valueOf(ids.size())));
			out.add(it);
		}
		return ok(out, "");
	}

	// user/sign: with type=1 today's state, without it signs in (once a day; the streak grows on
	// consecutive days and day N gives what the sign-in row shows: sign_base + N - 1 up to day 8, then
	// as day 8); unsigned, times is today's day number
	private String sign(Map<String, String> p) {
		Map<String, String> u = find("user", "uid", p.getOrDefault("uid", ""));
		if (u == null)
			return fail("请先登录！");
		String today = LocalDate.now().toString();
		boolean signed = today.equals(u.get("last"));
		int times = signed || LocalDate.now().minusDays(1).toString().equals(u.get("last")) ? Integer.parseInt(u.get("times")) : 0;
		if (!"1".equals(p.get("type"))) {
			if (signed)
				return fail("今天已经签到过了！");
			times++;
			u.put("times", String.valueOf(times));
			u.put("last", today);
			u.put("integral", String.valueOf(Integer.parseInt(u.get("integral")) + reward(times)));
			signed = true;
		}
		int day = signed ? times : times + 1, add = reward(day);
		return ok(m("add", add, "next", reward(day + 1), "hadesing", signed, "times", day,
				"integral", Integer.parseInt(u.get("integral"))), "1".equals(p.get("type")) ? "" : "签到成功！积分+" + add);
	}

	private int reward(int day) {
		return Integer.parseInt(set.get("sign_base")) + Math.min(Math.max(day, 1), 8) - 1;
	}

	private Map<String, String> newUser(String name, String email, String pwd) {
		int uid = 0;
		for (Map<String, String> u : t("user"))
			uid = Math.max(uid, Integer.parseInt(u.get("uid")));
		Map<String, String> u = new LinkedHashMap<>(Map.of("uid", String.valueOf(uid + 1), "user_name", name, "email", email,
				"pwd", pwd, "integral", "0", "avatar", "avatar_default", "times", "0", "last", ""));
		t("user").add(u);
		return u;
	}

	private static Map<String, Object> user(Map<String, String> u) {
		return m("uid", Integer.parseInt(u.get("uid")), "user_name", u.get("user_name"), "email", u.get("email"), "integral",
				Integer.parseInt(u.get("integral")), "avatar", IMG + u.get("avatar") + ".png");
	}

	private static Map<String, Object> goods(Map<String, String> g) {
		int st = Integer.parseInt(g.get("status"));
		long start = LocalDate.now().plusDays(Integer.parseInt(g.get("day"))).atTime(10, 0).atZone(ZoneId.systemDefault())
				.toEpochSecond();
		return m("id", g.get("id"), "title", g.get("title"), "price", g.get("price"), "promotion_price",
				g.get("promotion_price"), "buttxt", BUTTXT[st - 1], "status", st, "site", g.get("site"), "start",
				String.valueOf(start), "pic", IMG + "goods_" + g.get("id") + ".png", "click_url",
				PAGE + "goods_" + g.get("id") + ".html");
	}

	// page (default 1) of pageSize (default 10); pg = {page, number of pages, page size}
	private static <T> List<T> page(List<T> all, Map<String, String> p, int[] pg) {
		int size = Math.max(1, ((Number) num(p.getOrDefault("pageSize", "10"), 10)).intValue());
		int page = Math.max(1, ((Number) num(p.getOrDefault("page", "1"), 1)).intValue());
		pg[0] = page;
		pg[1] = (all.size() + size - 1) / size;
		pg[2] = size;
		return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
	}

	// ---------------------------------------------------------------- helpers

	static String ok(Object data, String msg) {
		return json(m("err", true, "errorMsg", msg, "data", data));
	}

	static String fail(String msg) {
		return json(m("err", false, "errorMsg", msg, "data", null));
	}

	@SuppressWarnings("unchecked")
	static <V> Map<String, V> m(Object... kv) {
		Map<String, V> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], (V) kv[i + 1]);
		return r;
	}

	static Object num(String s) {
		return num(s, s);
	}

	static Object num(String s, Object def) {
		try {
			return Integer.valueOf(s);
		} catch (RuntimeException e) {
			try {
				return Double.valueOf(s);
			} catch (RuntimeException e2) {
				return def;
			}
		}
	}

	static String json(Object o) {
		if (o instanceof Map) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			((Map<?, ?>) o).forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof List) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			for (Object v : (List<?>) o)
				j.add(json(v));
			return j.toString();
		}
		if (o == null || o instanceof Number || o instanceof Boolean)
			return String.valueOf(o);
		StringBuilder b = new StringBuilder("\"");
		for (char c : o.toString().toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}

	// percent-decoding of %XX only ('+' stays '+'), as UTF-8
	static String dec(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length();) {
			if (s.charAt(i) == '%' && i + 3 <= s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				int cp = s.codePointAt(i);
				b.writeBytes(new String(Character.toChars(cp)).getBytes(UTF_8));
				i += Character.charCount(cp);
			}
		}
		return b.toString(UTF_8);
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// a 48x48 PNG of one colour derived from the name
	static byte[] png(String name) throws IOException {
		int h = name.hashCode() * 0x5bd1e995;
		h ^= h >>> 15;
		int rgb = (h & 0xFFFFFF) | 0x303030;
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), o = new ByteArrayOutputStream();
		for (int y = 0; y < 48; y++) {
			raw.write(0);
			for (int x = 0; x < 48; x++)
				raw.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
		}
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		}
		o.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(48).putInt(48).put((byte) 8).put((byte) 2).array());
		chunk(o, "IDAT", z.toByteArray());
		chunk(o, "IEND", new byte[0]);
		return o.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream o, String type, byte[] d) {
		CRC32 c = new CRC32();
		c.update(type.getBytes(ISO_8859_1));
		c.update(d);
		o.writeBytes(ByteBuffer.allocate(4).putInt(d.length).array());
		o.writeBytes(type.getBytes(ISO_8859_1));
		o.writeBytes(d);
		o.writeBytes(ByteBuffer.allocate(4).putInt((int) c.getValue()).array());
	}
}
