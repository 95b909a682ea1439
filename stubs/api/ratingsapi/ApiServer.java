/*
 * Stand-in for the ratings API server, which can't be had here: a small working replacement on the
 * JDK's HTTP server. It listens on 127.0.0.1 and computes each answer under /2.0/ from the request
 * and data.json beside it, in the shapes that the SDK's GGObjectFactory reads; /images/ serves the
 * placeholder images beside it. client_type and api_key are ignored.
 */
package ratingsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
	private static final Pattern ENTITY = Pattern.compile("2\\.0/(categories|products)/([^/]+)\\.json");
	private static final Pattern ORDER = Pattern.compile("([+-])(id|name|ratings\\[(\\d+)\\])");
	private static ApiServer shared;

	private final HttpServer server;
	private final String imageUrl;
	private final JSONObject data;
	private final Map<String, Map<Integer, JSONObject>> byId = new HashMap<String, Map<Integer, JSONObject>>();

	/** Listens on 127.0.0.1 at a free port. */
	private ApiServer() throws IOException, JSONException {
		data = new JSONObject(new String(resource("data.json"), StandardCharsets.UTF_8));
		for (String table : new String[] { "categories", "companies", "brands", "ingredients", "products" }) {
			Map<Integer, JSONObject> rows = new HashMap<Integer, JSONObject>();
			for (JSONObject row : rows(table)) {
				rows.put(row.getInt("id"), row);
			}
			byId.put(table, rows);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/large/";
	}

	/** The base URL of the API, for the peltazo.api setting. */
	private String apiUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/2.0/";
	}

	/** Starts one server for this JVM and points the SDK at it through peltazo.api. */
	public static synchronized ApiServer startShared() throws IOException, JSONException {
		if (shared == null) {
			shared = new ApiServer();
			System.setProperty("peltazo.api", shared.apiUrl());
		}
		return shared;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		int status = 200;
		byte[] body;
		try {
			if (path.startsWith("/images/")) {
				body = resource(path.substring(path.lastIndexOf('/') + 1));
			} else {
				body = answer(path.substring(1), query(exchange.getRequestURI().getRawQuery()))
						.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException | JSONException | IOException e) {
			status = 404;
			body = ("{\"error\": \"" + path + " not found\"}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	/** The JSON answer for a path under the base URL; unknown paths and ids throw. */
	private Object answer(String path, Map<String, List<String>> q) throws JSONException {
		if (path.equals("2.0/categories.json")) {
			JSONArray top = new JSONArray();
			for (JSONObject c : rows("categories")) {
				if (!c.has("parent")) {
					top.put(category(c));
				}
			}
			return new JSONObject().put("entities", top);
		}
		if (path.equals("2.0/products.json")) {
			return new JSONObject().put("entities", productList(q));
		}
		if (path.equals("2.0/entities/quick_search.json")) {
			String filter = first(q, "filter", "").toLowerCase(Locale.ROOT);
			JSONObject results = new JSONObject();
			for (String table : new String[] { "products", "brands", "categories", "companies" }) {
				JSONArray found = new JSONArray();
				for (JSONObject row : rows(table)) {
					if (row.getString("name").toLowerCase(Locale.ROOT).contains(filter)) {
						found.put(new JSONObject().put("name", row.getString("name")).put("id", row.getInt("id")));
					}
				}
				results.put(table, found);
			}
			return results;
		}
		Matcher m = ENTITY.matcher(path);
		if (!m.matches()) {
			throw new IllegalArgumentException(path);
		}
		String id = URLDecoder.decode(m.group(2), StandardCharsets.UTF_8);
		if (m.group(1).equals("categories")) {
			JSONObject c = get("categories", Integer.parseInt(id));
			JSONObject answer = category(c);
			JSONArray parents = new JSONArray();
			for (JSONObject p = c; p.has("parent");) {
				p = get("categories", p.getInt("parent"));
				parents.put(category(p));
			}
			return answer.put("parent_categories", parents).put("child_categories", children(c));
		}
		if (!first(q, "id_type", "").equals("upc")) {
			return product(get("products", Integer.parseInt(id)), q).put("entity_type", "Product");
		}
		for (JSONObject p : rows("products")) {
			if (id.equals(p.optString("upc"))) {
				return product(p, q).put("entity_type", "Product");
			}
		}
		for (JSONObject u : rows("unmatched")) {
			if (id.equals(u.getString("upc"))) {
				return new JSONObject().put("entity_type", "UnmatchedProduct")
						.put("name", u.getString("name")).put("image", imageUrl + u.getString("image"));
			}
		}
		throw new IllegalArgumentException("no product with upc " + id);
	}

	/** Filter, category, brand, company, order, brand grouping, then offset and limit. */
	private JSONArray productList(Map<String, List<String>> q) throws JSONException {
		String filter = first(q, "filter", "").toLowerCase(Locale.ROOT);
		int categoryId = Integer.parseInt(first(q, "category_id", "-1"));
		int brandId = Integer.parseInt(first(q, "brand_id", "-1"));
		int companyId = Integer.parseInt(first(q, "company_id", "-1"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : rows("products")) {
			if ((p.getString("name").toLowerCase(Locale.ROOT).contains(filter) || filter.equals(p.optString("upc")))
					&& (categoryId == -1 || inCategory(p, categoryId))
					&& (brandId == -1 || p.optInt("brand", -1) == brandId)
					&& (companyId == -1 || p.has("brand") && get("brands", p.getInt("brand")).getInt("company") == companyId)) {
				found.add(p);
			}
		}
		String order = first(q, "order", null);
		if (order != null) {
			Matcher m = ORDER.matcher(order);
			if (!m.matches()) {
				throw new IllegalArgumentException("order " + order);
			}
			// "+" ascending, "-" descending; "ratings[N]" sorts by the rating of node N, and unrated
			// products count as the lowest
			Comparator<JSONObject> by;
			if (m.group(3) != null) {
				String name = ratingName(Integer.parseInt(m.group(3)));
				by = Comparator.comparingDouble(p -> rating(p, name));
			} else {
				by = m.group(2).equals("id") ? Comparator.comparingInt(p -> p.optInt("id"))
						: Comparator.comparing(p -> p.optString("name"));
			}
			if (m.group(1).equals("-")) {
				by = by.reversed();
			}
			found.sort(by);
		}
		if (first(q, "group", "").equals("brand")) {
			Set<Object> brands = new HashSet<Object>();
			found.removeIf(p -> !brands.add(p.has("brand") ? p.opt("brand") : p));
		}
		int offset = Integer.parseInt(first(q, "offset", "0"));
		int limit = Integer.parseInt(first(q, "limit", "" + Integer.MAX_VALUE));
		JSONArray page = new JSONArray();
		for (int i = offset; i < found.size() && i - offset < limit; i++) {
			page.put(product(found.get(i), q));
		}
		return page;
	}

	/** A product with the sections that the parameters name. */
	private JSONObject product(JSONObject p, Map<String, List<String>> q) throws JSONException {
		JSONObject answer = new JSONObject().put("name", p.getString("name")).put("id", p.getInt("id"));
		List<String> include = q.containsKey("include[]") ? q.get("include[]") : new ArrayList<String>();
		if (q.containsKey("ratings") && p.has("ratings")) {
			JSONObject ratings = new JSONObject();
			JSONObject nodes = data.getJSONObject("rating_nodes");
			for (Iterator<String> names = p.getJSONObject("ratings").keys(); names.hasNext();) {
				String name = names.next();
				ratings.put(name, new JSONObject().put("ontology_node_id", nodes.getInt(name))
						.put("rating", p.getJSONObject("ratings").getString(name)).put("is_incomplete", false));
			}
			answer.put("ratings", ratings);
		}
		if (include.contains("image")) {
			answer.put("image", p.has("image") ? imageUrl + p.getString("image") : JSONObject.NULL);
		}
		JSONObject brand = p.has("brand") ? get("brands", p.getInt("brand")) : null;
		if (include.contains("brands")) {
			JSONArray brands = new JSONArray();
			if (brand != null) {
				brands.put(new JSONObject().put("name", brand.getString("name")).put("id", brand.getInt("id"))
						.put("image", imageUrl + brand.getString("image")));
			}
			answer.put("brands", brands);
		}
		if (include.contains("companies")) {
			JSONArray companies = new JSONArray();
			if (brand != null) {
				JSONObject company = get("companies", brand.getInt("company"));
				companies.put(new JSONObject().put("name", company.getString("name")).put("id", company.getInt("id")));
			}
			answer.put("companies", companies);
		}
		if (include.contains("categories")) {
			answer.put("categories", new JSONArray().put(category(get("categories", p.getInt("category")))));
		}
		if (include.contains("ingredients")) {
			JSONArray ingredients = new JSONArray();
			JSONArray ids = p.optJSONArray("ingredients");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject ingredient = get("ingredients", ids.getInt(i));
				JSONObject entry = new JSONObject().put("name", ingredient.getString("name")).put("id", ingredient.getInt("id"));
				if (include.contains("ingredient_hha")) {
					entry.put("ingredient_hha", ingredient.getJSONArray("hha"));
				}
				ingredients.put(entry);
			}
			answer.put("ingredients", ingredients);
		}
		if (include.contains("btr") && p.has("btr")) {
			answer.put("btr", p.getJSONObject("btr"));
		}
		return answer;
	}

	/** The categories below c, each with its own children. */
	private JSONArray children(JSONObject c) throws JSONException {
		JSONArray children = new JSONArray();
		for (JSONObject child : rows("categories")) {
			if (child.optInt("parent") == c.getInt("id")) {
				children.put(category(child).put("child_categories", children(child)));
			}
		}
		return children;
	}

	/** name, id and product_count: the products in the category or below it. */
	private JSONObject category(JSONObject c) throws JSONException {
		int count = 0;
		for (JSONObject p : rows("products")) {
			if (inCategory(p, c.getInt("id"))) {
				count++;
			}
		}
		return new JSONObject().put("name", c.getString("name")).put("id", c.getInt("id")).put("product_count", count);
	}

	private boolean inCategory(JSONObject p, int categoryId) throws JSONException {
		for (JSONObject c = get("categories", p.getInt("category")); ; c = get("categories", c.getInt("parent"))) {
			if (c.getInt("id") == categoryId) {
				return true;
			}
			if (!c.has("parent")) {
				return false;
			}
		}
	}

	private String ratingName(int node) throws JSONException {
		JSONObject nodes = data.getJSONObject("rating_nodes");
		for (Iterator<String> names = nodes.keys(); names.hasNext();) {
			String name = names.next();
			if (nodes.getInt(name) == node) {
				return name;
			}
		}
		throw new IllegalArgumentException("no rating node " + node);
	}

	private static double rating(JSONObject p, String name) {
		JSONObject ratings = p.optJSONObject("ratings");
		return ratings != null && ratings.has(name) ? Double.parseDouble(ratings.optString(name)) : Double.NEGATIVE_INFINITY;
	}

	private JSONObject get(String table, int id) {
		JSONObject row = byId.get(table).get(id);
		if (row == null) {
			throw new IllegalArgumentException("no " + table + " " + id);
		}
		return row;
	}

	private List<JSONObject> rows(String table) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray array = data.getJSONArray(table);
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
		return rows;
	}

	private static Map<String, List<String>> query(String raw) {
		Map<String, List<String>> q = new HashMap<String, List<String>>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			q.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
		}
		return q;
	}

	private static String first(Map<String, List<String>> q, String key, String otherwise) {
		return q.containsKey(key) ? q.get(key).get(0) : otherwise;
	}

	private static byte[] resource(String name) throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no file " + name);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
