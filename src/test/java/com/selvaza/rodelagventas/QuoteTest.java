package com.selvaza.rodelagventas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.selvaza.rodelagventas.adapters.QuoteAdapter;
import com.selvaza.rodelagventas.adapters.SalesRepAdapter;
import com.selvaza.rodelagventas.adapters.ShipAdapter;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.classes.SalesRepClass;
import com.selvaza.rodelagventas.classes.ShipClass;
import com.selvaza.rodelagventas.helpers.ApiCalls;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured, so labels are checked to fit
public class QuoteTest {
    /**
     * Main store database used by most SQL helpers; the helpers take a database name, so "service"
     * and StandIns.HQ1_DB address the other stores.
     */
    static final String DB = StandIns.STORE_DB;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        // The rep that login() signs in as, id 7, login 1001 and password clave. Order lines with
        // SalesRepID 7 count as the signed-in rep's own lines.
        StandIns.salesRep("7", "1001", "Ana Pérez", "clave");
        StandIns.sql(DB, "INSERT INTO Store (ID, Name, PhoneNumber) VALUES (3, 'Rodelag Centro', '200-0000')",
                "INSERT INTO Configuration (StoreID) VALUES (3)",
                "INSERT INTO AccountType (ID, Description) VALUES (1, 'CONTADO')",
                "INSERT INTO AccountType (ID, Description) VALUES (9, 'CREDITO')");
        // Store 3 must also exist in the service store, and the cross-sell answers later record
        // store_id 3.
        StandIns.sql("service", "INSERT INTO store (store_id) VALUES (3)");
        // Default customer: not an employee, price level 0, account type 9 (CREDITO), limit 500,
        // balance 120, so the credit line reads 500 - 120 = 380.00.
        customer("8-123-456", "Juan", "Pérez", "0", 0, 9, 500, 120);
    }

    /**
     * Numeric arguments go into the INSERT unquoted and the text arguments go inside single
     * quotes. Phone, address and email are fixed, and quote() passes the same values as extras.
     */
    static void customer(String acct, String first, String last, String emp, int level, int type, int limit, int balance)
            throws Exception {
        StandIns.sql(DB, "INSERT INTO Customer (AccountNumber, FirstName, LastName, PhoneNumber, Address, EmailAddress, Employee,"
                + " PriceLevel, AccountTypeID, CreditLimit, AccountBalance) VALUES ('" + acct + "', '" + first + "', '" + last
                + "', '6000-1111', 'Calle 50', 'c@correo.com', " + emp + ", " + level + ", " + type + ", " + limit + ", " + balance + ")");
    }

    /**
     * Taxable is always 1 and TagAlongQuantity always 1. ExtendedDescription is "Ext " plus the
     * description, which the extended-description button reads back. tagAlong is the Item ID added
     * alongside this item; the tests pass 0 for items that bring no extra line. Price arguments
     * are inserted unquoted as numbers.
     */
    static void item(String code, String desc, int qty, String price, String priceA, String cost, int tagAlong) throws Exception {
        StandIns.sql(DB, "INSERT INTO Item (ItemLookupCode, Description, ExtendedDescription, Taxable, Quantity, Price, PriceA, Cost,"
                + " TagAlongItem, TagAlongQuantity) VALUES ('" + code + "', '" + desc + "', 'Ext " + desc + "', 1, " + qty + ", "
                + price + ", " + priceA + ", " + cost + ", " + tagAlong + ", 1)");
    }

    /** Logs in as the app does (this sets the SQL connections and the salesperson's id). */
    static void login() throws Exception {
        // setup() runs the full create/start/resume lifecycle, so the login screen has its views
        // before they are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUser)).setText("1001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("clave");
        StandIns.click(login.getWindow().getDecorView(), R.id.btLogIn);
        // Login counts as finished once the login screen starts its next activity. Only then are
        // the connections and rep id set that QuoteActivity needs.
        StandIns.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    /** The quote screen as CuslistActivity opens it for a picked customer; waits for the credit line. */
    static QuoteActivity quote(String name, String acct, String emp) throws Exception {
        login();
        // The same extras the customer list sends for a picked customer. custemployee is "0" or
        // "1" and decides whether employee prices apply.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), QuoteActivity.class)
                .putExtra("custname", name).putExtra("custaccount", acct).putExtra("custphone", "6000-1111")
                .putExtra("custaddress", "Calle 50").putExtra("custemail", "c@correo.com").putExtra("custemployee", emp);
        QuoteActivity qa = Robolectric.buildActivity(QuoteActivity.class, i).setup().get();
        // The credit line is filled by a background lookup, so an empty tvCCredito means the
        // customer data has not arrived yet.
        StandIns.waitFor(() -> text(qa, R.id.tvCCredito).length() > 0);
        return qa;
    }

    /** Hands back a line as ProdsearchActivity's quantity dialog sets its result. */
    static void addProduct(QuoteActivity qa, String code, String desc, String price, String tax, String cant, String dispo,
                           String emp, int cat) {
        // Pressing add starts the product search for a result. The next request is taken off the
        // shadow and then answered directly with result code 1.
        StandIns.click(qa.getWindow().getDecorView(), R.id.btAdd);
        ShadowActivity.IntentForResult req = shadowOf(qa).getNextStartedActivityForResult();
        assertEquals(ProdsearchActivity.class.getName(), req.intent.getComponent().getClassName());
        // pCant is the quantity and pDispo the stock shown when editing. pEmpPrice is the employee
        // price and pCategoryID the cross-sell category the screen asks about. The tests pass 0
        // where no cross-sell dialog is expected.
        shadowOf(qa).receiveResult(req.intent, 1, new Intent().putExtra("pCode", code).putExtra("pDescrip", desc)
                .putExtra("pPrecio", price).putExtra("pTaxable", tax).putExtra("pCant", cant).putExtra("pComment", "")
                .putExtra("pDispo", dispo).putExtra("pType", "0").putExtra("pEmpPrice", emp).putExtra("pCategoryID", cat));
    }

    static String text(QuoteActivity qa, int id) {
        return ((TextView) qa.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String totals(QuoteActivity qa) {
        return text(qa, R.id.tvSubtotal) + " | " + text(qa, R.id.tvItbms) + " | " + text(qa, R.id.tvTotal);
    }

    static ListView lines(QuoteActivity qa) {
        return qa.findViewById(R.id.lvQuote);
    }

    static View line(QuoteActivity qa, int i) {
        // Builds a new row with no convertView, so it shows the adapter's current item even though
        // the list was never laid out.
        return lines(qa).getAdapter().getView(i, null, lines(qa));
    }

    /** code | description | price | quantity | total | comment of each line the list shows. */
    static List<String> rows(QuoteActivity qa) {
        // Before the first line is added the list may have no adapter yet, which counts as zero
        // rows.
        String[] out = new String[lines(qa).getAdapter() == null ? 0 : lines(qa).getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) {
            View r = line(qa, i);
            out[i] = text(r, R.id.tvQDCod) + "|" + text(r, R.id.tvQDDescrip) + "|" + text(r, R.id.tvQDPrecio) + "|"
                    + text(r, R.id.tvQDCant) + "|" + text(r, R.id.tvQDTotalL) + "|" + text(r, R.id.tvQComment);
        }
        return Arrays.asList(out);
    }

    static void longPress(QuoteActivity qa, int i) {
        // Calls the long-click listener directly with position and id both set to i, which skips
        // touch dispatch on the unlaid-out list.
        lines(qa).getOnItemLongClickListener().onItemLongClick(lines(qa), line(qa, i), i, i);
    }

    static Dialog find(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, so when a dialog opens over another that holds the same id, the
        // one on top is returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Waits for a showing dialog that holds the view id. */
    static Dialog dialog(int id) throws Exception {
        // The one-element array lets the lambda hand back the dialog it found, since a captured
        // local must be effectively final.
        Dialog[] d = new Dialog[1];
        StandIns.waitFor(() -> (d[0] = find(id)) != null);
        return d[0];
    }

    /** Each button's label takes one line. */
    static void fits(Dialog d, int... buttons) {
        for (int id : buttons) {
            // getLineCount only gives a real answer because of native graphics mode; a label that
            // wraps reports 2 or more.
            assertEquals(1, ((TextView) d.findViewById(id)).getLineCount());
        }
    }

    /** The room a line's view leaves after its text, the line laid out at the list's width. */
    static float roomAfter(QuoteActivity qa, int i, int id) {
        View row = line(qa, i);
        row.measure(View.MeasureSpec.makeMeasureSpec(lines(qa).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        TextView t = row.findViewById(id);
        // Divides by density to turn pixels into dp: 8 spare pixels at density 2 give 4 dp.
        return (t.getWidth() - t.getLayout().getLineWidth(0)) / qa.getResources().getDisplayMetrics().density;
    }

    static void noDialog() throws Exception {
        // Every dialog shown so far must be closed, not only the latest one.
        StandIns.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    static void click(Dialog d, int id) {
        StandIns.click(d.getWindow().getDecorView(), id);
    }

    static String warning() throws Exception {
        // Reads the warning text, then dismisses it with OK so the next step is not blocked by an
        // open dialog.
        Dialog w = dialog(R.id.tvWDescrip);
        String s = text(w.getWindow().getDecorView(), R.id.tvWDescrip);
        click(w, R.id.btWOk);
        return s;
    }

    static Intent productSearch(QuoteActivity qa) {
        StandIns.click(qa.getWindow().getDecorView(), R.id.btAdd);
        // The intent shows what the screen passes to the search, such as pLevel and the employee
        // flag.
        return shadowOf(qa).getNextStartedActivityForResult().intent;
    }

    @Test
    public void openFromCustomerListShowsCustomerCreditAndPriceLevel() throws Exception {
        // Runs before the screen opens, so the customer lookup reads level 1 and the search intent
        // carries pLevel "1".
        StandIns.sql(DB, "UPDATE Customer SET PriceLevel = 1");
        QuoteActivity qa = quote("Juan Pérez", "8-123-456", "0");
        assertEquals("Juan Pérez|8-123-456|6000-1111|Calle 50|c@correo.com", text(qa, R.id.tvCNombre) + "|"
                + text(qa, R.id.tvCCuenta) + "|" + text(qa, R.id.tvCTel) + "|" + text(qa, R.id.tvCDirr) + "|" + text(qa, R.id.tvCEmail));
        // Limit 500 minus balance 120, followed by the description of account type 9.
        assertEquals("B/. 380.00 - CREDITO", text(qa, R.id.tvCCredito));
        assertEquals("Cuotas:24", text(qa, R.id.tvCQuota));
        assertEquals(View.VISIBLE, qa.findViewById(R.id.tvCQuota).getVisibility());
        assertEquals("B/. 0.00 | B/. 0.00 | B/. 0.00", totals(qa));
        Intent search = productSearch(qa);
        assertEquals("1|0", search.getStringExtra("pLevel") + "|" + search.getStringExtra("employee"));
    }

    @Test
    public void openFromHistoryLoadsDocumentAndEditsOwnLinesOnly() throws Exception {
        // Order 1 belongs to customer 1, the only customer seeded, and points at ShipTo 1. That is
        // why the address later reads Via Porras 5 rather than the customer's Calle 50.
        StandIns.sql(DB, "INSERT INTO ShipTo (CustomerID, Name, Address) VALUES (1, 'Bodega', 'Via Porras 5')",
                "INSERT INTO [Order] (StoreID, CustomerID, ShipToID, Type, ChannelType) VALUES (3, 1, 1, 3, 12)");
        item("MIL", "Nevera", 20, "1250", "0", "900", 0);
        item("DIEZ", "Foco", 5, "10", "0", "4", 0);
        // Nevera is taxable and added by rep 7, the signed-in rep. Foco is untaxed and added by
        // rep 8 with comment 'otro'.
        StandIns.sql(DB, "INSERT INTO OrderEntry (OrderID, ItemID, SalesRepID, Taxable, QuantityOnOrder, Price, Description, Comment)"
                        + " VALUES (1, 1, 7, 1, 2, 1250, 'Nevera', '')",
                "INSERT INTO OrderEntry (OrderID, ItemID, SalesRepID, Taxable, QuantityOnOrder, Price, Description, Comment)"
                        + " VALUES (1, 2, 8, 0, 1, 10, 'Foco', 'otro')");
        login();
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), QuoteActivity.class)
                .putExtra("HistID", "1").putExtra("HistType", "O");
        QuoteActivity qa = Robolectric.buildActivity(QuoteActivity.class, i).setup().get();
        // Waits for the credit line and for the ship-to address, since both arrive from separate
        // lookups.
        StandIns.waitFor(() -> text(qa, R.id.tvCCredito).length() > 0 && text(qa, R.id.tvCDirr).equals("Via Porras 5"));
        assertEquals("Juan Pérez|8-123-456|6000-1111|c@correo.com", text(qa, R.id.tvCNombre) + "|"
                + text(qa, R.id.tvCCuenta) + "|" + text(qa, R.id.tvCTel) + "|" + text(qa, R.id.tvCEmail));
        assertEquals("Guardar cambios (Orden: 1)", text(qa, R.id.btSave));
        assertEquals("Cuotas:12", text(qa, R.id.tvCQuota));
        assertEquals(Arrays.asList("MIL|Nevera|1,250.00|2|2,500.00|", "DIEZ|Foco|10.00|1|10.00|otro"), rows(qa));
        // Subtotal 2,500 + 10 = 2,510. Tax is charged only on the taxable Nevera line: 2,500 × 7%
        // = 175.
        assertEquals("B/. 2,510.00 | B/. 175.00 | B/. 2,685.00", totals(qa));

        longPress(qa, 1);
        assertEquals("Este producto fue agregado por otro vendedor", warning());

        longPress(qa, 0);
        click(dialog(R.id.btEditar), R.id.btEditar);
        Dialog cant = dialog(R.id.etPCant);
        // The stock shown is the Item quantity seeded for MIL.
        assertEquals("20", text(cant.getWindow().getDecorView(), R.id.tvPDispo));
        ((EditText) cant.findViewById(R.id.etPCant)).setText("3");
        click(cant, R.id.btPAcept);
        assertEquals("MIL|Nevera|1,250.00|3|3,750.00|", rows(qa).get(0));
        // 3 × 1,250 = 3,750 plus 10 gives 3,760; tax 3,750 × 7% = 262.50.
        assertEquals("B/. 3,760.00 | B/. 262.50 | B/. 4,022.50", totals(qa));

        // The customer history looks the loaded customer up by its account (HQID 0: nothing to list).
        StandIns.click(qa.getWindow().getDecorView(), R.id.btHis);
        click(dialog(R.id.btOHistorial), R.id.btOHistorial);
        // The history option closes its dialog without opening any list.
        noDialog();
    }

    @Test
    public void addedProductBringsTagAlongAndCrossSellAndAsksForService() throws Exception {
        // T1 is inserted first, so it gets Item ID 1, which P1's tagAlong names.
        item("T1", "Cable", 10, "0", "0", "2", 0);
        item("P1", "Lavadora", 4, "1250", "0", "900", 1);
        item("P2", "Plancha", 4, "20", "0", "9", 0);
        // Category 40 has children 41 and 42 with one cross item each, so P1 (category 40) is
        // offered two products. P2 (category 50) is offered only X3.
        StandIns.sql("service", "INSERT INTO service_category (category_id, name) VALUES (40, 'Instalación')",
                "INSERT INTO category_child VALUES (40, 41)", "INSERT INTO category_child VALUES (40, 42)",
                "INSERT INTO category_child VALUES (50, 51)", "INSERT INTO category_child VALUES (50, 52)", // 52 has no items
                "INSERT INTO cross_item (category_id, item_lookup_code, description, price, taxable, quantity, type, item_type)"
                        + " VALUES (41, 'X1', 'Manguera', 15, TRUE, 8, 'R', '0')",
                "INSERT INTO cross_item (category_id, item_lookup_code, description, price, taxable, quantity, type, item_type)"
                        + " VALUES (42, 'X2', 'Soporte', 30, FALSE, 3, 'R', '0')",
                "INSERT INTO cross_item (category_id, item_lookup_code, description, price, taxable, quantity, type, item_type)"
                        + " VALUES (51, 'X3', 'Tabla', 25, TRUE, 2, 'R', '0')");
        QuoteActivity qa = quote("Juan Pérez", "8-123-456", "0");
        // Thread count taken after the screen's first calls; it is compared again once more
        // cross-sell calls have run.
        long threads = volleyThreads();

        addProduct(qa, "P1", "Lavadora", "1,250.00", "1", "2", "4", "0.00", 40);
        Dialog cross = dialog(R.id.lvCrossProds);
        ListView lv = cross.findViewById(R.id.lvCrossProds);
        assertEquals(2, lv.getAdapter().getCount());
        int at = text(lv.getAdapter().getView(0, null, lv), R.id.tvPCode).equals("X1") ? 0 : 1; // answers come in any order
        View x1 = lv.getAdapter().getView(at, null, lv);
        assertEquals("X1|Manguera|15.00", text(x1, R.id.tvPCode) + "|" + text(x1, R.id.tvPDescrip) + "|" + text(x1, R.id.tvPPrecio));
        // The tag-along line appears without any answer to the dialog. Its quantity is P1's 2
        // times TagAlongQuantity 1.
        StandIns.waitFor(() -> rows(qa).size() == 2); // the tag-along line
        lv.performItemClick(x1, at, at);
        // Clicking the row ticks its checkbox, which turns the button label to Confirmar.
        assertTrue(((CheckBox) x1.findViewById(R.id.cbCross)).isChecked());
        assertEquals("Confirmar", text(cross.getWindow().getDecorView(), R.id.btConfirmar));
        click(cross, R.id.btConfirmar);
        StandIns.waitFor(() -> rows(qa).size() == 3);
        assertEquals(Arrays.asList("P1|Lavadora|1,250.00|2|2,500.00|", "T1|Cable|0.00|2|0.00|", "X1|Manguera|15.00|1|15.00|"),
                rows(qa));
        // 2,500 + 0 + 15 = 2,515. Tax is 175 on the washer plus 1.05 on the taxable X1: 176.05.
        assertEquals("B/. 2,515.00 | B/. 176.05 | B/. 2,691.05", totals(qa));
        // The answer is posted in the background: store 3, rep 7, SI, one product ticked, main
        // category 40.
        StandIns.waitFor(() -> rowsOf("service", "SELECT store_id, sales_rep_id, response, quantity, main_cat FROM cross_answer"
                + " ORDER BY id").size() == 1);
        assertEquals(Arrays.asList(Arrays.asList("3", "7", "SI", "1", "40")),
                rowsOf("service", "SELECT store_id, sales_rep_id, response, quantity, main_cat FROM cross_answer"));
        // One detail row is written for each ticked product, here X1 only.
        StandIns.waitFor(() -> rowsOf("service", "SELECT product FROM cross_answer_detail").size() == 1);
        assertEquals(Arrays.asList(Arrays.asList("40", "X1")),
                rowsOf("service", "SELECT main_cat, product FROM cross_answer_detail"));

        // Nothing ticked: the button reads Cancelar and the answer is NO.
        addProduct(qa, "P2", "Plancha", "20.00", "1", "1", "4", "0.00", 50);
        cross = dialog(R.id.lvCrossProds);
        assertEquals("Cancelar", text(cross.getWindow().getDecorView(), R.id.btConfirmar));
        click(cross, R.id.btConfirmar);
        StandIns.waitFor(() -> rowsOf("service", "SELECT id FROM cross_answer").size() == 2);
        // The second answer is NO with quantity 0 for category 50.
        assertEquals(Arrays.asList("NO", "0", "50"), rowsOf("service", "SELECT response, quantity, main_cat FROM cross_answer"
                + " ORDER BY id").get(1));
        // P2 adds a single line with nothing ticked: subtotal +20, tax +1.40.
        assertEquals(4, rows(qa).size());
        assertEquals("B/. 2,535.00 | B/. 177.45 | B/. 2,712.45", totals(qa));
        assertEquals(threads, volleyThreads()); // the calls share the queue the screen's first call started

        // 3 needed, 1 in stock: the one there is is added
        item("T2", "Tornillo", 1, "0", "0", "1", 0);
        item("P5", "Mueble", 4, "100", "0", "50", 4);
        addProduct(qa, "P5", "Mueble", "100.00", "1", "3", "4", "0.00", 0);
        assertEquals("No hay suficientes TagAlongItems, se agregaran los que hay", warning());
        // The rows are P1, T1, X1, P2 and P5, so the partial tag-along lands at index 5.
        assertEquals("T2|Tornillo|0.00|1|0.00|", rows(qa).get(5));

        // Category 40 has an active service, so saving as a hold asks for the contact first.
        StandIns.click(qa.getWindow().getDecorView(), R.id.btSave);
        // Choosing the hold save opens the contact form, prefilled with the customer's name.
        click(dialog(R.id.btQSaveTrans), R.id.btQSaveTrans);
        assertEquals("Juan Pérez", text(dialog(R.id.etNombre).getWindow().getDecorView(), R.id.etNombre));
    }

    static long volleyThreads() {
        // Counts threads whose class lives in the Volley package; each request queue starts its
        // own dispatcher threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    static long timeouts() {
        // Counts log entries under tag respuestaError whose message mentions TimeoutError.
        return ShadowLog.getLogsForTag("respuestaError").stream().filter(l -> l.msg.contains("TimeoutError")).count();
    }

    @Test
    public void crossSellAnswerAndDetailThatTimeOutReportTheError() throws Exception {
        // Port 0 binds a free port. Connections are accepted into the backlog, but nothing is read
        // or written, so each HTTP call can only time out. The socket closes when the block ends.
        try (ServerSocket silent = new ServerSocket(0)) { // takes the request, never answers
            String port = String.valueOf(silent.getLocalPort());
            Context app = org.robolectric.RuntimeEnvironment.getApplication();
            // Calls the API helper directly with the local host and port: a NO answer for store 3,
            // rep 7, category 40, and then a detail holding one line.
            new ApiCalls().setVCAns("3", "7", "NO", 0, new ArrayList<>(), 40, "127.0.0.1", port, app);
            new ApiCalls().setVCDet(1, "3", "7", 40, new ArrayList<>(Arrays.asList(new QuoteClass("Manguera", "X1", "15.00", "1",
                    "15.00", "1", "", "n", "7", "8", "0", "0.00", "7"))), "127.0.0.1", port, app);
            // Both calls must log their own timeout, so the count has to reach exactly 2.
            StandIns.waitFor(() -> timeouts() == 2);
        }
    }

    /**
     * Turns checked exceptions into an AssertionError so the query can run inside waitFor lambdas.
     */
    static List<List<String>> rowsOf(String db, String q) {
        try {
            return StandIns.rows(db, q);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void editLineAsksOverStockTakesExtendedDescriptionAndDeletes() throws Exception {
        item("P3", "Ventilador", 5, "12.5", "0", "6", 0);
        QuoteActivity qa = quote("Juan Pérez", "8-123-456", "0");
        addProduct(qa, "P3", "Ventilador", "12.50", "1", "2", "5", "0.00", 0);
        // Category 0 brings no cross-sell dialog, so nothing should be open.
        noDialog();
        // 2 × 12.50 = 25.00; tax 25.00 × 7% = 1.75.
        assertEquals("B/. 25.00 | B/. 1.75 | B/. 26.75", totals(qa));

        longPress(qa, 0);
        Dialog ask = dialog(R.id.btEditar);
        fits(ask, R.id.btAdCancel, R.id.btEditar, R.id.btEliminar);
        click(ask, R.id.btEditar);
        Dialog cant = dialog(R.id.etPCant);
        View cv = cant.getWindow().getDecorView();
        // Title is code - description, stock is the seeded 5, and the field starts at the line's
        // current quantity 2.
        assertEquals("P3 - Ventilador|5|2", text(cv, R.id.tvPDesc) + "|" + text(cv, R.id.tvPDispo) + "|" + text(cv, R.id.etPCant));
        click(cant, R.id.btPExtDesc);
        // The extended description is fetched in the background and lands in the comment field.
        StandIns.waitFor(() -> text(cv, R.id.etPComment).equals("Ext Ventilador"));
        ((EditText) cant.findViewById(R.id.etPCant)).setText("8");
        // 8 is more than the 5 in stock, so a confirmation is asked before the change is accepted.
        click(cant, R.id.btPAcept);
        ask = dialog(R.id.tvQuest);
        assertEquals("La cantidad ingresada es mayor a la disponible, ¿desea continuar?",
                text(ask.getWindow().getDecorView(), R.id.tvQuest));
        click(ask, R.id.btYes);
        assertEquals("Se modificó la cantidad", ShadowToast.getTextOfLatestToast());
        assertFalse(cant.isShowing());
        // 8 × 12.50 = 100.00, and the line's comment is now the extended description.
        assertEquals(Arrays.asList("P3|Ventilador|12.50|8|100.00|Ext Ventilador"), rows(qa));
        assertEquals("B/. 100.00 | B/. 7.00 | B/. 107.00", totals(qa));

        longPress(qa, 0);
        click(dialog(R.id.btEliminar), R.id.btEliminar);
        // showedToast checks every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("Se elimino el articulo"));
        assertEquals(0, rows(qa).size());
        assertEquals("B/. 0.00 | B/. 0.00 | B/. 0.00", totals(qa));

        // An assembly ("E") comes back as its components; their lines take a comment only.
        item("C1", "Motor", 5, "0", "0", "300", 0);
        // ItemClass 1 is KIT, with one component: Item ID 2, which is C1 because P3 was inserted
        // first. The component has quantity 1 and price 1200.
        StandIns.sql(DB, "INSERT INTO ItemClass (ItemLookupCode, Description) VALUES ('KIT', 'Kit')",
                "INSERT INTO ItemClassComponent (ItemClassID, ItemID, Quantity, Price) VALUES (1, 2, 1, 1200)");
        // pTaxable "E" marks the line as an assembly to be replaced by its components.
        addProduct(qa, "KIT", "Kit", "1,200.00", "E", "1", "1", "0.00", 0);
        StandIns.waitFor(() -> rows(qa).size() == 1);
        // The component takes the class price 1,200 rather than its own Item price 0; tax 1,200 ×
        // 7% = 84.
        assertEquals(Arrays.asList("C1|Motor|1,200.00|1|1,200.00|"), rows(qa));
        assertEquals("B/. 1,200.00 | B/. 84.00 | B/. 1,284.00", totals(qa));
        noDialog();
        longPress(qa, 0);
        Dialog q = dialog(R.id.btEditar);
        // Component lines cannot be deleted, so the delete button is hidden.
        assertEquals(View.INVISIBLE, q.findViewById(R.id.btEliminar).getVisibility());
        click(q, R.id.btEditar);
        cant = dialog(R.id.etPComment);
        // Only the comment can change, so the quantity field is hidden.
        assertEquals(View.INVISIBLE, cant.findViewById(R.id.etPCant).getVisibility());
        ((EditText) cant.findViewById(R.id.etPComment)).setText("Armado");
        click(cant, R.id.btPAcept);
        assertEquals("Se agregó un comentario", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("C1|Motor|1,200.00|1|1,200.00|Armado"), rows(qa));
    }

    static Dialog cuotas(QuoteActivity qa) throws Exception {
        // The options dialog is returned so callers can cancel it when the instalment dialog does
        // not open.
        StandIns.click(qa.getWindow().getDecorView(), R.id.btHis);
        Dialog opts = dialog(R.id.btOCuotas);
        click(opts, R.id.btOCuotas);
        return opts;
    }

    @Test
    public void instalmentsAddOrReplaceTheirLineWithinSixToTwentyFour() throws Exception {
        // Account type 1 (CONTADO) with zero limit and balance makes this a cash customer.
        customer("0000000000000000", "Cliente", "Contado", "0", 0, 1, 0, 0);
        QuoteActivity cash = quote("Cliente Contado", "0000000000000000", "0");
        assertEquals("Tipo Cliente:|CONTADO", text(cash, R.id.textView34) + "|" + text(cash, R.id.tvCCredito));
        StandIns.click(cash.getWindow().getDecorView(), R.id.btHis);
        Dialog opts = dialog(R.id.btOCuotas);
        // A cash customer gets no instalment option.
        assertEquals(View.GONE, opts.findViewById(R.id.btOCuotas).getVisibility());
        click(opts, R.id.btOCancelar);

        item("P4", "Silla", 9, "100", "0", "50", 0);
        QuoteActivity qa = quote("Juan Pérez", "8-123-456", "0");
        opts = cuotas(qa);
        // With no lines the screen warns instead of opening the instalment dialog, and the options
        // dialog stays open to be cancelled.
        assertEquals("Por favor agregue un producto a la cotización", warning());
        click(opts, R.id.btOCancelar);

        addProduct(qa, "P4", "Silla", "100.00", "1", "1", "9", "0.00", 0);
        noDialog();
        cuotas(qa);
        Dialog d = dialog(R.id.etCuota);
        View dv = d.getWindow().getDecorView();
        EditText n = d.findViewById(R.id.etCuota);
        // Opens at the maximum 24, with the per-instalment amount for the 107.00 quote.
        assertEquals("24|B/. 6.33", n.getText() + "|" + text(dv, R.id.txtCuota));
        fits(d, R.id.btCClose, R.id.btCSet);
        // 5 is below the minimum of 6: the amount reads 0.00 and the button is disabled with the
        // minimum as its label.
        n.setText("5");
        assertEquals("B/. 0.00|Minimo 6|false", text(dv, R.id.txtCuota) + "|" + text(dv, R.id.btCSet) + "|"
                + d.findViewById(R.id.btCSet).isEnabled());
        // 30 is above the maximum and is put back to 24.
        n.setText("30");
        assertEquals("24|B/. 6.33", n.getText() + "|" + text(dv, R.id.txtCuota));
        n.setText("12");
        assertEquals("B/. 10.76", text(dv, R.id.txtCuota));
        click(d, R.id.btCSet);
        StandIns.waitFor(() -> text(qa, R.id.tvCQuota).equals("Cuota:12"));
        // Instalments are stored as an extra line priced 0.00 with the count as its quantity, so
        // totals stay at 100/7/107.
        assertEquals("9998000000006|CUOTAS TARJETA COMERCIO|0.00|12|0.00|", rows(qa).get(1));
        assertEquals("B/. 100.00 | B/. 7.00 | B/. 107.00", totals(qa));

        longPress(qa, 1);
        // The instalment line is not editable from the list.
        assertEquals("Las cuotas debe editarlas desde el menu OPCIONES", warning());

        cuotas(qa);
        d = dialog(R.id.etCuota);
        // The dialog reopens with the current count, 12.
        assertEquals("12", ((EditText) d.findViewById(R.id.etCuota)).getText().toString());
        // The preset button sets 18. The existing instalment line is replaced, not duplicated, so
        // there are still 2 rows.
        click(d, R.id.btDiez8);
        click(d, R.id.btCSet);
        StandIns.waitFor(() -> text(qa, R.id.tvCQuota).equals("Cuota:18"));
        assertEquals(2, rows(qa).size());
        assertEquals("9998000000006|CUOTAS TARJETA COMERCIO|0.00|18|0.00|", rows(qa).get(1));

        // 0 removes the line
        cuotas(qa);
        d = dialog(R.id.etCuota);
        ((EditText) d.findViewById(R.id.etCuota)).setText("0");
        // A count of 0 turns the button into the removal action and enables it.
        assertEquals("Remover Cuota|true", text(d.getWindow().getDecorView(), R.id.btCSet) + "|" + d.findViewById(R.id.btCSet).isEnabled());
        click(d, R.id.btCSet);
        StandIns.waitFor(() -> text(qa, R.id.tvCQuota).equals("Cuota:0"));
        assertEquals(1, rows(qa).size());
    }

    /** Long press on the name → ¿Desea cambiar el cliente? → Sí → the search dialog. */
    static Dialog cambioCliente(QuoteActivity qa) throws Exception {
        qa.findViewById(R.id.tvCNombre).performLongClick();
        Dialog q = dialog(R.id.tvQuest);
        assertEquals("¿Desea cambiar el cliente?", text(q.getWindow().getDecorView(), R.id.tvQuest));
        click(q, R.id.btYes);
        return dialog(R.id.etBusCusto);
    }

    static void pick(QuoteActivity qa, String search, String name) throws Exception {
        Dialog d = cambioCliente(qa);
        ((EditText) d.findViewById(R.id.etBusCusto)).setText(search);
        click(d, R.id.btBusCusto);
        ListView lv = d.findViewById(R.id.lvBusCusto);
        // The search must find exactly one customer before it is picked.
        StandIns.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        StandIns.waitFor(() -> text(qa, R.id.tvCNombre).equals(name));
    }

    @Test
    public void changingCustomerRepricesLinesOrDropsThemWhenEmployeeFlagDiffers() throws Exception {
        // Employees E-1 (level 0) and E-2 (level 1), and non-employees N-3 (level 0) and N-4
        // (level 1). E-2's credit is 700 - 100 = 600.
        customer("E-1", "Eva", "Emp", "1", 0, 9, 900, 0);
        customer("E-2", "Beto", "Emp", "1", 1, 9, 700, 100);
        customer("N-3", "Rosa", "Cliente", "0", 0, 9, 500, 0);
        customer("N-4", "Luis", "Cliente", "0", 1, 9, 500, 0);
        StandIns.sql(DB, "UPDATE Customer SET EmailAddress = 'beto@correo.com' WHERE AccountNumber = 'E-2'");
        // Price 2,000 is the level 0 price and PriceA 1,800 the level 1 price.
        item("SOFA", "Sofá", 3, "2000", "1800", "1000", 0);
        QuoteActivity qa = quote("Eva Emp", "E-1", "1");
        // The search passes an employee price of 1,150.00 for this line.
        addProduct(qa, "SOFA", "Sofá", "2,000.00", "1", "1", "3", "1,150.00", 0);
        noDialog();
        assertEquals("B/. 1,150.00", text(line(qa, 0), R.id.tvQEmp2));

        pick(qa, "Beto", "Beto Emp");
        // Moving to a level 1 employee reprices the line to PriceA 1,800 and refreshes the credit
        // line to 600.
        StandIns.waitFor(() -> text(qa, R.id.tvCCredito).equals("B/. 600.00 - CREDITO")
                && rows(qa).get(0).contains("1,800.00"));
        assertEquals("E-2|beto@correo.com", text(qa, R.id.tvCCuenta) + "|" + text(qa, R.id.tvCEmail));
        assertEquals(Arrays.asList("SOFA|Sofá|1,800.00|1|1,800.00|"), rows(qa));
        // The employee price carries over when switching between two employees.
        assertEquals("B/. 1,150.00", text(line(qa, 0), R.id.tvQEmp2));
        // The wider repriced text still leaves at least 4 dp free in the price view.
        assertTrue(roomAfter(qa, 0, R.id.tvQDPrecio) >= 4);
        assertEquals("B/. 1,800.00 | B/. 126.00 | B/. 1,926.00", totals(qa));

        pick(qa, "Rosa", "Rosa Cliente");
        // Going from an employee to a non-employee drops every line instead of repricing.
        assertEquals("DEBE SELECCIONAR LOS PRODUCTOS NUEVAMENTE", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(qa).size());
        assertEquals("B/. 0.00 | B/. 0.00 | B/. 0.00", totals(qa));
        // The product search now goes out flagged as non-employee.
        assertEquals("0", productSearch(qa).getStringExtra("employee"));

        // a customer who is not an employee is shown no employee price
        addProduct(qa, "SOFA", "Sofá", "2,000.00", "1", "1", "3", "0.00", 0);
        noDialog();
        pick(qa, "Luis", "Luis Cliente");
        StandIns.waitFor(() -> rows(qa).get(0).contains("1,800.00"));
        // A level 1 non-employee gets PriceA, but the employee price view is hidden.
        assertEquals(View.INVISIBLE, line(qa, 0).findViewById(R.id.tvQEmp2).getVisibility());
    }

    @Test
    public void customerCreatedOrFoundFromQuoteBecomesItsCustomer() throws Exception {
        // A passport account already on file, flagged as an employee.
        customer("PA123", "Pedro", "Pasaporte", "1", 0, 9, 0, 0);
        StandIns.sql(StandIns.HQ1_DB, "INSERT INTO CUPON_TIENDA (IPTIENDA, HABILITADO) VALUES ('127.0.0.1', 1)");
        QuoteActivity qa = quote("Juan Pérez", "8-123-456", "0");

        click(cambioCliente(qa), R.id.btBusCreate);
        Dialog form = dialog(R.id.etFirstName);
        assertEquals(View.VISIBLE, form.findViewById(R.id.cbCupon).getVisibility());
        String[][] fields = {{"8-888-88", "Nora", "Díaz", "6111-2222", "nora@correo.com", "Bella Vista"}};
        int[] ids = {R.id.etID, R.id.etFirstName, R.id.etLastname, R.id.etPhone, R.id.etEmail, R.id.etAddress};
        for (int i = 0; i < ids.length; i++) { // typed field by field, as the user moves through the form
            form.findViewById(ids[i]).requestFocus();
            ((EditText) form.findViewById(ids[i])).setText(fields[0][i]);
        }
        ((CheckBox) form.findViewById(R.id.cbCupon)).setChecked(true);
        // Saving creates the customer and makes it the quote's customer.
        click(form, R.id.btCusSave);
        StandIns.waitFor(() -> text(qa, R.id.tvCNombre).equals("Nora Díaz"));
        assertEquals("8-888-88|6111-2222|Bella Vista|nora@correo.com", text(qa, R.id.tvCCuenta) + "|" + text(qa, R.id.tvCTel)
                + "|" + text(qa, R.id.tvCDirr) + "|" + text(qa, R.id.tvCEmail));
        // The stored row has GlobalCustomer 1, and its ZIP holds the text written when the coupon
        // box is ticked.
        assertEquals(Arrays.asList(Arrays.asList("Nora", "Díaz", "1", "CUPON TIENDAEJEMPLO")), StandIns.rows(DB,
                "SELECT FirstName, LastName, GlobalCustomer, ZIP FROM Customer WHERE AccountNumber = '8-888-88'"));

        // Without the coupon for this store the box is hidden; a passport already on file is taken as it is.
        StandIns.sql(StandIns.HQ1_DB, "UPDATE CUPON_TIENDA SET HABILITADO = 0");
        click(cambioCliente(qa), R.id.btBusCreate);
        Dialog form2 = dialog(R.id.etFirstName);
        assertEquals(View.GONE, form2.findViewById(R.id.cbCupon).getVisibility());
        click(form2, R.id.btPassport);
        Dialog pass = dialog(R.id.etPassport);
        ((EditText) pass.findViewById(R.id.etPassport)).setText("PA123");
        // Turns on statement counting so the number of account lookups can be read back.
        StandIns.sql(DB, "SET QUERY_STATISTICS TRUE");
        click(pass, R.id.btReg);
        StandIns.waitFor(() -> text(qa, R.id.tvCNombre).equals("Pedro Pasaporte") && !form2.isShowing());
        QuoteSaveTest.settle();
        // The passport account is looked up exactly once.
        assertEquals("1", StandIns.rows(DB, "SELECT EXECUTION_COUNT FROM INFORMATION_SCHEMA.QUERY_STATISTICS"
                + " WHERE SQL_STATEMENT LIKE '%from Customer where AccountNumber = ?'").get(0).get(0)); // one lookup
        StandIns.sql(DB, "SET QUERY_STATISTICS FALSE");
        assertEquals("PA123", text(qa, R.id.tvCCuenta));
        // The employee flag comes from PA123's Employee value of 1.
        assertEquals("1", productSearch(qa).getStringExtra("employee"));
        // Drains every activity started so far and checks that none was the customer list, since
        // the passport path stays in dialogs.
        for (Intent i; (i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getComponent()).contains("CuslistActivity"));
        }
    }

    /** A row the list recycles shows the next item's own fields, empty ones too. */
    @Test
    public void recycledRowsShowTheirOwnItem() {
        // A plain host activity is enough, because the adapters are exercised on their own.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView lv = new ListView(a);
        QuoteAdapter qad = new QuoteAdapter(a, R.layout.quote_details, new ArrayList<>(Arrays.asList(
                new QuoteClass("Nevera", "MIL", "1,250.00", "2", "2,500.00", "1", "", "n", "7", "20", "0", "0.00", "7"),
                new QuoteClass("", "", "", "", "", "", "", "", "", "", "", "0.00", ""))));
        // Row 0's view is passed as the convertView for item 1, as a list would recycle it. Every
        // field must then show item 1's empty values.
        View q = qad.getView(1, qad.getView(0, null, lv), lv);
        for (int id : new int[] {R.id.tvQDDescrip, R.id.tvQDCod, R.id.tvQDPrecio, R.id.tvQDCant, R.id.tvQDTotalL, R.id.tvQTax,
                R.id.tvQType, R.id.tvQSalesRep, R.id.tvQDispo, R.id.tvQTipo, R.id.tvQSalesRepID}) {
            assertEquals("", text(q, id));
        }
        // The same layout is reused for reps, so name, code and id go into the description, code
        // and price views.
        SalesRepAdapter rad = new SalesRepAdapter(a, R.layout.quote_details, new ArrayList<>(Arrays.asList(
                new SalesRepClass("Ana Pérez", "1001", "7"), new SalesRepClass("", "", ""))));
        View r = rad.getView(1, rad.getView(0, null, lv), lv);
        assertEquals("||", text(r, R.id.tvQDDescrip) + "|" + text(r, R.id.tvQDCod) + "|" + text(r, R.id.tvQDPrecio));

        // an address without a second line, then one with it: that line is shown in full
        ShipAdapter sad = new ShipAdapter(a, R.layout.ship_list, new ArrayList<>(Arrays.asList(
                new ShipClass("Casa", "Calle 5", "", "", "", "", "", "1"),
                new ShipClass("Bodega", "Via Porras 5", "Piso 2", "", "", "", "", "2"))));
        // The recycled row from the one-line address must not keep its second line collapsed: once
        // measured at 480 px, the second line is as tall as the first.
        View s = sad.getView(1, sad.getView(0, null, lv), lv);
        s.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(s.findViewById(R.id.tvSDir1).getMeasuredHeight(), s.findViewById(R.id.tvSDir2).getMeasuredHeight());
    }
}
