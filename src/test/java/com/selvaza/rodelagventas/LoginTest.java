/*
 * Exercises the login screen and the settings screen behind it through Robolectric. setUp seeds
 * salesperson number 1001 with the password "clave" and store 3 as the configured store; each test
 * then builds a LoginActivity, types into its fields, presses its buttons and follows the started
 * activity with StandIns.next. Results that need the database arrive asynchronously and are
 * awaited with StandIns.waitFor, while field validation errors are checked at once. Shared
 * preferences carry state between screens: the saved user, password, login flag, store name and
 * connection settings.
 */
package com.selvaza.rodelagventas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.salesRep("7", "1001", "Ana Pérez", "clave");
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO Store (ID, Name, PhoneNumber) VALUES (3, 'Rodelag Centro', '200-0000')",
                "INSERT INTO Configuration (StoreID) VALUES (3)");
    }

    @Test
    public void salespersonLogsInAndMenuShowsName() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUser)).setText("1001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("clave");
        StandIns.click(login.getWindow().getDecorView(), R.id.btLogIn);
        MenuActivity menu = StandIns.next(login, MenuActivity.class);
        assertEquals("Ana Pérez", ((TextView) menu.findViewById(R.id.tvName)).getText().toString());
        // The store name reaches preferences in the background and may land after the menu
        // appears, hence the wait.
        StandIns.waitFor(() -> "Rodelag Centro".equals(StandIns.prefs().getString("storeName", "")));
        // "in" marks the session as logged in, the flag the saved-credentials test sets to log in
        // without a click.
        assertEquals("in", StandIns.prefs().getString("logIn", ""));
    }

    @Test
    public void wrongPasswordEmptyFieldAndDeadServerAreReported() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.etUser), pass = login.findViewById(R.id.etPassword);
        user.setText("1001");
        // With the password empty, the field gets an error at once and no lookup is made.
        StandIns.click(login.getWindow().getDecorView(), R.id.btLogIn);
        assertEquals("Obligatorio", pass.getError().toString());
        pass.setText("otra");
        StandIns.click(login.getWindow().getDecorView(), R.id.btLogIn);
        // A wrong password yields a toast after the lookup, and no next activity is started.
        StandIns.waitFor(() -> "Usuario o contraseña incorrectas".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // Port 1 makes the connection attempt fail, so the screen reports a connection error
        // instead of a wrong password.
        StandIns.prefs().edit().putString("dbPort", "1").commit();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUser)).setText("1001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("clave");
        StandIns.click(login.getWindow().getDecorView(), R.id.btLogIn);
        StandIns.waitFor(() -> "Error al conectar, vuelva a intentarlo".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savedCredentialsLogInByThemselves() throws Exception {
        // With the logged-in flag and a saved user and password, the login screen logs in on start
        // and opens the menu by itself.
        StandIns.prefs().edit().putString("logIn", "in").putString("Lusr", "1001").putString("Lpass", "clave").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StandIns.next(login, MenuActivity.class);
    }

    @Test
    public void settingsNeedTheirPasswordThenSaveAndClear() throws Exception {
        // Empty preferences make the login screen open with its missing-settings warning.
        StandIns.prefs().edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog warning = ShadowDialog.getLatestDialog();
        // The button itself is passed as the root view; Android's findViewById on a view returns
        // that view when its id matches.
        StandIns.click(warning.findViewById(R.id.btWOk), R.id.btWOk);
        Dialog gate = ShadowDialog.getLatestDialog();
        EditText code = gate.findViewById(R.id.etPass);
        // A wrong code shows a toast and empties the field; the second code opens the settings
        // screen.
        code.setText("1111");
        StandIns.click(gate.findViewById(R.id.btPOk), R.id.btPOk);
        assertEquals("Error de contraseña", ShadowToast.getTextOfLatestToast());
        assertEquals("", code.getText().toString());
        code.setText("4321");
        StandIns.click(gate.findViewById(R.id.btPOk), R.id.btPOk);
        ConfigActivity config = StandIns.next(login, ConfigActivity.class);

        // Saving the empty form marks each required field and stores nothing; the instance field
        // and both port fields are not among those checked.
        StandIns.click(config.findViewById(R.id.btDBSave), R.id.btDBSave);
        for (int id : new int[]{R.id.etDBDescrip, R.id.etDBServer, R.id.etDBUser, R.id.etDBPass, R.id.etDBase,
                R.id.etHQServer, R.id.etHQuser, R.id.etHQPass, R.id.etHQDB}) {
            assertEquals("Obligatorio", ((EditText) config.findViewById(id)).getError().toString());
        }
        assertEquals("", StandIns.prefs().getString("dbServ", ""));

        // Each row pairs a typed value with the preference key it is saved under, and ids lists
        // the fields in the same order, so form[i] is typed into ids[i].
        String[][] form = {{"Tienda", "dbDes"}, {"127.0.0.1", "dbServ"}, {"SQL", "dbInst"}, {"sa", "dbUser"}, {"pw", "dbPass"},
                {"RODELAG", "dbDB"}, {"1433", "dbPort"}, {"127.0.0.2", "HQServ"}, {"hq", "HQUser"}, {"hqpw", "HQPass"},
                {"HQ", "HQDB"}, {"1434", "HQPort"}};
        int[] ids = {R.id.etDBDescrip, R.id.etDBServer, R.id.etDBInstance, R.id.etDBUser, R.id.etDBPass, R.id.etDBase,
                R.id.etDBPort, R.id.etHQServer, R.id.etHQuser, R.id.etHQPass, R.id.etHQDB, R.id.etHQPort};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) config.findViewById(ids[i])).setText(form[i][0]);
        }
        StandIns.click(config.findViewById(R.id.btDBSave), R.id.btDBSave);
        for (String[] field : form) {
            assertEquals(field[0], StandIns.prefs().getString(field[1], null));
        }
        // Saving returns to the login screen, whose branch label is description + "/" + server.
        LoginActivity again = StandIns.next(config, LoginActivity.class);
        assertEquals("Tienda/127.0.0.1", ((TextView) again.findViewById(R.id.tvSucursal)).getText().toString());

        config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // A long press on Save sets every setting to an empty string, as reading with a null
        // default and getting "" shows.
        config.findViewById(R.id.btDBSave).performLongClick();
        for (String[] field : form) {
            assertEquals("", StandIns.prefs().getString(field[1], null));
        }
    }
}
