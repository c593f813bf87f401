/*
 * Drives the customer screen end to end under Robolectric. setUp seeds the store database with a
 * sales rep, a store and three customers through StandIns; each test then logs in, opens the
 * customer screen from the menu, and searches, taps, long-presses or fills dialogs. Results are
 * checked three ways: the text of the list rows, the extras of the Intent started toward
 * QuoteActivity, and rows read back from the databases. Screens follow one another through
 * StandIns.next, and dialogs or started activities that appear asynchronously are polled with
 * StandIns.waitFor.
 */
package com.selvaza.rodelagventas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        // openCustomer logs in with the second and fourth values here, so changing either breaks
        // every test.
        StandIns.salesRep("7", "1001", "Ana Pérez", "clave");
        // The Configuration row names store 3, the store inserted in the same call.
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO Store (ID, Name, PhoneNumber) VALUES (3, 'Rodelag Centro', '200-0000')",
                "INSERT INTO Configuration (StoreID) VALUES (3)");
        // The three customers are shaped for the searches. The first has every field. The second
        // has no first address line and no e-mail. The third has an empty first name, phone,
        // second address line and e-mail, so its row shows placeholders.
        customer(StandIns.STORE_DB, "8-123-456", "Juan", "Pérez", "6000-1111", "Calle 50", "Casa 4", "juan@correo.com");
        customer(StandIns.STORE_DB, "9-777-1", "Rosa", "Juanes", "6000-2222", "", "Bella Vista", "");
        customer(StandIns.STORE_DB, "1-1-1", "", "Ferretería Sol", "", "Vía España", "", "");
    }

    private static void customer(String db, String acct, String first, String last, String phone,
                                 String addr, String addr2, String email) throws Exception {
        // Each value is placed between single quotes as is, so arguments must not contain a quote;
        // an empty argument stores an empty string, not NULL.
        StandIns.sql(db, "INSERT INTO Customer (AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress)"
                + " VALUES ('" + acct + "', '" + first + "', '" + last + "', '" + phone + "', '" + addr + "', '" + addr2 + "', '" + email + "')");
    }

    /** login → menu → Cotizaciones, as the app gets there. */
    private static CustomerActivity openCustomer() throws Exception {
        // Each step waits through StandIns.next for the following activity, so the three screens
        // are reached in order.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUser)).setText("1001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("clave");
        StandIns.click(login.getWindow().getDecorView(), R.id.btLogIn);
        MenuActivity menu = StandIns.next(login, MenuActivity.class);
        StandIns.click(menu.getWindow().getDecorView(), R.id.btMQuotes);
        // The loop below empties the application's queue of started activities, so a later
        // started() call sees only Intents sent after this point.
        CustomerActivity ca = StandIns.next(menu, CustomerActivity.class);
        // the menu's permission request is left in the application's queue
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return ca;
    }

    private static CuslistActivity search(CustomerActivity ca, String text) throws Exception {
        ((EditText) ca.findViewById(R.id.etCusSearch)).setText(text);
        StandIns.click(ca.getWindow().getDecorView(), R.id.btCusSearch);
        return StandIns.next(ca, CuslistActivity.class);
    }

    /** The rows the list shows: name | account | phone | address | e-mail. */
    private static List<String> rows(CuslistActivity list) {
        // Builds one string per row with fields joined by |; the placeholder a row shows for an
        // empty field appears as is, e.g. - or a single space.
        ListView lv = list.findViewById(R.id.lvCustomers);
        String[] out = new String[lv.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) {
            View row = row(list, i);
            out[i] = text(row, R.id.tvCName) + "|" + text(row, R.id.tvCAccount) + "|" + text(row, R.id.tvCPhone)
                    + "|" + text(row, R.id.tvCAddress) + "|" + text(row, R.id.tvCEmail);
        }
        return Arrays.asList(out);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(CuslistActivity list, int i) {
        ListView lv = list.findViewById(R.id.lvCustomers);
        // A null convertView makes the adapter build a fresh row for each index instead of
        // recycling one, so every field is read from item i.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** A long press as AbsListView does it: the long-click listener, then the item click when it returns false. */
    private static void longPress(CuslistActivity list, int i) {
        ListView lv = list.findViewById(R.id.lvCustomers);
        View v = row(list, i);
        // The item click runs only when the long-click listener returns false. A true return means
        // the screen handled the press itself, as with the missing-mail question.
        if (!lv.getOnItemLongClickListener().onItemLongClick(lv, v, i, i)) {
            lv.performItemClick(v, i, i);
        }
    }

    private static Intent started(android.app.Activity from) throws Exception {
        final Intent[] got = new Intent[1];
        // A lambda cannot assign a local, so the one-element array carries the Intent out; the
        // activity's own queue is checked before the application's.
        StandIns.waitFor(() -> (got[0] = shadowOf(from).getNextStartedActivity()) != null
                || (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return got[0];
    }

    private static String extras(Intent i) {
        // The short class name starts with a dot, e.g. .QuoteActivity, because it is relative to
        // the package.
        return i.getComponent().getShortClassName() + " " + i.getStringExtra("custname") + "|" + i.getStringExtra("custaccount")
                + "|" + i.getStringExtra("custphone") + "|" + i.getStringExtra("custaddress") + "|" + i.getStringExtra("custemail");
    }

    private static String header(QuoteActivity qa) {
        View h = qa.getWindow().getDecorView();
        return text(h, R.id.tvCNombre) + "|" + text(h, R.id.tvCCuenta) + "|" + text(h, R.id.tvCTel) + "|"
                + text(h, R.id.tvCDirr) + "|" + text(h, R.id.tvCEmail);
    }

    /** Waits for the latest dialog to be the one holding view id, showing. */
    private static Dialog dialogWith(int id) throws Exception {
        // Matching on a view id, not just on the latest dialog, stops a dialog still showing from
        // an earlier step from being returned.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    @Test
    public void oneWordSearchListsCustomersAndTapOpensQuote() throws Exception {
        // The one word matches the first customer's first name and the second's last name, so both
        // come back and the third does not. The first row joins both address lines with a space,
        // and the second shows its missing e-mail as a single space.
        CuslistActivity list = search(openCustomer(), "Juan");
        assertEquals(Arrays.asList("Juan Pérez|8-123-456|6000-1111|Calle 50 Casa 4|juan@correo.com",
                "Rosa Juanes|9-777-1|6000-2222|Bella Vista| "), rows(list));

        ListView lv = list.findViewById(R.id.lvCustomers);
        lv.performItemClick(row(list, 0), 0, 0);
        Intent quote = started(list);
        // The same five values travel as extras and then fill QuoteActivity's header when it is
        // built from that Intent.
        assertEquals(".QuoteActivity Juan Pérez|8-123-456|6000-1111|Calle 50 Casa 4|juan@correo.com", extras(quote));
        assertEquals("Juan Pérez|8-123-456|6000-1111|Calle 50 Casa 4|juan@correo.com",
                header(Robolectric.buildActivity(QuoteActivity.class, quote).setup().get()));
    }

    @Test
    public void searchRulesKeypadEmptyFieldAndPlaceholders() throws Exception {
        CustomerActivity ca = openCustomer();
        View root = ca.getWindow().getDecorView();
        // With the field empty, the search shows a toast and starts nothing.
        StandIns.click(root, R.id.btCusSearch);
        assertEquals("Debe ingresar la cuenta o el nombre del cliente", ShadowToast.getTextOfLatestToast());
        StandIns.click(root, R.id.btNueve);
        StandIns.click(root, R.id.btLimpiar);
        assertEquals("", text(root, R.id.etCusSearch));
        // Keypad buttons append their character: one, dash, one gives 1-1, after Limpiar has
        // emptied the field.
        for (int id : new int[]{R.id.btUno, R.id.btGuion, R.id.btUno}) {
            StandIns.click(root, id);
        }
        assertEquals("1-1", text(root, R.id.etCusSearch));
        // Placeholders differ per field: - for an empty phone, a single space for an empty e-mail,
        // nothing for an empty second address line. The empty first name leaves no leading space
        // in the name.
        StandIns.click(root, R.id.btCusSearch);
        // account match; empty first name, phone, second address line and e-mail
        assertEquals(Arrays.asList("Ferretería Sol|1-1-1|-|Vía España| "), rows(StandIns.next(ca, CuslistActivity.class)));
    }

    @Test
    public void twoWordSearchListsMatchAndLongPressOffersMail() throws Exception {
        // Two words narrow the list to the one customer whose first and last names they are.
        CuslistActivity list = search(openCustomer(), "Rosa Juanes");
        assertEquals(Arrays.asList("Rosa Juanes|9-777-1|6000-2222|Bella Vista| "), rows(list));
        // That customer has no e-mail, so the long press asks about it instead of opening the
        // quote.
        longPress(list, 0);
        Dialog q = dialogWith(R.id.tvQuest);
        assertEquals("Este cliente no tiene correo, ¿desea actualizarlo?", text(q.getWindow().getDecorView(), R.id.tvQuest));
        // "No": a tap opens the quote again
        StandIns.click(q.getWindow().getDecorView(), R.id.btNo);
        ((ListView) list.findViewById(R.id.lvCustomers)).performItemClick(row(list, 0), 0, 0);
        assertEquals(".QuoteActivity Rosa Juanes|9-777-1|6000-2222|Bella Vista| ", extras(started(list)));
    }

    @Test
    public void threeWordsWithDoubleSpaceSearchFirstNameAndLastName() throws Exception {
        // A last name of two words, so the three-word search must keep both words after the first
        // together.
        customer(StandIns.STORE_DB, "4-40-400", "María", "De León", "6000-5555", "Vía Brasil", "", "");
        assertEquals(Arrays.asList("María De León|4-40-400|6000-5555|Vía Brasil| "), rows(search(openCustomer(), "María  De León")));
        // custSearDia is a static dialog on CustomerActivity; waiting for it to close makes sure
        // the search finished before the next openCustomer.
        StandIns.waitFor(() -> !CustomerActivity.custSearDia.isShowing());

        // a search the server fails closes its wait, with one word or two
        CustomerActivity ca = openCustomer();
        // Renaming the table makes every customer query fail, so both the one-word and the
        // two-word search paths must close their wait dialog on error.
        StandIns.sql(StandIns.STORE_DB, "ALTER TABLE Customer RENAME TO Customer_off");
        try {
            for (String text : new String[]{"María", "María León"}) {
                ((EditText) ca.findViewById(R.id.etCusSearch)).setText(text);
                StandIns.click(ca.getWindow().getDecorView(), R.id.btCusSearch);
                StandIns.waitFor(() -> !CustomerActivity.custSearDia.isShowing());
            }
        } finally {
            // Restored in finally so the table is back even when a wait fails.
            StandIns.sql(StandIns.STORE_DB, "ALTER TABLE Customer_off RENAME TO Customer");
        }
    }

    @Test
    public void cashSaleOpensQuoteForClienteContado() throws Exception {
        CustomerActivity ca = openCustomer();
        // The cash-sale button needs no search: it starts QuoteActivity at once with fixed
        // placeholder values for every field.
        StandIns.click(ca.getWindow().getDecorView(), R.id.btCusContado);
        Intent quote = started(ca);
        assertEquals(".QuoteActivity Cliente Contado|0000000000000000|000-0000|-| ", extras(quote));
        assertEquals("Cliente Contado|0000000000000000|000-0000|-| ",
                header(Robolectric.buildActivity(QuoteActivity.class, quote).setup().get()));
    }

    @Test
    public void createCustomerWithCouponSavesAndListsIt() throws Exception {
        // With this HQ row for the local address enabled, the create dialog shows the coupon
        // checkbox; the next test lacks the row and sees the box gone.
        StandIns.sql(StandIns.HQ1_DB, "INSERT INTO CUPON_TIENDA (IPTIENDA, HABILITADO) VALUES ('127.0.0.1', 1)");
        CustomerActivity ca = openCustomer();
        StandIns.click(ca.getWindow().getDecorView(), R.id.btCusCreate);
        Dialog d = dialogWith(R.id.etID);
        View dv = d.getWindow().getDecorView();
        assertEquals(View.VISIBLE, d.findViewById(R.id.cbCupon).getVisibility());
        // DV with an empty ID only shows a toast; after PE and 5-55 it appends DV, giving
        // PE-5-55DV.
        StandIns.click(dv, R.id.btDV);
        assertEquals("Escriba el RUC primero", ShadowToast.getTextOfLatestToast());
        StandIns.click(dv, R.id.btPE);
        ((EditText) d.findViewById(R.id.etID)).append("5-55");
        StandIns.click(dv, R.id.btDV);
        assertEquals("PE-5-55DV", text(dv, R.id.etID));
        // Saving without a first name marks that field with an error and keeps the dialog in use.
        StandIns.click(dv, R.id.btCusSave);
        assertEquals("Obligatorio", ((EditText) d.findViewById(R.id.etFirstName)).getError());
        type(d, R.id.etFirstName, "Luis");
        type(d, R.id.etLastname, "Gómez");
        type(d, R.id.etPhone, "6000-3333");
        type(d, R.id.etAddress, "Calle 1");
        // Ticking the coupon box makes the saved row carry the coupon text in ZIP and 1 in
        // GlobalCustomer, as read back below.
        d.findViewById(R.id.cbCupon).performClick();
        StandIns.click(dv, R.id.btCusSave);
        // After saving, the list opens with the new customer; its empty e-mail shows as a single
        // space.
        CuslistActivity list = StandIns.next(ca, CuslistActivity.class);
        assertEquals(Arrays.asList("Luis Gómez|PE-5-55DV|6000-3333|Calle 1| "), rows(list));
        assertEquals(Arrays.asList(Arrays.asList("Luis", "", "CUPON RODELAG", "1")), StandIns.rows(StandIns.STORE_DB,
                "SELECT FirstName, EmailAddress, ZIP, GlobalCustomer FROM Customer WHERE AccountNumber = 'PE-5-55DV'"));
        assertTrue(!d.isShowing());
    }

    @Test
    public void createDialogWithoutCouponAndExistingIdOpensList() throws Exception {
        CustomerActivity ca = openCustomer();
        StandIns.click(ca.getWindow().getDecorView(), R.id.btCusCreate);
        Dialog d = dialogWith(R.id.etID);
        assertEquals(View.GONE, d.findViewById(R.id.cbCupon).getVisibility());
        // Moving focus out of the ID field triggers a lookup; an account that already exists opens
        // the list with that customer and closes the dialog.
        d.findViewById(R.id.etID).requestFocus();
        type(d, R.id.etID, "8-123-456");
        d.findViewById(R.id.etFirstName).requestFocus();
        assertEquals(Arrays.asList("Juan Pérez|8-123-456|6000-1111|Calle 50 Casa 4|juan@correo.com"),
                rows(StandIns.next(ca, CuslistActivity.class)));
        assertTrue(!d.isShowing());
    }

    @Test
    public void passportBecomesIdAndIsLookedUp() throws Exception {
        customer(StandIns.STORE_DB, "PA998877", "John", "Smith", "6000-4444", "Hotel", "", "js@mail.com");
        CustomerActivity ca = openCustomer();
        StandIns.click(ca.getWindow().getDecorView(), R.id.btCusCreate);
        Dialog d = dialogWith(R.id.etID);
        d.findViewById(R.id.etID).requestFocus();
        // Passport opens its own dialog; pressing btReg while it is empty leaves that dialog open.
        StandIns.click(d.getWindow().getDecorView(), R.id.btPassport);
        Dialog p = dialogWith(R.id.etPassport);
        StandIns.click(p.getWindow().getDecorView(), R.id.btReg);
        assertTrue(p.isShowing());
        type(p, R.id.etPassport, "PA998877");
        // The passport becomes the ID text and is looked up like a typed ID, so the existing
        // customer is listed.
        StandIns.click(p.getWindow().getDecorView(), R.id.btReg);
        assertEquals("PA998877", text(d.getWindow().getDecorView(), R.id.etID));
        assertEquals(Arrays.asList("John Smith|PA998877|6000-4444|Hotel|js@mail.com"), rows(StandIns.next(ca, CuslistActivity.class)));
        // Letting pending work finish and then finding no further started activity shows the ID
        // was looked up only once.
        QuoteSaveTest.settle();
        assertNull(shadowOf(ca).getNextStartedActivity()); // looked up once
    }

    @Test
    public void longPressAddsMissingMailOrOpensQuote() throws Exception {
        // The same customer goes into the HQ database too, so the e-mail update can be checked in
        // both.
        customer(StandIns.HQ1_DB, "9-777-1", "Rosa", "Juanes", "6000-2222", "", "Bella Vista", "");
        CustomerActivity ca = openCustomer();
        CuslistActivity list = search(ca, "juan"); // without regard to case, as on SQL Server
        // with an e-mail: the click that follows an unhandled long press opens the quote
        longPress(list, 0);
        assertEquals(".QuoteActivity Juan Pérez|8-123-456|6000-1111|Calle 50 Casa 4|juan@correo.com", extras(started(list)));
        // without: it asks, and the following click opens nothing
        longPress(list, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        // Yes opens the mail dialog; pressing update while the field is empty leaves it open.
        StandIns.click(dialogWith(R.id.btYes).getWindow().getDecorView(), R.id.btYes);
        Dialog m = dialogWith(R.id.etCorreo);
        StandIns.click(m.getWindow().getDecorView(), R.id.btUpdate);
        assertTrue(m.isShowing());
        type(m, R.id.etCorreo, "rosa@correo.com");
        // A filled mail updates both databases, shows a toast, starts the quote with the new
        // e-mail and finishes the list.
        StandIns.click(m.getWindow().getDecorView(), R.id.btUpdate);
        Intent quote = started(list);
        assertEquals(".QuoteActivity Rosa Juanes|9-777-1|6000-2222|Bella Vista|rosa@correo.com", extras(quote));
        assertEquals("Se actualizo el correo con exito", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
        for (String db : new String[]{StandIns.STORE_DB, StandIns.HQ1_DB}) {
            assertEquals("rosa@correo.com", StandIns.rows(db, "SELECT EmailAddress FROM Customer WHERE AccountNumber = '9-777-1'").get(0).get(0));
        }
        assertEquals("Rosa Juanes|9-777-1|6000-2222|Bella Vista|rosa@correo.com",
                header(Robolectric.buildActivity(QuoteActivity.class, quote).setup().get()));
    }
}
