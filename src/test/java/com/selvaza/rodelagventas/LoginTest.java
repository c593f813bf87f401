package com.selvaza.rodelagventas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        StandIns.waitFor(() -> "Rodelag Centro".equals(StandIns.prefs().getString("storeName", "")));
        assertEquals("in", StandIns.prefs().getString("logIn", ""));
    }
}
