/*
 * Stand-in for the company's small HTTP service that helpers/ApiCalls.java calls with Volley
 * (at serviceServer:servicePort, default 3001; gen/getStoreID and ven/getCrossItems go to the
 * store's database host at the same port). That service can't be had here, so this is a
 * small working replacement: a com.sun.net.httpserver server on 127.0.0.1
 * whose data lives in its own in-memory H2 database (JDBC_URL). GETs answer a JSON array read
 * from its tables; POSTs carry their parameters in the query string and are stored there.
 * Tests fill the tables (store, service_category, category_child, cross_item) through JDBC.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ServiceStandIn {

    /** The stand-in's own database; tests may open it to put rows in or read what was stored. */
    public static final String JDBC_URL = "jdbc:h2:mem:service;DB_CLOSE_DELAY=-1";

    private static final String ID = "id INT AUTO_INCREMENT PRIMARY KEY, ";
    private static final String CREATED = ", created TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";
    private static final String[] SCHEMA = {
        "CREATE TABLE IF NOT EXISTS store (store_id INT NOT NULL)",
        "CREATE TABLE IF NOT EXISTS service_category (" + ID
            + "category_id INT NOT NULL, name VARCHAR(200), active BOOLEAN DEFAULT TRUE NOT NULL)",
        "CREATE TABLE IF NOT EXISTS category_child (main_cat_id INT NOT NULL, category_id INT NOT NULL)",
        "CREATE TABLE IF NOT EXISTS cross_item (" + ID + "category_id INT NOT NULL, "
            + "item_lookup_code VARCHAR(50), description VARCHAR(200), price DECIMAL(19,2), "
            + "price_a DECIMAL(19,2), price_b DECIMAL(19,2), price_c DECIMAL(19,2), "
            + "taxable BOOLEAN DEFAULT TRUE, quantity INT DEFAULT 0, type VARCHAR(20), "
            + "item_type VARCHAR(20), hqid INT)",
        "CREATE TABLE IF NOT EXISTS survey (" + ID + "store VARCHAR(200), sales_rep VARCHAR(200)" + CREATED,
        "CREATE TABLE IF NOT EXISTS survey_answer (" + ID + "survey_id INT, store VARCHAR(200), "
            + "sales_rep VARCHAR(200), quest_id INT, answer VARCHAR(1000), finish INT" + CREATED,
        "CREATE TABLE IF NOT EXISTS service_answer (" + ID + "store_id VARCHAR(50), "
            + "sales_rep_id VARCHAR(50), response VARCHAR(10)" + CREATED,
        "CREATE TABLE IF NOT EXISTS customer_contact (" + ID + "account_number VARCHAR(50), "
            + "custo_name VARCHAR(200), custo_email VARCHAR(200), custo_phone VARCHAR(50), "
            + "custo_preference VARCHAR(200)" + CREATED,
        "CREATE TABLE IF NOT EXISTS cross_answer (" + ID + "store_id VARCHAR(50), "
            + "sales_rep_id VARCHAR(50), response VARCHAR(10), quantity INT, main_cat INT" + CREATED,
        "CREATE TABLE IF NOT EXISTS cross_answer_detail (" + ID + "resp_id INT, store_id VARCHAR(50), "
            + "sales_rep_id VARCHAR(50), main_cat INT, child_cat INT, product VARCHAR(50)" + CREATED,
    };

    private ServiceStandIn() {}

    /** Creates the tables (if absent) and serves on 127.0.0.1:port (0 picks a free port). */
    public static HttpServer start(int port) throws IOException, SQLException {
        org.h2.Driver.load(); // each Robolectric sandbox has its own copy of H2
        try (Connection c = DriverManager.getConnection(JDBC_URL); Statement st = c.createStatement()) {
            for (String ddl : SCHEMA) st.execute(ddl);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ServiceStandIn::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { // idle threads end by themselves after stop()
            Thread t = new Thread(r, "service-standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (Connection c = DriverManager.getConnection(JDBC_URL)) {
            String path = ex.getRequestURI().getPath();
            boolean post = ex.getRequestMethod().equals("POST");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (!post && path.startsWith("/cat/activecat/")) {
                send(ex, 200, rows(c, "SELECT category_id AS \"CategoryID\", name AS \"Name\" FROM service_category"
                    + " WHERE active AND category_id = ? ORDER BY id", num(path.substring(15))));
            } else if (!post && path.equals("/gen/getStoreID")) {
                send(ex, 200, rows(c, "SELECT store_id AS \"StoreID\" FROM store LIMIT 1"));
            } else if (!post && path.equals("/ven/childbyid")) {
                send(ex, 200, rows(c, "SELECT category_id AS \"CategoryID\" FROM category_child"
                    + " WHERE main_cat_id = ? ORDER BY category_id", num(need(q, "mainCatID"))));
            } else if (!post && path.equals("/ven/getCrossItems")) {
                // Price level as in the app's own lookups: 1-3 read PriceA-C, anything else Price.
                String lvl = q.getOrDefault("prLvl", "0");
                String col = lvl.equals("1") ? "price_a" : lvl.equals("2") ? "price_b" : lvl.equals("3") ? "price_c" : "price";
                send(ex, 200, rows(c, "SELECT item_lookup_code AS \"ItemLookupCode\", description AS \"Description\", "
                    + "CAST(COALESCE(" + col + ", price, 0) AS DOUBLE) AS \"Price\", taxable AS \"Taxable\", "
                    + "quantity AS \"Quantity\", type AS \"Type\", item_type AS \"ItemType\", hqid AS \"HQID\" "
                    + "FROM cross_item WHERE category_id = ? ORDER BY id", num(need(q, "cID"))));
            } else if (post && path.equals("/sur/setSurveyID")) {
                send(ex, 200, String.valueOf(insert(c, "INSERT INTO survey (store, sales_rep) VALUES (?, ?)",
                    need(q, "store"), need(q, "salesRep"))));
            } else if (post && path.equals("/sur/setSurveyAns")) {
                insert(c, "INSERT INTO survey_answer (survey_id, store, sales_rep, quest_id, answer, finish) VALUES (?,?,?,?,?,?)",
                    num(need(q, "surveyID")), need(q, "store"), need(q, "salesRep"), num(need(q, "questID")),
                    need(q, "answer"), num(q.getOrDefault("finish", "0")));
                send(ex, 200, "");
            } else if (post && path.equals("/ser/setSalesRepAns")) {
                insert(c, "INSERT INTO service_answer (store_id, sales_rep_id, response) VALUES (?,?,?)",
                    need(q, "storeID"), need(q, "salesRepID"), need(q, "response"));
                send(ex, 200, "");
            } else if (post && path.equals("/ser/setCustoInfo")) {
                insert(c, "INSERT INTO customer_contact (account_number, custo_name, custo_email, custo_phone, "
                    + "custo_preference) VALUES (?,?,?,?,?)", need(q, "accountNumber"), need(q, "custoName"),
                    need(q, "custoEmail"), need(q, "custoPhone"), need(q, "custoPreference"));
                send(ex, 200, ""); // ApiCalls adds the body's length to hasService, so it stays empty
            } else if (post && path.equals("/ven/setSalesRepAns")) {
                send(ex, 200, String.valueOf(insert(c, "INSERT INTO cross_answer (store_id, sales_rep_id, response, "
                    + "quantity, main_cat) VALUES (?,?,?,?,?)", need(q, "storeID"), need(q, "salesRepID"),
                    need(q, "response"), num(need(q, "quantity")), num(need(q, "mainCat")))));
            } else if (post && path.equals("/ven/setVCDet")) {
                insert(c, "INSERT INTO cross_answer_detail (resp_id, store_id, sales_rep_id, main_cat, child_cat, "
                    + "product) VALUES (?,?,?,?,?,?)", num(need(q, "respid")), need(q, "storeID"),
                    need(q, "salesRepID"), num(need(q, "mainCat")), num(need(q, "childCat")), need(q, "product"));
                send(ex, 200, "");
            } else {
                send(ex, 404, "Not found");
            }
        } catch (IllegalArgumentException e) {
            send(ex, 400, String.valueOf(e.getMessage()));
        } catch (SQLException e) {
            send(ex, 500, String.valueOf(e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String need(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null) throw new IllegalArgumentException("missing parameter " + name);
        return v;
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    private static String rows(Connection c, String sql, Object... args) throws SQLException {
        JsonArray out = new JsonArray();
        try (PreparedStatement ps = bind(c.prepareStatement(sql), args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                JsonObject o = new JsonObject();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    if (v == null) o.add(md.getColumnLabel(i), JsonNull.INSTANCE);
                    else if (v instanceof Boolean) o.addProperty(md.getColumnLabel(i), (Boolean) v);
                    else if (v instanceof Number) o.addProperty(md.getColumnLabel(i), (Number) v);
                    else o.addProperty(md.getColumnLabel(i), v.toString());
                }
                out.add(o);
            }
        }
        return out.toString();
    }

    /** Runs an INSERT and returns the generated id. */
    private static long insert(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = bind(c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS), args)) {
            ps.executeUpdate();
            try (ResultSet k = ps.getGeneratedKeys()) {
                return k.next() ? k.getLong(1) : 0;
            }
        }
    }

    private static PreparedStatement bind(PreparedStatement ps, Object... args) throws SQLException {
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
        return ps;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
            body.startsWith("[") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }
}
