/*
 * Stands in for jTDS and SQL Server together: hands each jdbc:jtds:sqlserver://host[:port]/database
 * connection on to the H2 TCP server at host:port (default 1433; see standin.SqlServerStandIn),
 * database by name, in memory, in MSSQLServer mode, comparing text without case as SQL Server's
 * default collation does, with tables in schema dbo. A database with no
 * tables yet gets /standin/schema.sql. What SQL Server does for the app's SQL and H2 does not is done
 * here, and nothing else is rewritten:
 *  - setString on a numeric parameter converts the text as SQL Server does: "1,234.50" loses its
 *    grouping commas, and "" is 0;
 *  - CONVERT(varchar(11), x, 112) gives yyyymmdd (as FORMATDATETIME(x, 'yyyyMMdd'));
 *  - the ORDER BY of a UNION may name columns as alias.column;
 *  - getString on a datetime column gives yyyy-MM-dd HH:mm:ss.SSS.
 */
package net.sourceforge.jtds.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Driver implements java.sql.Driver {
    private static final String PREFIX = "jdbc:jtds:sqlserver://";
    private static final String H2_OPTIONS = ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;IGNORECASE=TRUE"
            + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE;INIT=CREATE SCHEMA IF NOT EXISTS dbo\\;SET SCHEMA dbo";
    private static final Pattern CONVERT_112 =
            Pattern.compile("(?i)CONVERT\\(\\s*varchar\\(\\s*11\\s*\\)\\s*,\\s*([^,()]+?)\\s*,\\s*112\\s*\\)");
    private static final Pattern UNION_ORDER_BY = Pattern.compile("(?is)(.*union\\b.*\\border\\s+by\\b)([^()']*)");

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        // Everything after the first ';' is dropped, unlike jTDS, which reads properties such as
        // instance and user from the URL.
        String[] hostAndDb = url.substring(PREFIX.length()).split(";")[0].split("/", 2);
        String host = hostAndDb[0].contains(":") ? hostAndDb[0] : hostAndDb[0] + ":1433";
        Properties p = new Properties();
        p.setProperty("user", info.getProperty("user", ""));
        p.setProperty("password", info.getProperty("password", ""));
        Connection c = new org.h2.Driver().connect(
                "jdbc:h2:tcp://" + host + "/mem:" + (hostAndDb.length > 1 ? hostAndDb[1] : "master") + H2_OPTIONS, p);
        createSchema(c);
        return (Connection) wrap(c, Connection.class);
    }

    private static synchronized void createSchema(Connection c) throws SQLException {
        try (Statement s = c.createStatement()) {
            ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'dbo'");
            if (rs.next() && rs.getInt(1) > 0) return;
            String sql;
            try (java.io.InputStream in = Driver.class.getResourceAsStream("/standin/schema.sql")) {
                sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new SQLException("cannot read /standin/schema.sql", e);
            }
            for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";")) {
                if (!statement.isBlank()) s.execute(statement);
            }
        }
    }

    static String rewrite(String sql) {
        sql = CONVERT_112.matcher(sql).replaceAll("FORMATDATETIME($1, 'yyyyMMdd')");
        Matcher m = UNION_ORDER_BY.matcher(sql);
        return m.matches() ? m.group(1) + m.group(2).replaceAll("\\b[A-Za-z_]\\w*\\.(?=[A-Za-z_\\[])", "") : sql;
    }

    private static boolean isNumeric(int type) {
        switch (type) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL:
            case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
                return true;
            default:
                return false;
        }
    }

    /** Proxies a Connection, Statement or ResultSet (as the interface type) with the changes above. */
    private static Object wrap(Object target, Class<?> type) {
        return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (name.startsWith("execute") || name.equals("prepareStatement") || name.equals("addBatch"))) {
                args[0] = rewrite((String) args[0]);
            }
            if (target instanceof PreparedStatement ps && name.equals("setString") && args[1] != null
                    && isNumeric(ps.getParameterMetaData().getParameterType((Integer) args[0]))) {
                String text = ((String) args[1]).replace(",", "").trim();
                args[1] = text.isEmpty() ? "0" : text;
            }
            if (target instanceof ResultSet rs && name.equals("getString")) {
                int column = args[0] instanceof Integer i ? i : rs.findColumn((String) args[0]);
                if (rs.getMetaData().getColumnType(column) == Types.TIMESTAMP) {
                    Timestamp t = rs.getTimestamp(column);
                    return t == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(t);
                }
            }
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return result instanceof Statement || result instanceof ResultSet ? wrap(result, method.getReturnType()) : result;
        });
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Returns no properties, unlike jTDS, which describes each one it supports.
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 3;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
