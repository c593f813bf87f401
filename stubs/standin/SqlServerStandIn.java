/*
 * Stand-in for the store's and HQ's SQL Server: an H2 TCP server on localhost whose databases
 * (RODELAG, HQ, HQ1, ...) are made in memory on first connection and kept while it runs. The app
 * reaches it through the jTDS stand-in, net.sourceforge.jtds.jdbc.Driver, which also creates the
 * schema (standin/schema.sql) in each new database.
 */
package standin;

import java.sql.SQLException;
import org.h2.tools.Server;

public final class SqlServerStandIn {
    private SqlServerStandIn() {
    }

    /** Starts the server on port (1433 is what the app uses when no port is set); stop() ends it. */
    public static Server start(int port) throws SQLException {
        // With -ifNotExists any database name is created on connect, where SQL Server refuses a
        // database that does not exist.
        return Server.createTcpServer("-tcpPort", String.valueOf(port), "-ifNotExists").start();
    }
}
