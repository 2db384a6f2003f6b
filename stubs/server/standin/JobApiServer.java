// Stand-in for the job API at http://api.example/ (a server that can't be had): answers the app's
// requests on 127.0.0.1:80 from the posts in stubs/jobs.tsv and the pictures in stubs/img/.
// The JVM reaches it through -Djdk.net.hosts.file=stubs/hosts.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobApiServer {
	public static final int PAGE_SIZE = 10;
	private static final String[] POST_FIELDS = { "Title", "Company", "Salary", "LogoUrl", "Url", "Promoted",
			"Host", "Id", "ContactEmail", "Description" };
	private static final Pattern JOBS = Pattern.compile("/api/v1\\.0/jobs/([^/]+)/([^/]+)");
	private static final Pattern BIG_PICTURES = Pattern.compile("/api/v1\\.0/bigpictures/([^/]+)");
	private static final Pattern SECTION = Pattern.compile("(?:^|&)section=(\\d+)");

	private static HttpServer server;
	private static final List<Map<String, String>> posts = new ArrayList<>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		if (posts.isEmpty()) {
			List<String> lines = Files.readAllLines(Paths.get("stubs/jobs.tsv"), StandardCharsets.UTF_8);
			String[] columns = lines.get(0).split("\t");
			for (String line : lines.subList(1, lines.size())) {
				String[] values = line.split("\t", -1);
				Map<String, String> post = new LinkedHashMap<>();
				for (int i = 0; i < columns.length; i++) {
					post.put(columns[i], values[i]);
				}
				posts.add(post);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", JobApiServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			answer(exchange);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void answer(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
		Matcher jobs = JOBS.matcher(path);
		Matcher bigPictures = BIG_PICTURES.matcher(path);
		if (jobs.matches()) {
			Matcher section = SECTION.matcher(query);
			int from = (section.find() ? Integer.parseInt(section.group(1)) : 0) * PAGE_SIZE;
			JSONArray page = new JSONArray();
			int index = 0;
			for (Map<String, String> post : posts) {
				if (post.get("CityId").equals(jobs.group(1)) && post.get("Category").equals(jobs.group(2))
						&& index++ >= from && page.length() < PAGE_SIZE) {
					page.put(json(post, POST_FIELDS));
				}
			}
			send(exchange, 200, "application/json", page.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/api/v1.0/locations")) {
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (Map<String, String> post : posts) {
				if (!post.get("Category").isEmpty()) {
					counts.merge(post.get("CityId"), 1, Integer::sum);
				}
			}
			JSONArray locations = new JSONArray();
			for (Map.Entry<String, Integer> count : counts.entrySet()) {
				locations.put(new JSONObject().put("Id", Integer.parseInt(count.getKey())).put("JobCount", count.getValue()));
			}
			send(exchange, 200, "application/json", locations.toString().getBytes(StandardCharsets.UTF_8));
		} else if (bigPictures.matches()) {
			JSONArray slides = new JSONArray();
			for (Map<String, String> post : posts) {
				if (post.get("CityId").equals(bigPictures.group(1)) && !post.get("ImageUrl").isEmpty()) {
					slides.put(json(post, "ImageUrl", "Title", "Company", "Salary", "Description", "Url", "Host",
							"LogoUrl", "ContactEmail", "Id"));
				}
			}
			send(exchange, 200, "application/json", slides.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.matches("/img/[\\w-]+\\.png") && Files.exists(Paths.get("stubs", path))) {
			send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs", path)));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The given fields of a post; an empty Title is a slide without a title and becomes null. */
	private static JSONObject json(Map<String, String> post, String... fields) throws JSONException {
		JSONObject object = new JSONObject();
		for (String field : fields) {
			boolean isNull = field.equals("Title") && post.get(field).isEmpty();
			object.put(field, isNull ? JSONObject.NULL : post.get(field));
		}
		return object;
	}

	/** Sends body, gzipped when the request accepts gzip. */
	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		boolean gzip = accept != null && accept.contains("gzip");
		if (gzip) {
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.sendResponseHeaders(status, 0);
		try (OutputStream out = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
