/*
 * Tests the product search screen that the quote screen opens to add a line. setUp seeds three
 * items in one category (head-office ID 40), an alias, a two-item kit and head-office stock for
 * one item, then logs in. Each test opens ProdsearchActivity with a price level and an employee
 * flag as extras, or through the quote screen, searches, and acts on the list or on the screen's
 * dialogs, which live in static fields such as dCant, dQuest, dSelection and dEnsamble. A chosen
 * item goes back to the caller in the result intent, while a kit's components go straight into
 * QuoteActivity.items.
 */
package com.selvaza.rodelagventas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.selvaza.rodelagventas.adapters.DispoAdapter;
import com.selvaza.rodelagventas.adapters.ProdAdapter;
import com.selvaza.rodelagventas.classes.DispoClass;
import com.selvaza.rodelagventas.classes.ProdClass;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** QuoteActivity's "Agregar" → product search: search, choose, offers and stock, kits, barcode, talleres. */
@RunWith(RobolectricTestRunner.class)
public class ProdsearchTest {
    /**
     * Sale dates are computed from today, so CAB-100's sale is running and TV-55's ended yesterday
     * on whatever day the tests run.
     */
    static final String YESTERDAY = LocalDate.now().minusDays(1).toString(), TOMORROW = LocalDate.now().plusDays(1).toString();
    ProdsearchActivity ps;
    ListView lv;

    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        StandIns.salesRep("7", "1001", "Ana Pérez", "clave");
        // CAB-100: stock 5, cost 8, price 10, level-A price 9.5, MSRP 15, sale 7 from yesterday to
        // tomorrow. CAB-200: stock 0, no level-A price. TV-55: stock 2, price 500, level-A 480, a
        // sale of 450 that ended yesterday. Item 3, TV-55, gets the alias PANTALLA; kit KIT-TV
        // holds one TV-55 at 470 and two CAB-100 at 9.
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO Store (ID, Name, PhoneNumber) VALUES (3, 'Rodelag Centro', '200-0000')",
                "INSERT INTO Configuration (StoreID) VALUES (3)",
                "INSERT INTO Category (ID, HQID) VALUES (1, 40)",
                "INSERT INTO Item (ItemLookupCode, Description, ExtendedDescription, CategoryID, Taxable, Quantity, Cost, Price, PriceA,"
                        + " MSRP, SalePrice, SaleStartDate, SaleEndDate) VALUES"
                        + " ('CAB-100', 'Cable HDMI', 'Cable HDMI 2.0 de 2 metros', 1, 1, 5, 8, 10, 9.5, 15, 7, '" + YESTERDAY + "', '" + TOMORROW + "'),"
                        + " ('CAB-200', 'Cable USB', '', 1, 1, 0, 2, 4, 0, 0, 0, NULL, NULL),"
                        + " ('TV-55', 'Televisor 55', '', 1, 1, 2, 400, 500, 480, 600, 450, '2020-01-01', '" + YESTERDAY + "')",
                "INSERT INTO Alias (ItemID, Alias) VALUES (3, 'PANTALLA')",
                "INSERT INTO ItemClass (ItemLookupCode, Description) VALUES ('KIT-TV', 'Combo TV y cable')",
                "INSERT INTO ItemClassComponent (ItemClassID, ItemID, Quantity, Price, LastUpdated) VALUES (1, 3, 1, 470, '2024-05-01'), (1, 1, 2, 9, '2024-05-01')");
        // Head-office stock for CAB-100 in three columns, 4, 0 and 2; the selection dialog later
        // lists two stores, so the zero column gets no row.
        StandIns.sql(StandIns.HQ_DB, "INSERT INTO VerificadorPrecios_1 (Codigo, ExTR, ExDA, ExAA) VALUES ('CAB-100', 4, 0, 2)");
        // Logging in first reaches the menu, as the app does before any quote.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUser)).setText("1001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("clave");
        StandIns.click(login.getWindow().getDecorView(), R.id.btLogIn);
        StandIns.next(login, MenuActivity.class);
    }

    /** The search screen as QuoteActivity's btAdd starts it. */
    private void open(String pLevel, String employee) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProdsearchActivity.class)
                .putExtra("pLevel", pLevel).putExtra("employee", employee);
        started(Robolectric.buildActivity(ProdsearchActivity.class, intent).setup().get());
    }

    private void started(ProdsearchActivity activity) {
        ps = activity;
        lv = ps.findViewById(R.id.lvProds);
        // Robolectric's getCurrentFocus only returns what is set here; a device gives the focused view
        shadowOf(ps).setCurrentFocus(ps.getWindow().getDecorView().findFocus());
    }

    /**
     * Waits for the expected outcome: with rows == 0 the no-match warning dialog, otherwise a list
     * of exactly that many rows. A single match also opens the quantity dialog, which callers
     * dismiss before going on.
     */
    private void search(String text, int rows) throws Exception {
        ((EditText) ps.findViewById(R.id.etProdbusq)).setText(text);
        StandIns.click(ps.getWindow().getDecorView(), R.id.btProdSearch);
        StandIns.waitFor(() -> rows == 0 ? ProdsearchActivity.dialog.isShowing() : lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
    }

    private View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View view(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /**
     * Calls the list's long-click listener directly, passing the row and its index as both
     * position and id.
     */
    private static void longPress(ListView list, View row, int i) {
        list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
    }

    /**
     * Types a quantity into the quantity dialog and presses accept.
     */
    private void accept(String qty) {
        ((EditText) view(ProdsearchActivity.dCant).findViewById(R.id.etPCant)).setText(qty);
        StandIns.click(view(ProdsearchActivity.dCant), R.id.btPAcept);
    }

    @Test
    public void searchListsByCodeDescriptionOrAliasAtCustomerLevel() throws Exception {
        open("1", "1");
        search("CAB", 2);
        View first = row(lv, 0), second = row(lv, 1);
        assertEquals("CAB-100", text(first, R.id.tvPCodigo));
        // "CAB" matches two codes; at level 1 CAB-100 shows its level-A price 9.50, not its
        // running sale of 7.
        assertEquals("9.50", text(first, R.id.tvPPrice));
        // Employee "1" makes the employee price visible.
        assertEquals("B/. 9.20", text(first, R.id.tvPEmp));
        assertEquals("5", text(first, R.id.tvPQuant));
        // The category column shows the category's head-office ID 40, not its local ID 1.
        assertEquals("40", text(first, R.id.tvPCatID));
        // no PriceA: the base price
        assertEquals("CAB-200", text(second, R.id.tvPCodigo));
        assertEquals("4.00", text(second, R.id.tvPPrice));
        search("televisor", 1); // without regard to case, as on SQL Server
        // A single match opens the quantity dialog by itself.
        assertTrue(ProdsearchActivity.dCant.isShowing());
        ProdsearchActivity.dCant.dismiss();

        // Enter, by alias: a single match goes straight to the quantity dialog
        EditText field = ps.findViewById(R.id.etProdbusq);
        field.setText("PANT");
        // A single Enter key-up runs the search like the button; "PANT" matches TV-55's alias
        // PANTALLA.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StandIns.waitFor(() -> ProdsearchActivity.dCant.isShowing());
        assertEquals("TV-55 - Televisor 55", text(view(ProdsearchActivity.dCant), R.id.tvPDesc));
        // The available quantity is the item's own stock, 2.
        assertEquals("2", text(view(ProdsearchActivity.dCant), R.id.tvPDispo));
        ProdsearchActivity.dCant.dismiss();

        // in stock only
        ((CheckBox) ps.findViewById(R.id.cbExist)).setChecked(true);
        // With in-stock only, CAB-200 (stock 0) drops out, leaving one match, which again opens
        // the quantity dialog.
        search("CAB", 1);
        assertEquals("CAB-100", text(row(lv, 0), R.id.tvPCodigo));
        ProdsearchActivity.dCant.dismiss();

        search("ZZZ", 0);
        // Unmatched text gives the warning dialog instead of a list.
        assertEquals("Este código no existe", text(view(ProdsearchActivity.dialog), R.id.tvWDescrip));

        field.setText("A");
        // The three buttons append %, - and / to the text in turn.
        StandIns.click(ps.getWindow().getDecorView(), R.id.btPercent);
        StandIns.click(ps.getWindow().getDecorView(), R.id.btDash);
        StandIns.click(ps.getWindow().getDecorView(), R.id.btSlash);
        assertEquals("A%-/", field.getText().toString());
        StandIns.click(ps.getWindow().getDecorView(), R.id.ivClear);
        assertEquals("", field.getText().toString());
        StandIns.click(ps.getWindow().getDecorView(), R.id.btProdSearch);
        // An empty field gives a toast and no search.
        assertEquals("Debe ingresar el codigo o descripción del producto", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baseLevelUsesSalePriceOnlyInsideSaleDates() throws Exception {
        open("0", "0");
        // "%" matches all three items.
        search("%", 3);
        assertEquals("CAB-100", text(row(lv, 0), R.id.tvPCodigo));
        // At base level CAB-100 is inside its sale dates, so its price is the sale price 7.00, and
        // employee "0" hides the employee price.
        assertEquals("7.00", text(row(lv, 0), R.id.tvPPrice));
        assertEquals(View.INVISIBLE, row(lv, 0).findViewById(R.id.tvPEmp).getVisibility());
        assertEquals("TV-55", text(row(lv, 1), R.id.tvPCodigo));
        // TV-55's sale ended yesterday, so the regular 500.00 applies.
        assertEquals("500.00", text(row(lv, 1), R.id.tvPPrice));

        // a sale with only an end date runs until then; one with only a start date does not apply
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO Item (ItemLookupCode, Description, CategoryID, Quantity, Price, SalePrice, SaleStartDate,"
                + " SaleEndDate) VALUES ('LAM-1', 'Lampara', 1, 2, 20, 15, NULL, '" + TOMORROW + "'), ('LAM-2', 'Lampara LED', 1, 1, 30, 25, '" + YESTERDAY + "', NULL)");
        // LAM-1 has no start date and ends tomorrow, so its sale price 15 applies; LAM-2 started
        // yesterday with no end date and keeps its regular 30.
        search("LAM", 2);
        assertEquals("15.00", text(row(lv, 0), R.id.tvPPrice));
        assertEquals("30.00", text(row(lv, 1), R.id.tvPPrice));
    }

    @Test
    public void choosingAnItemReturnsTheLineWithinStockOrAfterConfirming() throws Exception {
        open("1", "1");
        search("CAB", 2);
        lv.performItemClick(row(lv, 0), 0, 0);
        Dialog d = ProdsearchActivity.dCant;
        assertTrue(d.isShowing());
        assertEquals("5", text(view(d), R.id.tvPDispo));
        // Empty and zero quantities are refused with toasts, and the screen stays open.
        accept("");
        assertEquals("Debe ingresar la cantidad", ShadowToast.getTextOfLatestToast());
        accept("0");
        assertEquals("La cantidad debe ser mayor a 0", ShadowToast.getTextOfLatestToast());
        assertFalse(ps.isFinishing());
        ((EditText) view(d).findViewById(R.id.etPComment)).setText("color negro");
        // Five equals CAB-100's stock of 5, so no question is asked and the line is returned at
        // once.
        accept("5");
        assertTrue(ps.isFinishing());
        Intent line = shadowOf(ps).getResultIntent();
        // The result code is 1, and every field travels as a string extra except the category, an
        // int.
        assertEquals(1, shadowOf(ps).getResultCode());
        assertEquals("CAB-100", line.getStringExtra("pCode"));
        assertEquals("Cable HDMI", line.getStringExtra("pDescrip"));
        assertEquals("9.50", line.getStringExtra("pPrecio"));
        assertEquals("5", line.getStringExtra("pCant"));
        assertEquals("color negro", line.getStringExtra("pComment"));
        assertEquals("5", line.getStringExtra("pDispo"));
        assertEquals("1", line.getStringExtra("pTaxable"));
        assertEquals("0", line.getStringExtra("pType"));
        assertEquals("B/. 9.20", line.getStringExtra("pEmpPrice"));
        assertEquals(40, line.getIntExtra("pCategoryID", 0));

        // more than in stock: asks, "No" keeps the dialog, "Sí" returns
        open("1", "0");
        // A new screen at level 1 with employee 0; CAB-200 has stock 0, so a quantity of 3 exceeds
        // it.
        search("CAB", 2);
        lv.performItemClick(row(lv, 1), 1, 1);
        accept("3");
        Dialog q = ProdsearchActivity.dQuest;
        assertTrue(q.isShowing());
        assertEquals("La cantidad ingresada es mayor a la disponible, ¿desea continuar?", text(view(q), R.id.tvQuest));
        // No closes the question and keeps the screen; accepting again asks again, and Yes returns
        // the line with its stock of 0.
        StandIns.click(view(q), R.id.btNo);
        assertFalse(ps.isFinishing());
        accept("3");
        StandIns.click(view(q), R.id.btYes);
        assertTrue(ps.isFinishing());
        assertEquals("CAB-200", shadowOf(ps).getResultIntent().getStringExtra("pCode"));
        assertEquals("3", shadowOf(ps).getResultIntent().getStringExtra("pCant"));
        assertEquals("0", shadowOf(ps).getResultIntent().getStringExtra("pDispo"));
    }

    @Test
    public void extendedDescriptionFillsTheComment() throws Exception {
        open("0", "0");
        // An exact single match opens the quantity dialog straight away.
        search("CAB-100", 1);
        // The extended description is fetched in the background into the comment field, which is
        // then returned as pComment.
        StandIns.click(view(ProdsearchActivity.dCant), R.id.btPExtDesc);
        EditText comment = view(ProdsearchActivity.dCant).findViewById(R.id.etPComment);
        StandIns.waitFor(() -> comment.getText().length() > 0);
        assertEquals("Cable HDMI 2.0 de 2 metros", comment.getText().toString());
        accept("1");
        assertEquals("Cable HDMI 2.0 de 2 metros", shadowOf(ps).getResultIntent().getStringExtra("pComment"));
    }

    @Test
    public void longPressShowsOfferMsrpAndStoresStock() throws Exception {
        open("0", "0");
        search("CAB", 2);
        // The long-press dialog loads in the background, hence the wait on dSelection.
        longPress(lv, row(lv, 0), 0);
        Dialog s = ProdsearchActivity.dSelection;
        StandIns.waitFor(s::isShowing);
        View v = view(s);
        assertEquals(YESTERDAY, text(v, R.id.tvOfertaIni));
        assertEquals(TOMORROW, text(v, R.id.tvOfertaFin));
        // Offer 7, regular price 10 and MSRP 15 each carry the currency prefix and two decimals.
        assertEquals("B/. 7.00", text(v, R.id.tvOferta));
        assertEquals("B/. 10.00", text(v, R.id.tvRegular));
        assertEquals("B/. 15.00", text(v, R.id.tvMSRP));
        // The kit button shows because CAB-100 is a component of KIT-TV.
        assertEquals(View.VISIBLE, v.findViewById(R.id.btEnsam).getVisibility());
        ListView stock = v.findViewById(R.id.lvDisponible);
        // The two stores holding CAB-100, in column order; the column with 0 is left out.
        assertEquals(2, stock.getAdapter().getCount());
        assertEquals("RD - Transistmica", text(row(stock, 0), R.id.tvNombreTienda));
        assertEquals("4", text(row(stock, 0), R.id.tvDispo));
        assertEquals("AF - Albrook", text(row(stock, 1), R.id.tvNombreTienda));
        // btTest closes the dialog.
        StandIns.click(v, R.id.btTest);
        assertFalse(s.isShowing());

        // not on offer, in no kit
        longPress(lv, row(lv, 1), 1);
        StandIns.waitFor(() -> ProdsearchActivity.dSelection.isShowing());
        v = view(ProdsearchActivity.dSelection);
        // CAB-200 has no sale dates and is in no kit, so the offer fields and kit button are gone,
        // and its MSRP of 0 shows as 0.00.
        assertEquals(View.GONE, v.findViewById(R.id.tvOfertaIni).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.btEnsam).getVisibility());
        assertEquals("B/. 0.00", text(v, R.id.tvMSRP));
        StandIns.click(v, R.id.btTest);
    }

    @Test
    public void kitAddsAllItsComponentsOrSaysStockIsShort() throws Exception {
        // Customer C100 is seeded at price level 1 with account type 1.
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO AccountType (Description) VALUES ('Contado')",
                "INSERT INTO Customer (AccountNumber, FirstName, LastName, PriceLevel, AccountTypeID) VALUES ('C100', 'Luis', 'Gómez', 1, 1)");
        Intent toQuote = new Intent(RuntimeEnvironment.getApplication(), QuoteActivity.class).putExtra("custname", "Luis Gómez")
                .putExtra("custaccount", "C100").putExtra("custphone", "").putExtra("custaddress", "")
                .putExtra("custemail", "").putExtra("custemployee", "0");
        // The quote screen gets the customer through its extras and reads the price level in the
        // background into the static QuoteActivity.pLevel.
        QuoteActivity quote = Robolectric.buildActivity(QuoteActivity.class, toQuote).setup().get();
        StandIns.waitFor(() -> "1".equals(QuoteActivity.pLevel));
        // Its Add button starts the search screen, which holds the level and employee flag in
        // ProdsearchActivity statics.
        StandIns.click(quote.getWindow().getDecorView(), R.id.btAdd);
        started(StandIns.next(quote, ProdsearchActivity.class));
        assertEquals("1", ProdsearchActivity.pLevel);
        assertEquals("0", ProdsearchActivity.employee);
        // "TV" matches only TV-55; the quantity dialog it opens is dismissed.
        search("TV", 1);
        ProdsearchActivity.dCant.dismiss();
        longPress(lv, row(lv, 0), 0);
        StandIns.waitFor(() -> ProdsearchActivity.dSelection.isShowing());
        StandIns.click(view(ProdsearchActivity.dSelection), R.id.btEnsam);
        Dialog e = ProdsearchActivity.dEnsamble;
        StandIns.waitFor(e::isShowing);
        ListView kits = view(e).findViewById(R.id.lvEnsambles);
        assertEquals(1, kits.getAdapter().getCount());
        assertEquals("KIT-TV", text(row(kits, 0), R.id.tvPCodigo));
        // The kit price 479.00 is the sum of its component prices, 470 + 9.
        assertEquals("479.00", text(row(kits, 0), R.id.tvPPrice));

        // its components
        longPress(kits, row(kits, 0), 0);
        StandIns.waitFor(() -> ProdsearchActivity.ensDetails.isShowing());
        ListView comps = view(ProdsearchActivity.ensDetails).findViewById(R.id.lvEnsamDetails);
        assertEquals(2, comps.getAdapter().getCount());
        // StandIns.shown joins a row's shown texts with "|": code, component price, description,
        // last update and the component's stock.
        assertEquals("TV-55|B/. 470.00|Televisor 55|Ensamble actualizado al: 2024-05-01 00:00:00.000|Disponible: 2",
                StandIns.shown(row(comps, 0)));
        StandIns.click(view(ProdsearchActivity.ensDetails), R.id.btBack);

        // 3 kits need 3 TVs, 2 in stock
        kits.performItemClick(row(kits, 0), 0, 0);
        ((EditText) view(e).findViewById(R.id.etECant)).setText("3");
        // Three kits need 3 TV-55 at one per kit, but only 2 are in stock, so a warning appears in
        // dQuest and nothing is added.
        StandIns.click(view(e), R.id.btEIng);
        StandIns.waitFor(() -> ProdsearchActivity.dQuest.isShowing());
        assertEquals("No hay suficiente inventario de estos productos", text(view(ProdsearchActivity.dQuest), R.id.tvWDescrip));
        StandIns.click(view(ProdsearchActivity.dQuest), R.id.btWOk);

        // The dialogs are opened again and the kit list is read anew from dEnsamble.
        longPress(lv, row(lv, 0), 0);
        StandIns.waitFor(() -> ProdsearchActivity.dSelection.isShowing());
        StandIns.click(view(ProdsearchActivity.dSelection), R.id.btEnsam);
        StandIns.waitFor(() -> ProdsearchActivity.dEnsamble.isShowing());
        kits = view(ProdsearchActivity.dEnsamble).findViewById(R.id.lvEnsambles);
        kits.performItemClick(row(kits, 0), 0, 0);
        ((EditText) view(ProdsearchActivity.dEnsamble).findViewById(R.id.etECant)).setText("2");
        // Two kits need 2 TV-55 (stock 2) and 4 CAB-100 (stock 5), so both lines go into the quote
        // and the search screen finishes.
        StandIns.click(view(ProdsearchActivity.dEnsamble), R.id.btEIng);
        StandIns.waitFor(ps::isFinishing);
        StandIns.waitFor(() -> QuoteActivity.items.size() == 2);
        assertEquals("TV-55", QuoteActivity.items.get(0).getCodigo());
        assertEquals("2", QuoteActivity.items.get(0).getCant());
        assertEquals("CAB-100", QuoteActivity.items.get(1).getCodigo());
        // Component quantity times kits: 2 × 2 = 4 cables.
        assertEquals("4", QuoteActivity.items.get(1).getCant());
    }

    @Test
    public void barcodeFromTheCameraRunsTheSearch() throws Exception {
        open("0", "0");
        // The barcode icon starts BarcodeActivity for a result with request code 0.
        StandIns.click(ps.getWindow().getDecorView(), R.id.ivBarcode);
        ShadowActivity.IntentForResult started = shadowOf(ps).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        Intent scan = started.intent;
        assertEquals(BarcodeActivity.class.getName(), scan.getComponent().getClassName());
        BarcodeActivity barcode = Robolectric.buildActivity(BarcodeActivity.class, scan).setup().get();
        // The camera preview surface is the first child of the content view.
        SurfaceView surface = (SurfaceView) ((android.view.ViewGroup) barcode.findViewById(android.R.id.content)).getChildAt(0);
        // The activity's camera field is read only after these surfaceCreated callbacks have run.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(barcode, "camera");
        // An all-zero 640×480 NV21 frame holds no barcode, so the activity keeps running.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertFalse(barcode.isFinishing());
        // A frame holding a Code 128 barcode ends the activity with RESULT_OK and the code in the
        // "Barcode" extra.
        shadowOf(camera).invokePreviewCallback(frame("CAB-100"));
        assertTrue(barcode.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(barcode).getResultCode());
        Intent result = shadowOf(barcode).getResultIntent();
        assertEquals("CAB-100", result.getStringExtra("Barcode"));

        // Delivering that result to the search screen puts the code in the field and searches; the
        // single match opens the quantity dialog.
        shadowOf(ps).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("CAB-100", ((EditText) ps.findViewById(R.id.etProdbusq)).getText().toString());
        StandIns.waitFor(() -> ProdsearchActivity.dCant.isShowing());
        assertEquals("CAB-100 - Cable HDMI", text(view(ProdsearchActivity.dCant), R.id.tvPDesc));
    }

    /** A 640x480 NV21 preview frame (the camera's default size) holding a Code 128 barcode. */
    private static byte[] frame(String code) throws Exception {
        // A 400×120 module matrix for the code in Code 128.
        BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 400, 120);
        // NV21 is a 640×480 luma plane followed by half as many bytes of interleaved chroma:
        // 307200 + 153600 = 460800.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma; the luma plane is then set to 255, giving a white frame.
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    // Black modules go into luma offset by 180 rows and 120 columns, which centres
                    // the code: (480 − 120) / 2 = 180 and (640 − 400) / 2 = 120.
                    nv21[(y + 180) * 640 + x + 120] = 0;
                }
            }
        }
        return nv21;
    }

    @Test
    public void talleresOpensTheSuppliersPage() throws Exception {
        open("0", "0");
        StandIns.click(ps.getWindow().getDecorView(), R.id.btTalleres);
        // The suppliers page opens in dWebList's WebView; the test checks the last URL it loaded.
        assertTrue(ProdsearchActivity.dWebList.isShowing());
        WebView web = view(ProdsearchActivity.dWebList).findViewById(R.id.webv);
        assertEquals("https://portal.example/proveedores/informacion/lista/", shadowOf(web).getLastLoadedUrl());
    }

    /** A row the list recycles shows the next item's own colours and fields. */
    @Test
    public void recycledRowsShowTheirOwnItem() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(a);
        // an item on sale, then a tax-exempt kit: price and code are not drawn as on sale
        ProdAdapter pa = new ProdAdapter(a, R.layout.products, new ArrayList<>(Arrays.asList(
                new ProdClass("CAB-100", "Cable HDMI", "7.00", "1", "5", "1", "0", "0.00", 40),
                new ProdClass("KIT-TV", "Combo TV y cable", "479.00", "E", "1", "0", "0", "0.00", 0))));
        // Row 0's view is handed in for row 1, so the adapter must reset the colours it set for
        // the sale item.
        View p = pa.getView(1, pa.getView(0, null, parent), parent);
        // Opaque grey 0x666666 is expected for both the kit's price and its code.
        assertEquals(0xFF666666, ((TextView) p.findViewById(R.id.tvPPrice)).getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) p.findViewById(R.id.tvPCodigo)).getCurrentTextColor());
        DispoAdapter da = new DispoAdapter(a, R.layout.disponibilidad, new ArrayList<>(Arrays.asList(
                new DispoClass("RD - Transistmica", "4"), new DispoClass("", ""))));
        // The second stock entry is empty, so both texts must read empty after reuse, giving "|".
        View d = da.getView(1, da.getView(0, null, parent), parent);
        assertEquals("|", text(d, R.id.tvNombreTienda) + "|" + text(d, R.id.tvDispo));
    }
}
