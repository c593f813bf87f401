package com.selvaza.rodelagventas.helpers;

import android.text.TextUtils;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Opens connections to the store's and HQ's Microsoft SQL Server through the jTDS driver. Both
 * return null when the connection cannot be made, after logging why.
 */
public class SQLConnection {

    private static final String DRIVER = "net.sourceforge.jtds.jdbc.Driver";

    // Store database; instance is the SQL Server named instance and is sent only when given.
    public Connection ConnectionHelper(String user, String password, String database, String server, String instance, String port) {
        return connect(user, password, database, server, instance, port);
    }

    // HQ database: same server conventions, no named instance.
    public Connection ConnectionHelperHQ(String user, String password, String database, String server, String port) {
        // Passing "" means the instance property is skipped below, since TextUtils.isEmpty is true
        // for it.
        return connect(user, password, database, server, "", port);
    }

    private Connection connect(String user, String password, String database, String server, String instance, String port) {
        Connection connection = null;
        try {
            // Registers the jTDS driver with DriverManager. Without it, getConnection finds no
            // driver for "jdbc:jtds:" URLs.
            Class.forName(DRIVER);
            // e.g. jdbc:jtds:sqlserver://10.0.0.5:1433/Tienda, or without ":port" when none is set.
            String url = "jdbc:jtds:sqlserver://" + server + (TextUtils.isEmpty(port) ? "" : ":" + port) + "/" + database;
            Properties properties = new Properties();
            // Properties rejects null values, so a null user or password is sent as an empty
            // string.
            properties.setProperty("user", user == null ? "" : user);
            properties.setProperty("password", password == null ? "" : password);
            if (!TextUtils.isEmpty(instance)) {
                properties.setProperty("instance", instance);
            }
            // Any failure, including driver loading, leaves connection null. Callers must check
            // for null before use.
            connection = DriverManager.getConnection(url, properties);
        } catch (Exception e) {
            Log.e("SQLConnection", "Error: " + e.getMessage());
        }
        return connection;
    }
}
