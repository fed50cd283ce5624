// Stand-in for the directory's web back end (not to be had): the app's HTTP proxy on 127.0.0.1, serving
// its pages from a data file of tab-separated lines, "category p1 p2 p3 p4 visited rated" or "ad p1 .. p8".
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class DirectoryServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
	}

	public static HttpServer start(int port, String dataFile) throws IOException {
		List<String[]> rows = Files.readAllLines(Path.of(dataFile)).stream().map(l -> l.split("\t", -1)).toList();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			String page = ex.getRequestURI().getPath().replaceAll(".*/", ""), query = "" + ex.getRequestURI().getQuery();
			boolean ads = page.equals("load_ads.php");
			Comparator<String[]> order = ads ? (x, y) -> 0
					: page.equals("list_category2.php") ? Comparator.comparing(r -> r[2], String.CASE_INSENSITIVE_ORDER)
					: page.equals("list_category2visited.php") ? Comparator.comparing(r -> -Long.parseLong(r[5]))
					: page.equals("list_category2rated.php") ? Comparator.comparing(r -> -Double.parseDouble(r[6])) : null;
			if (order == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				String kind = ads ? "ad" : query.replaceAll("(^|.*&)p1=|&.*", "");
				byte[] body = rows.stream().filter(r -> r[0].equals(kind)).sorted(order)
						.map(r -> json(r, ads ? 8 : 4)).collect(Collectors.joining(",", "[", "]")).getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		server.start();
		return server;
	}

	static String json(String[] r, int fields) {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= fields; i++)
			if (!r[i].isEmpty()) b.append(",\"p").append(i).append("\":\"").append(r[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		return "{" + b.substring(Math.min(1, b.length())) + "}";
	}
}
