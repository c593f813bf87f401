/*
 * Tests the main menu after logging in: the password change, the sales and commissions lists, the
 * suppliers web page, logout, the back key and a start-up update check on a slow network. setUp
 * seeds one salesperson and store 3 and grants the storage and camera permissions; the static
 * helpers menu() and logIn() drive the login screen and return the MenuActivity it starts,
 * checking the name it shows. The menu's dialogs are read from MenuActivity's static mainDialog
 * and pDialog fields, pDialog being the wait dialog shown while a list loads. List data comes from
 * the store and head-office databases and is awaited before any check.
 */
package com.selvaza.rodelagventas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Before
    public void setUp() throws Exception {
        standIns();
    }

    /**
     * Static and package-visible, like menu() and logIn(), so it needs no MenuTest instance;
     * StandIns.reset runs before the seeding and the permission grant.
     */
    static void standIns() throws Exception {
        StandIns.reset();
        // permissions already granted, so the menu asks for none and only the app's own screens are started
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        StandIns.salesRep("7", "1001", "Ana Pérez", "clave");
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO Store (ID, Name, PhoneNumber) VALUES (3, 'Rodelag Centro', '200-0000')",
                "INSERT INTO Configuration (StoreID) VALUES (3)");
    }

    /** Logs in as 1001 on a new login screen and returns the menu it opens. */
    static MenuActivity menu() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUser)).setText("1001");
        return logIn(login, "clave");
    }

    /**
     * Serves both a fresh login screen and the one reached after logout; it waits for the store
     * name to reach preferences before taking the started menu, so the menu is checked only after
     * login has finished loading the store.
     */
    static MenuActivity logIn(LoginActivity login, String pass) throws Exception {
        ((EditText) login.findViewById(R.id.etPassword)).setText(pass);
        StandIns.click(login.getWindow().getDecorView(), R.id.btLogIn);
        StandIns.waitFor(() -> !StandIns.prefs().getString("storeName", "").isEmpty());
        MenuActivity menu = StandIns.next(login, MenuActivity.class);
        assertEquals("Ana Pérez", ((TextView) menu.findViewById(R.id.tvName)).getText().toString());
        return menu;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads number 1001's stored password straight from the database, to check what the password
     * dialog wrote.
     */
    private static String pass() throws Exception {
        return StandIns.rows(StandIns.STORE_DB, "SELECT Pass FROM SalesRepPass WHERE Number = '1001'").get(0).get(0);
    }

    @Test
    public void passwordChangeNeedsCurrentPasswordAndNewOneLogsIn() throws Exception {
        MenuActivity menu = menu();
        StandIns.click(menu.getWindow().getDecorView(), R.id.btChangePass);
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d.getWindow().getDecorView();
        ((EditText) v.findViewById(R.id.etOldPass)).setText("otra");
        ((EditText) v.findViewById(R.id.etNewPass)).setText("nueva");
        // A wrong current password is refused: a toast, the dialog stays open, and neither the
        // database nor the saved Lpass changes.
        StandIns.click(v, R.id.btPassSave);
        assertEquals("La contraseña actual es incorrecta", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("clave", pass());
        assertEquals("clave", StandIns.prefs().getString("Lpass", ""));

        ((EditText) v.findViewById(R.id.etOldPass)).setText("clave");
        // With the right current password the dialog closes at once while the database update runs
        // in the background.
        StandIns.click(v, R.id.btPassSave);
        assertFalse(d.isShowing());
        assertEquals("La se ha actualizado la contraseña", ShadowToast.getTextOfLatestToast());
        // pass() declares a checked exception, so the lambda rethrows it as an AssertionError.
        StandIns.waitFor(() -> {
            try {
                return pass().equals("nueva");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("nueva", StandIns.prefs().getString("Lpass", ""));

        StandIns.click(menu.getWindow().getDecorView(), R.id.btMLogout);
        // Logging out and back in with the new password shows the change took effect for login.
        logIn(StandIns.next(menu, LoginActivity.class), "nueva");
    }

    @Test
    public void salesListShowsEachSellerInBalboas() throws Exception {
        // The values are name, then today, week, month and year totals.
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO View_VtasVendedores VALUES ('Ana Pérez', 1234.5, 5000, 20000.25, 1234567.891)",
                "INSERT INTO View_VtasVendedores VALUES ('Luis Gómez', 0, 12.3, 99.999, 100)");
        MenuActivity menu = menu();
        StandIns.click(menu.getWindow().getDecorView(), R.id.btVentas);
        ListView lv = MenuActivity.mainDialog.findViewById(R.id.lvVentas);
        StandIns.waitFor(() -> lv.getAdapter() != null);
        assertFalse(MenuActivity.pDialog.isShowing());
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        // Amounts are rounded to two decimals with thousands separators: 1234567.891 becomes
        // 1,234,567.89.
        assertEquals(Arrays.asList("Ana Pérez", "B/. 1,234.50", "B/. 5,000.00", "B/. 20,000.25", "B/. 1,234,567.89"),
                Arrays.asList(text(row, R.id.txtNombre), text(row, R.id.txtHoy), text(row, R.id.txtSemana),
                        text(row, R.id.txtMes), text(row, R.id.txtYear)));
        row = lv.getAdapter().getView(1, null, lv);
        assertEquals("Luis Gómez", text(row, R.id.txtNombre));
        // Zero still shows two decimals.
        assertEquals("B/. 0.00", text(row, R.id.txtHoy));
        // The month value 99.999 rounds up to 100.00.
        assertEquals("B/. 100.00", text(row, R.id.txtMes));

        StandIns.click(MenuActivity.mainDialog.getWindow().getDecorView(), R.id.btVBack);
        assertFalse(MenuActivity.mainDialog.isShowing());
    }

    @Test
    public void commissionsListOnlyTheUsersRowsWithoutOrder() throws Exception {
        // Three rows belong to number 1001, one of them with a value in the last column, and one
        // row belongs to 2002; only 1001's two rows with NULL there are expected in the list.
        StandIns.sql(StandIns.HQ1_DB,
                "INSERT INTO Vb_comision_ventas_calle VALUES ('1001', 'Ana Pérez', 'Centro', 'Línea blanca', 2500.5, 125.025, NULL)",
                "INSERT INTO Vb_comision_ventas_calle VALUES ('1001', 'Ana Pérez', 'Centro', 'Audio', 800, 40, NULL)",
                "INSERT INTO Vb_comision_ventas_calle VALUES ('1001', 'Ana Pérez', 'Centro', 'Cocina', 900, 45, 12)",
                "INSERT INTO Vb_comision_ventas_calle VALUES ('2002', 'Luis Gómez', 'Centro', 'Audio', 700, 35, NULL)");
        MenuActivity menu = menu();
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.btComi).getVisibility()); // not the 203.0.113.3 server
        // Clicked although hidden; the commissions dialog still opens.
        StandIns.click(menu.getWindow().getDecorView(), R.id.btComi);
        ListView lv = MenuActivity.mainDialog.findViewById(R.id.lvComi);
        StandIns.waitFor(() -> lv.getAdapter() != null);
        assertFalse(MenuActivity.pDialog.isShowing());
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        // The Audio row comes first although it was inserted second.
        assertEquals(Arrays.asList("Centro", "Ana Pérez", "Audio", "B/. 800.00", "B/. 40.00"),
                Arrays.asList(text(row, R.id.txtSuc), text(row, R.id.txtName), text(row, R.id.txtDepa),
                        text(row, R.id.txtVentas), text(row, R.id.txtComi)));
        row = lv.getAdapter().getView(1, null, lv);
        // 125.025 is expected rounded to 125.03.
        assertEquals(Arrays.asList("Línea blanca", "B/. 2,500.50", "B/. 125.03"),
                Arrays.asList(text(row, R.id.txtDepa), text(row, R.id.txtVentas), text(row, R.id.txtComi)));
    }

    @Test
    public void emptyOrFailedSalesAndCommissionListsCloseTheWaitDialog() throws Exception {
        MenuActivity menu = menu();
        StandIns.click(menu.getWindow().getDecorView(), R.id.btVentas);
        // With no rows seeded, the wait dialog still closes and the list stays empty.
        StandIns.waitFor(() -> !MenuActivity.pDialog.isShowing());
        assertEquals(0, ((ListView) MenuActivity.mainDialog.findViewById(R.id.lvVentas)).getCount());
        StandIns.click(MenuActivity.mainDialog.getWindow().getDecorView(), R.id.btVBack);
        StandIns.click(menu.getWindow().getDecorView(), R.id.btComi);
        StandIns.waitFor(() -> !MenuActivity.pDialog.isShowing());
        assertEquals(0, ((ListView) MenuActivity.mainDialog.findViewById(R.id.lvComi)).getCount());
        StandIns.click(MenuActivity.mainDialog.getWindow().getDecorView(), R.id.btCoBack);

        // lists the server fails to give close the wait too
        StandIns.sql(StandIns.STORE_DB, "ALTER TABLE View_VtasVendedores RENAME TO Ventas_off");
        // Both source tables are renamed so each query fails; the wait dialog must close anyway,
        // and finally restores both names.
        StandIns.sql(StandIns.HQ1_DB, "ALTER TABLE Vb_comision_ventas_calle RENAME TO Comision_off");
        try {
            StandIns.click(menu.getWindow().getDecorView(), R.id.btVentas);
            StandIns.waitFor(() -> !MenuActivity.pDialog.isShowing());
            StandIns.click(MenuActivity.mainDialog.getWindow().getDecorView(), R.id.btVBack);
            StandIns.click(menu.getWindow().getDecorView(), R.id.btComi);
            StandIns.waitFor(() -> !MenuActivity.pDialog.isShowing());
        } finally {
            StandIns.sql(StandIns.STORE_DB, "ALTER TABLE Ventas_off RENAME TO View_VtasVendedores");
            StandIns.sql(StandIns.HQ1_DB, "ALTER TABLE Comision_off RENAME TO Vb_comision_ventas_calle");
        }
    }

    @Test
    public void menuOpensWhileUpdateCheckWaitsOnSlowNetwork() throws Exception {
        // a proxy that takes the update check and answers nothing for 10 s
        ServerSocket proxy = new ServerSocket(0);
        // A one-element array lets the accepting thread hand the socket back, since a lambda
        // captures only effectively final variables.
        Socket[] held = new Socket[1];
        // Accepts one connection, holds it open for ten seconds without answering, then closes the
        // listening socket.
        new Thread(() -> {
            try (Socket s = proxy.accept()) {
                held[0] = s;
                Thread.sleep(10000);
                proxy.close();
            } catch (Exception e) {
            }
        }).start();
        // The https.proxyHost and https.proxyPort system properties send HTTPS connections through
        // the free local port that ServerSocket(0) picked.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            menu();
            // held[0] is set only once the update check has connected, proving the check really
            // started.
            StandIns.waitFor(() -> held[0] != null);
            assertFalse(proxy.isClosed()); // the menu came up while the check still waited
        } finally {
            // Clearing the properties lets later tests connect directly.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            proxy.close();
        }
    }

    @Test
    public void talleresOpensSuppliersPageAndCloses() throws Exception {
        MenuActivity menu = menu();
        StandIns.click(menu.getWindow().getDecorView(), R.id.btTalleres);
        // The suppliers page opens in a WebView inside mainDialog; the test checks the last URL it
        // loaded.
        assertTrue(MenuActivity.mainDialog.isShowing());
        WebView wb = MenuActivity.mainDialog.findViewById(R.id.webv);
        assertEquals("https://portal.example/proveedores/informacion/lista/", shadowOf(wb).getLastLoadedUrl());
        StandIns.click(MenuActivity.mainDialog.getWindow().getDecorView(), R.id.btClose);
        assertFalse(MenuActivity.mainDialog.isShowing());
    }

    @Test
    public void logoutOpensLoginWithUserAndNoAutomaticLogin() throws Exception {
        MenuActivity menu = menu();
        StandIns.click(menu.getWindow().getDecorView(), R.id.btMLogout);
        // Logout sets the flag to "out", so the next login screen does not log in by itself.
        assertEquals("out", StandIns.prefs().getString("logIn", ""));
        assertTrue(menu.isFinishing());
        // The dialog count is taken before the login screen starts, so any dialog it showed would
        // raise it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        LoginActivity login = StandIns.next(menu, LoginActivity.class);
        // The user number stays filled from preferences while the password field is empty.
        assertEquals("1001", ((EditText) login.findViewById(R.id.etUser)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // no "Conectandose..." dialog
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backClosesOpenDialogThenSendsAppToBackground() throws Exception {
        MenuActivity menu = menu();
        StandIns.click(menu.getWindow().getDecorView(), R.id.btTalleres);
        // The first back press closes the open dialog and does not move the task.
        menu.onBackPressed();
        assertFalse(MenuActivity.mainDialog.isShowing());
        assertFalse(shadowOf(menu).isTaskMovedToBack());
        // With no dialog open, back moves the task to the background instead of finishing the
        // menu.
        menu.onBackPressed();
        assertTrue(shadowOf(menu).isTaskMovedToBack());
        assertFalse(menu.isFinishing());
    }
}
