/*
 * Test support that starts the SQL Server and HTTP services on free local ports and clears their
 * tables before each test. It writes the app's connection settings into its shared preferences so
 * that each store and head-office setting points at those ports. It also gives tests ways to run
 * SQL, read rows back as strings, add a salesperson, and wait for background work by idling the
 * main looper. Finally, it follows started activities, reads the texts a view shows, and clicks
 * views. The ports are static and set on the first reset, so every later call depends on reset
 * having run first.
 */
package com.selvaza.rodelagventas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import standin.ServiceStandIn;
import standin.SqlServerStandIn;

/** Test helper: the SQL Server and HTTP service stand-ins on free ports, the app's settings, rows. */
public final class StandIns {
    /**
     * HQ1_DB is emptied on reset like the other two, but no setting points the app at it.
     */
    public static final String STORE_DB = "RODELAG", HQ_DB = "HQ", HQ1_DB = "HQ1";
    /**
     * Zero until the first reset, then fixed for the rest of the JVM, so later resets only clear
     * data.
     */
    static int sqlPort, servicePort;

    private StandIns() {
    }

    /** Starts both stand-ins once, empties their tables and writes the settings as ConfigActivity saves them. */
    public static void reset() throws Exception {
        if (sqlPort == 0) {
            // freePort has already closed its probe socket, so the SQL service can bind the port
            // it returns.
            sqlPort = freePort();
            SqlServerStandIn.start(sqlPort);
            // Port 0 lets the service bind any free port, and the bound port is read back for the
            // settings.
            servicePort = ServiceStandIn.start(0).getAddress().getPort();
        }
        for (String db : new String[]{STORE_DB, HQ_DB, HQ1_DB}) {
            try (Connection c = connect(db); Statement st = c.createStatement()) {
                // Every dbo table is emptied, and RESTART IDENTITY resets identity counters so
                // generated IDs start over in each test.
                for (String table : column(c, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'dbo'")) {
                    st.execute("TRUNCATE TABLE \"" + table + "\" RESTART IDENTITY");
                }
            }
        }
        // The HTTP service's own database is reached through its JDBC URL, and its tables live in
        // schema PUBLIC.
        try (Connection c = DriverManager.getConnection(ServiceStandIn.JDBC_URL); Statement st = c.createStatement()) {
            for (String table : column(c, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'")) {
                st.execute("TRUNCATE TABLE \"" + table + "\" RESTART IDENTITY");
            }
        }
        // Clearing first drops keys an earlier test left behind, and commit writes synchronously
        // so an activity built next reads these values.
        prefs().edit().clear()
                .putString("dbDes", "Tienda").putString("dbServ", "127.0.0.1").putString("dbInst", "")
                .putString("dbUser", "sa").putString("dbPass", "sa").putString("dbDB", STORE_DB)
                .putString("dbPort", String.valueOf(sqlPort))
                .putString("HQServ", "127.0.0.1").putString("HQUser", "sa").putString("HQPass", "sa")
                .putString("HQDB", HQ_DB).putString("HQPort", String.valueOf(sqlPort))
                .putString("serviceServer", "127.0.0.1").putString("servicePort", String.valueOf(servicePort))
                .commit();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.selvaza.rodelagventas", Context.MODE_PRIVATE);
    }

    public static Connection connect(String db) throws Exception {
        // Loading the jTDS class registers its driver with DriverManager before the URL is used.
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        Properties p = new Properties();
        p.setProperty("user", "sa");
        p.setProperty("password", "sa");
        return DriverManager.getConnection("jdbc:jtds:sqlserver://127.0.0.1:" + sqlPort + "/" + db, p);
    }

    /** Runs statements on a stand-in database (STORE_DB, HQ_DB, HQ1_DB, or "service" for the HTTP service's). */
    public static void sql(String db, String... statements) throws Exception {
        // Only the exact name "service" selects the HTTP service's database, and any other name is
        // opened as a database on the SQL port.
        try (Connection c = db.equals("service") ? DriverManager.getConnection(ServiceStandIn.JDBC_URL) : connect(db);
             Statement st = c.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
        }
    }

    /** The rows of a query, each column read with getString as the app reads them. */
    public static List<List<String>> rows(String db, String query) throws Exception {
        try (Connection c = db.equals("service") ? DriverManager.getConnection(ServiceStandIn.JDBC_URL) : connect(db);
             Statement st = c.createStatement(); ResultSet rs = st.executeQuery(query)) {
            List<List<String>> rows = new ArrayList<>();
            while (rs.next()) {
                List<String> row = new ArrayList<>();
                // Columns are 1-based, and a SQL NULL is kept as a null entry in the row.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.add(rs.getString(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }

    /**
     * Reads only the first column of each row, for example the table names in reset.
     */
    private static List<String> column(Connection c, String query) throws Exception {
        List<String> out = new ArrayList<>();
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                out.add(rs.getString(1));
            }
        }
        return out;
    }

    /** A salesperson who can log in. */
    public static void salesRep(String id, String number, String name, String pass) throws Exception {
        // The values are pasted into the SQL text, with id unquoted and the others in single
        // quotes, and both inserts run in order on one connection.
        sql(STORE_DB, "INSERT INTO SalesRep (ID, Number, Name) VALUES (" + id + ", '" + number + "', '" + name + "')",
                "INSERT INTO SalesRepPass (Number, Pass) VALUES ('" + number + "', '" + pass + "')");
    }

    /** Lets the app's background threads and HTTP answers run, idling the main looper, until cond holds (at most 20 s). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs the tasks that background threads posted to the main looper before cond
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The pause gives background threads time to finish between checks.
            Thread.sleep(20);
        }
    }

    /** Waits for the activity started from the given one and runs it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it found.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent out of the queue, and the application's queue is
        // checked too, for starts made outside the activity.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started[0].getComponent());
        }
        // setup takes the new activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The texts a row shows, in layout order, joined by "|". */
    public static String shown(View v) {
        if (v instanceof ViewGroup) {
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String child = shown(((ViewGroup) v).getChildAt(i));
                // A separator goes only between non-empty texts, so children "A", hidden, "B" give
                // "A|B".
                out.append(out.length() > 0 && !child.isEmpty() ? "|" : "").append(child);
            }
            return out.toString();
        }
        // Buttons extend TextView, so their labels count too, and a non-visible view adds nothing.
        return v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click runs any work that the click handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int freePort() throws Exception {
        // Port 0 makes the system pick a free port, and try closes the socket so the caller can
        // bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
