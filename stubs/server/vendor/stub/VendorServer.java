package vendor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game vendor's server (pay.example, pay.gamevendor.example), which is not rebuilt.
 * Answers the URLs the game calls: the pay configuration (config.json beside this file), redeem
 * codes (payCode.jsp / gamePayjh.jsp refuse every code, as a licence server does), the order, payment
 * and statistics reports (any other .jsp: 200, logged), the version check (version.json: by default
 * no newer version) and the update file (farmtd2.apk beside this file, whole or by Range).
 * Every request is logged (method, path, query, Range) to {@link #log()} and stdout.
 * stubs/hosts points the code's host names here (-Djdk.net.hosts.file=stubs/hosts, port 80).
 */
public final class VendorServer {
	static final File DIR = new File("stubs/server/vendor/stub");
	static final String REFUSED = "{\"paycode\":[\"\",\"0\",\"\",\"invalid\"]}";

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<String> log = new ArrayList<String>();
	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	private int failRanges;

	private VendorServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	/** Starts on the port, waiting up to a minute while another run's server still holds it. */
	public static VendorServer start(int port) throws IOException {
		for (int i = 0;; i++) {
			try {
				VendorServer s = new VendorServer(port);
				s.server.start();
				return s;
			} catch (BindException e) {
				if (i == 300) {
					throw e;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** A test's or run's own answer for a path (e.g. "/androidpay/version.jsp"), instead of the default; redeem codes stay refused. */
	public void answer(String path, String body) {
		answers.put(path, body);
	}

	/** The next count Range requests for the update file fail with 500. */
	public synchronized void failRanges(int count) {
		failRanges = count;
	}

	public synchronized List<String> log() {
		return new ArrayList<String>(log);
	}

	public static byte[] updateFile() throws IOException {
		return Files.readAllBytes(new File(DIR, "farmtd2.apk").toPath());
	}

	private synchronized boolean failRange() {
		if (failRanges == 0) {
			return false;
		}
		failRanges--;
		return true;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		String range = ex.getRequestHeaders().getFirst("Range");
		String line = ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (range == null ? "" : " Range: " + range);
		synchronized (this) {
			log.add(line);
		}
		System.out.println("[vendor] " + line);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		try {
			if (path.endsWith(".apk")) {
				sendFile(ex, range);
			} else if (path.endsWith("payCode.jsp") || path.endsWith("gamePayjh.jsp")) {
				send(ex, 200, REFUSED.getBytes(StandardCharsets.UTF_8));
			} else if (answers.containsKey(path)) {
				send(ex, 200, answers.get(path).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("payInfofarm_allpay.jsp")) {
				send(ex, 200, Files.readAllBytes(new File(DIR, "config.json").toPath()));
			} else if (path.endsWith("version.jsp")) {
				send(ex, 200, Files.readAllBytes(new File(DIR, "version.json").toPath()));
			} else if (path.endsWith(".jsp")) {
				send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private void sendFile(HttpExchange ex, String range) throws IOException {
		byte[] data = updateFile();
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		if (range == null) {
			send(ex, 200, data);
			return;
		}
		if (failRange()) {
			send(ex, 500, new byte[0]);
			return;
		}
		String[] bounds = range.substring("bytes=".length()).split("-", -1);
		int start = Integer.parseInt(bounds[0].trim());
		int end = bounds[1].trim().isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(bounds[1].trim()), data.length - 1);
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
		byte[] part = new byte[end - start + 1];
		System.arraycopy(data, start, part, 0, part.length);
		send(ex, 206, part);
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** Runs the stand-in from the project directory: java vendor.stub.VendorServer [port] (default 80). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("[vendor] listening on port " + port);
	}
}
