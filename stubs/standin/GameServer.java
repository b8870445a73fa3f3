/*
 * Stand-in for the game's servers, which can't be had here: the union SDK's server (version
 * check, login authentication, orders, data breakpoints), the game's CDN and its assert server.
 * A JDK HTTP server bound to 127.0.0.1 that answers from what is posted and keeps every post for
 * a run to read. Run alone: java -cp target/classes standin.GameServer <port> <cdnDir>
 * [newestVersion] [gameId].
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {

	private final HttpServer server;
	private final File cdnDir;
	private final String newestVersion;
	private final String gameId;
	private final Map<String, List<Map<String, String>>> posted = new ConcurrentHashMap<>();
	private final AtomicInteger orders = new AtomicInteger();
	private volatile String rechargeNotice;

	public GameServer(int port, File cdnDir, String newestVersion, String gameId) throws IOException {
		this.cdnDir = cdnDir;
		this.newestVersion = newestVersion;
		this.gameId = gameId;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sdk/update", ex -> reply(ex, 200, update(read(ex))));
		server.createContext("/sdk/login", ex -> reply(ex, 200, login(read(ex))));
		server.createContext("/sdk/order", ex -> reply(ex, 200, order(read(ex))));
		server.createContext("/sdk/breakpoint", ex -> { read(ex); reply(ex, 200, "{\"msg\":\"success\"}"); });
		server.createContext("/assertserver/submit", ex -> { read(ex); reply(ex, 200, "ok"); });
		server.createContext("/", this::serveFile);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	public void start() {
		server.start();
		System.out.println("GameServer on 127.0.0.1:" + server.getAddress().getPort() + ", CDN " + cdnDir);
	}

	public void stop() {
		server.stop(0);
	}

	/** The forms posted to a path, oldest first. */
	public List<Map<String, String>> posts(String path) {
		return posted.getOrDefault(path, new ArrayList<>());
	}

	/** The operator closes recharge: orders are answered 999 with this notice. */
	public void closeRecharge(String notice) {
		rechargeNotice = notice;
	}

	private String update(Map<String, String> form) {
		if (!gameId.equals(form.get("gameid")))
			return json("msg", "unknown game " + form.get("gameid"));
		if (newestVersion.equals(form.get("version")))
			return "{\"msg\":\"success\",\"update\":\"\"}";
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/download/game-" + newestVersion + ".apk";
		return "{\"msg\":\"success\",\"update\":" + json("version", newestVersion, "url", url) + "}";
	}

	private String login(Map<String, String> form) {
		String uid = form.getOrDefault("appota_userid", "");
		if (uid.isEmpty())
			uid = form.getOrDefault("uid", "");
		if (uid.isEmpty())
			return json("msg", "no user");
		return json("msg", "success", "uid", uid, "token", UUID.randomUUID().toString(),
				"channelid", form.getOrDefault("channelid", ""));
	}

	private String order(Map<String, String> form) {
		if (rechargeNotice != null)
			return "{\"code\":999," + json("msg", rechargeNotice).substring(1);
		for (String key : new String[] { "uid", "goodsid", "money" }) {
			if (form.getOrDefault(key, "").isEmpty())
				return "{\"code\":101," + json("msg", "missing " + key).substring(1);
		}
		String billno = "B" + System.currentTimeMillis() + "_" + orders.incrementAndGet();
		return "{\"code\":100," + json("billno", billno, "webextension", "billno=" + billno).substring(1);
	}

	/** Files of the CDN folder, honouring "Range: bytes=N-". */
	private void serveFile(HttpExchange ex) throws IOException {
		File f = new File(cdnDir, ex.getRequestURI().getPath());
		if (!f.isFile()) {
			reply(ex, 404, "not found");
			return;
		}
		long length = f.length();
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
			if (from >= length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		ex.sendResponseHeaders(range == null ? 200 : 206, length - from);
		try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[65536];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		}
	}

	private Map<String, String> read(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(body);
		}
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		posted.computeIfAbsent(ex.getRequestURI().getPath(), k -> new CopyOnWriteArrayList<>()).add(form);
		return form;
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** A flat JSON object of the given keys and string values. */
	private static String json(String... keysAndValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (i > 0)
				sb.append(',');
			sb.append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
		}
		return sb.append('}').toString();
	}

	private static String quote(String s) {
		return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		new GameServer(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? args[2] : "1.0.0",
				args.length > 3 ? args[3] : "1001").start();
	}
}
