/*
 * Robolectric tests drive the quote screen the way a user does: log in, go through the menu into
 * QuoteActivity, add lines by handing back the product-search result, then save as an order
 * (quote) or as a hold. Each test checks the database rows, the generated PDF and the intents
 * handed on. setUp seeds a sales rep, a store, items and two customers before every test. The
 * helpers then open a new or stored document and wait for background threads and dialogs to
 * finish. Several tests rename a table to force a save error and rename it back in a finally
 * block, so later steps see the normal schema. Static fields of QuoteActivity such as pLevel,
 * sStoreID, hasService and pDialog are read directly, so tests wait for them before acting.
 */
package com.selvaza.rodelagventas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Quote screen, part 2: save as quote or hold, ship-to, update, PDF, share/mail/print, customer history, back. */
@RunWith(RobolectricTestRunner.class)
public class QuoteSaveTest {
    /** Where generarPDF writes the quote (external storage; a new folder for each test). */
    static File pdf() {
        // The path is fixed, so each save overwrites the same file and every PDF assertion reads
        // the most recent document written.
        return new File(Environment.getExternalStorageDirectory(), "rodelag/rodelag_quote.pdf");
    }

    /**
     * The expected row tables in the tests are built on these inserts: items take IDs in insert
     * order (Taladro 1, Brocas 2, Sierra 3, the service item 4) and the customers take IDs 1 and
     * 2.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.reset();
        // Storage and camera permissions are granted up front so the app's permission checks pass
        // without a prompt; the PDF is written under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The login code and password here are what menu() types; the first argument matches the
        // SalesRepID 7 that the expected Order and hold rows carry.
        StandIns.salesRep("7", "1001", "Ana Pérez", "clave");
        // Store 3 is the StoreID every saved document is expected to carry. Taladro's SaleEndDate
        // lies ten days ahead, so its sale is still running when it is quoted. The zero-priced
        // service item is the line the hold test expects to be added next to a service-category
        // item.
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO Store (ID, Name, PhoneNumber) VALUES (3, 'Rodelag Centro', '200-0000')",
                "INSERT INTO Configuration (StoreID) VALUES (3)",
                "INSERT INTO AccountType (ID, Description) VALUES (1, 'CREDITO')",
                "INSERT INTO Item (ItemLookupCode, Description, Taxable, Quantity, Cost, Price, PriceA, SaleEndDate) VALUES"
                        + " ('100', 'Taladro', 1, 5, 150, 260, 240, DATEADD(DAY, 10, CURRENT_DATE)),"
                        + " ('200', 'Brocas', 0, 10, 5, 12.5, 11, NULL), ('300', 'Sierra', 1, 3, 90, 180, 170, NULL),"
                        + " ('9998000000007', 'Servicios Setmusa', 0, 0, 0, 0, 0, NULL)");
        // Both customers go into the store database and the HQ1 database with the same data,
        // because the e-mail update test checks the address in both.
        for (String db : new String[]{StandIns.STORE_DB, StandIns.HQ1_DB}) {
            // The first customer has an e-mail and price level 0; the second has an empty e-mail
            // and price level 1, which drives the "no e-mail" prompt and price source 12. The HQID
            // values 50 and 60 are the CustomerID keys the history test's transactions use.
            StandIns.sql(db, "INSERT INTO Customer (AccountNumber, FirstName, LastName, PhoneNumber, Address, EmailAddress, PriceLevel,"
                    + " CreditLimit, AccountTypeID, HQID) VALUES ('8-123-456', 'Juan', 'Pérez', '6000-1111', 'Calle 50',"
                    + " 'juan@correo.com', 0, 500, 1, 50), ('9-777-1', 'Rosa', 'Juanes', '6000-2222', 'Bella Vista', '', 1, 500, 1, 60)");
        }
        // The service database also needs store 3; the service answer in the hold test is expected
        // under this store id.
        StandIns.sql("service", "INSERT INTO store (store_id) VALUES (3)");
    }

    // ---- helpers ----

    static MenuActivity menu() throws Exception {
        StandIns.prefs().edit().putString("logIn", "out").commit(); // a second login in a test is typed in, not automatic
        // Drains intents left over from an earlier session, so StandIns.next below picks up the
        // menu this login starts and not an older one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the previous session started
        }
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUser)).setText("1001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("clave");
        StandIns.click(login.getWindow().getDecorView(), R.id.btLogIn);
        return StandIns.next(login, MenuActivity.class);
    }

    /** login → menu → Cotizaciones → the first customer the search lists (null: cash sale), as the app opens a quote. */
    static QuoteActivity openQuote(String search) throws Exception {
        MenuActivity menu = menu();
        StandIns.click(menu.getWindow().getDecorView(), R.id.btMQuotes);
        CustomerActivity ca = StandIns.next(menu, CustomerActivity.class);
        Activity from = ca;
        // A null search uses the cash-sale button, which leads straight to the quote. Otherwise
        // the search must match at least one customer, because row 0 of the result list is tapped.
        if (search == null) {
            StandIns.click(ca.getWindow().getDecorView(), R.id.btCusContado);
        } else {
            ((EditText) ca.findViewById(R.id.etCusSearch)).setText(search);
            StandIns.click(ca.getWindow().getDecorView(), R.id.btCusSearch);
            CuslistActivity list = StandIns.next(ca, CuslistActivity.class);
            ListView lv = list.findViewById(R.id.lvCustomers);
            // performItemClick with the row's own view at position 0 stands for tapping the first
            // search result.
            lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
            from = list;
        }
        QuoteActivity qa = StandIns.next(from, QuoteActivity.class);
        // pLevel and sStoreID are filled by the quote screen's background loading; saving before
        // both are non-null would run without a price level or store.
        StandIns.waitFor(() -> QuoteActivity.pLevel != null && QuoteActivity.sStoreID != null);
        settle();
        return qa;
    }

    /** login → menu → Historial → the document in the given row → Aceptar. */
    static QuoteActivity openDocument(int row) throws Exception {
        MenuActivity menu = menu();
        StandIns.click(menu.getWindow().getDecorView(), R.id.btMHist);
        HistoryActivity ha = StandIns.next(menu, HistoryActivity.class);
        ListView lv = ha.findViewById(R.id.lvHis);
        // The history list is filled in the background, so the helper waits until it holds more
        // than row entries before tapping that row.
        StandIns.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        // Tapping a history row opens a confirmation dialog; btYes (Aceptar) opens the document in
        // the quote screen.
        tap(dialogWith(R.id.btYes), R.id.btYes);
        QuoteActivity qa = StandIns.next(ha, QuoteActivity.class);
        // The "Guardar cambios" label shows that the stored document has been loaded for editing
        // rather than started as a new one.
        StandIns.waitFor(() -> text(qa, R.id.btSave).startsWith("Guardar cambios") && QuoteActivity.sStoreID != null);
        settle();
        return qa;
    }

    /** Waits until none of the app's background threads is left running. */
    static void settle() throws Exception {
        // Only threads whose class lies in the app's package count here, so work running on a
        // plain java.lang.Thread is not waited for.
        StandIns.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && t.getClass().getName().startsWith("com.selvaza.")));
        // After the threads end, the main looper is idled so the UI updates they posted are
        // applied before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Agregar, then the result ProdsearchActivity sets for a chosen item. */
    static void addLine(QuoteActivity qa, String code, String desc, String price, String cant, String tax,
                        String dispo, int category) throws Exception {
        // Agregar starts ProdsearchActivity for a result. The test never runs that screen; it
        // answers with the extras a picked item would return.
        StandIns.click(qa.getWindow().getDecorView(), R.id.btAdd);
        ShadowActivity.IntentForResult search = shadowOf(qa).getNextStartedActivityForResult();
        assertEquals(ProdsearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // Price travels as a two-decimal string, tax as "1" or "0", and dispo as the available
        // stock. The category is an int; 40 is the service category in the hold test.
        Intent data = new Intent().putExtra("pCode", code).putExtra("pDescrip", desc).putExtra("pPrecio", price)
                .putExtra("pTaxable", tax).putExtra("pCant", cant).putExtra("pComment", "").putExtra("pDispo", dispo)
                .putExtra("pType", "0").putExtra("pEmpPrice", "0.00").putExtra("pCategoryID", category);
        // Delivers the result to the quote screen's onActivityResult, matched to the request it
        // started, with result code 1.
        shadowOf(qa).receiveResult(search.intent, 1, data);
        // The newest dialog at this point is the wait shown while the line is loaded, and the next
        // step starts only once it has closed.
        Dialog wait = ShadowDialog.getLatestDialog();
        StandIns.waitFor(() -> !wait.isShowing());
        settle();
    }

    /**
     * Dialogs opened from background threads appear later, so this waits until the newest dialog
     * is showing and contains the given view, then returns it.
     */
    static Dialog dialogWith(int id) throws Exception {
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The question is matched on its exact text, so an earlier question dialog that is still the
     * latest but asks something else is not taken.
     */
    static Dialog question(String text) throws Exception {
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvQuest) != null
                && text.equals(text(ShadowDialog.getLatestDialog(), R.id.tvQuest)));
        return ShadowDialog.getLatestDialog();
    }

    static void tap(Dialog d, int id) {
        StandIns.click(d.getWindow().getDecorView(), id);
    }

    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** btSave → "Save Order" → the delivery question, answered with btNo or btYes. */
    static void saveOrder(QuoteActivity qa, int answer) throws Exception {
        // Clicking btSave on a new document opens the choice dialog; "Save Order" then leads to
        // the delivery-instructions question.
        StandIns.click(qa.getWindow().getDecorView(), R.id.btSave);
        tap(dialogWith(R.id.btQSaveOrder), R.id.btQSaveOrder);
        tap(question("¿Desea ingresar las intrucciones de entrega?"), answer);
    }

    static void assertPdfHas(String... parts) throws Exception {
        assertPage(1, parts);
    }

    static void assertPage(int page, String... parts) throws Exception {
        // The page text is extracted before the reader closes. Each part must occur somewhere in
        // that text, and a failure message shows the whole page.
        PdfReader reader = new PdfReader(pdf().getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, page);
        reader.close();
        for (String s : parts) {
            assertTrue(s + " in " + text, text.contains(s));
        }
    }

    static List<List<String>> rows(String query) throws Exception {
        return StandIns.rows(StandIns.STORE_DB, query);
    }

    static List<List<String>> table(String... rows) {
        // The limit of -1 keeps trailing empty cells, so "a|" gives two cells. Rows are compared
        // as lists of strings, in the shape StandIns.rows returns.
        return Arrays.stream(rows).map(r -> Arrays.asList(r.split("\\|", -1))).toList();
    }

    /** QuoteActivity finishes after starting the menu, and the menu (the one the app keeps) is handed the PDF: that intent. */
    static Intent handedFromMenu(QuoteActivity qa) throws Exception {
        // Once the quote screen is finishing it has started two activities, in no fixed order. The
        // one aimed at MenuActivity is asserted and the other intent is returned; a chooser or
        // mail intent has no component, hence the null check.
        StandIns.waitFor(qa::isFinishing);
        Intent a = shadowOf(qa).getNextStartedActivity(), b = shadowOf(qa).getNextStartedActivity();
        boolean aIsMenu = a.getComponent() != null && a.getComponent().getClassName().equals(MenuActivity.class.getName());
        Intent menu = aIsMenu ? a : b;
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        return aIsMenu ? b : a;
    }

    // ---- jobs ----

    @Test
    public void saveAsQuoteWritesOrderLinesAndPdfThenShares() throws Exception {
        QuoteActivity qa = openQuote("Juan");
        // On an empty new quote, saving and changing the document type are both refused with a
        // toast, and no dialog opens.
        StandIns.click(qa.getWindow().getDecorView(), R.id.btSave);
        assertEquals("Debe agregar al menos 1 producto", ShadowToast.getTextOfLatestToast());
        StandIns.click(qa.getWindow().getDecorView(), R.id.btDocType);
        assertEquals("No aplica si es un documento nuevo", ShadowToast.getTextOfLatestToast());

        // Two Taladro at 250.00 (taxable) and four Brocas at 12.50 make 500 + 50 = 550. Tax is 35
        // on the taxable 500 (7 %), so the total shows 585.00.
        addLine(qa, "100", "Taladro", "250.00", "2", "1", "5", 0);
        addLine(qa, "200", "Brocas", "12.50", "4", "0", "10", 0);
        assertEquals("B/. 585.00", text(qa, R.id.tvTotal));
        StandIns.click(qa.getWindow().getDecorView(), R.id.btSave);
        // The final dialog's comment field becomes the Order's Comment column.
        Dialog fin = dialogWith(R.id.btQSaveOrder);
        assertEquals("¿Qué desea hacer con la orden?", text(fin, R.id.tvQQuest));
        type(fin, R.id.etQComment, "Llamar antes");
        tap(fin, R.id.btQSaveOrder);
        // Answering btNo skips the ship-to dialog, so ShipToID stays 0 and the share dialog
        // follows.
        tap(question("¿Desea ingresar las intrucciones de entrega?"), R.id.btNo);
        Dialog share = dialogWith(R.id.ivShare);
        settle();

        // instalments (ChannelType) 24 on a new quote; Taladro's sale runs on, so its price source is 5, and Brocas' after it 1
        assertEquals(table("3|1|0|3|0|24|35.0000|585.0000|Llamar antes"),
                rows("SELECT StoreID, CustomerID, ShipToID, Type, Closed, ChannelType, Tax, Total, Comment FROM [Order]"));
        // Cost 150 and FullPrice 260 come from the Item row, while Price is the 250.00 sent back
        // by the search result. Taxable follows the tax extra.
        assertEquals(table("1|3|1|7|5|1|2.0|150.0000|260.0000|250.0000|Taladro", "1|3|2|7|1|0|4.0|5.0000|12.5000|12.5000|Brocas"),
                rows("SELECT OrderID, StoreID, ItemID, SalesRepID, PriceSource, Taxable, QuantityOnOrder, Cost, FullPrice,"
                        + " Price, Description FROM OrderEntry ORDER BY ID"));
        // The page holds the quote number, customer, store and rep headers (store and rep in
        // capitals), one row per line with its amount, and the subtotal, tax and total.
        assertPdfHas("COTIZACIÓN No.: 1", "No. CUENTA: 8-123-456", "CLIENTE: Juan Pérez", "TELÉFONO: 6000-1111",
                "SUCURSAL: RODELAG CENTRO", "TELÉFONO SUCURSAL.: 200-0000", "VENDEDOR: ANA PÉREZ",
                "200 Brocas 4 12.50 50.00", "100 Taladro 2 250.00 500.00", "B/. 550.00", "B/. 35.00", "B/. 585.00");
        PdfReader reader = new PdfReader(pdf().getPath());
        // Page 1 must reference exactly one image XObject.
        PdfDictionary images = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        assertEquals(1, images.size()); // the logo
        reader.close();

        tap(share, R.id.ivShare);
        // Share goes through the menu: the chooser wraps an ACTION_SEND intent carrying the PDF as
        // a file Uri.
        Intent chooser = handedFromMenu(qa);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.fromFile(pdf()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveFailureOffersARetryThatSavesTheQuote() throws Exception {
        QuoteActivity qa = openQuote("Rosa");
        addLine(qa, "200", "Brocas", "11.00", "2", "0", "10", 0);
        // Without the Configuration table the save stops at "Error 1" before any Order row is
        // written, as the zero-row check shows.
        StandIns.sql(StandIns.STORE_DB, "ALTER TABLE Configuration RENAME TO Configuration_off");
        // The retry dialog is kept outside the try, so it can still be tapped after the table is
        // restored.
        Dialog retry;
        try {
            saveOrder(qa, R.id.btNo);
            retry = error("Error 1: ");
            assertEquals(Arrays.asList("Reintentar", "Cancelar"), Arrays.asList(text(retry, R.id.btYes), text(retry, R.id.btNo)));
            assertEquals(0, rows("SELECT ID FROM [Order]").size());
        } finally {
            // The table is renamed back even if an assertion above fails, so the retry and the
            // later tests see the normal schema.
            StandIns.sql(StandIns.STORE_DB, "ALTER TABLE Configuration_off RENAME TO Configuration");
        }
        tap(retry, R.id.btYes);
        dialogWith(R.id.ivShare);
        settle();
        // Retrying writes the order: two Brocas at 11.00, not taxable, give 22.00. Price level 1
        // gives price source 12.
        assertEquals(table("3|2|22.0000"), rows("SELECT StoreID, CustomerID, Total FROM [Order]"));
        assertEquals(table("2|12|2.0"), rows("SELECT ItemID, PriceSource, QuantityOnOrder FROM OrderEntry"));
    }

    @Test
    public void shipToDialogTakesATypedOrSavedAddressThenMailsOrPrints() throws Exception {
        // A saved address for customer 1 exists before the quote, so the ship-to dialog lists it.
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO ShipTo (CustomerID, Name, Address, City) VALUES (1, 'Casa', 'Vía Porras 5', 'Panamá')");
        QuoteActivity qa = openQuote("Juan");
        addLine(qa, "200", "Brocas", "12.50", "2", "0", "10", 0);
        // Answering btYes to the delivery question opens the ship-to dialog instead of going
        // straight to the share dialog.
        saveOrder(qa, R.id.btYes);
        Dialog ship = dialogWith(R.id.btShipTo);
        ListView saved = ship.findViewById(R.id.lvShips);
        StandIns.waitFor(() -> saved.getAdapter() != null);
        assertEquals("Vía Porras 5", ((TextView) saved.getAdapter().getView(0, null, saved).findViewById(R.id.tvSDir1)).getText().toString());
        // With name and address empty, both fields get "Obligatorio" and nothing is saved.
        tap(ship, R.id.btShipTo);
        assertEquals("Obligatorio", ((EditText) ship.findViewById(R.id.etSNombre)).getError().toString());
        assertEquals("Obligatorio", ((EditText) ship.findViewById(R.id.etSDir1)).getError().toString());
        type(ship, R.id.etSNombre, "Oficina");
        type(ship, R.id.etSDir1, "Torre 3 piso 2");
        type(ship, R.id.etSCity, "Panamá");
        // The typed address becomes ShipTo row 2 and the order points to it. The PDF lists name,
        // address and city under "ENVIAR A:".
        tap(ship, R.id.btShipTo);
        Dialog share = dialogWith(R.id.ivMail);
        settle();
        assertEquals(table("1|Casa|Vía Porras 5", "1|Oficina|Torre 3 piso 2"), rows("SELECT CustomerID, Name, Address FROM ShipTo ORDER BY ID"));
        assertEquals(table("2"), rows("SELECT ShipToID FROM [Order]"));
        assertPdfHas("ENVIAR A:", " - Oficina", " - Torre 3 piso 2", " - Panamá");
        // the customer has an e-mail: the mail goes to it with the PDF
        tap(share, R.id.ivMail);
        // The mail intent is addressed to the customer's stored e-mail and carries the same PDF
        // Uri.
        Intent mail = handedFromMenu(qa);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("juan@correo.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(Uri.fromFile(pdf()), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        // a saved address picked from the list (newest first) is used as it is stored, also after a typed one failed
        qa = openQuote("Juan");
        addLine(qa, "200", "Brocas", "12.50", "1", "0", "10", 0);
        saveOrder(qa, R.id.btYes);
        ship = dialogWith(R.id.btShipTo);
        type(ship, R.id.etSNombre, "Bodega");
        type(ship, R.id.etSDir1, "Galera 4");
        // With Configuration renamed, saving with the typed address fails. Cancelling the error
        // with btNo leaves the ship-to dialog open, and no ShipTo row is added for the typed
        // address.
        StandIns.sql(StandIns.STORE_DB, "ALTER TABLE Configuration RENAME TO Configuration_off");
        try {
            tap(ship, R.id.btShipTo);
            tap(error("Error 1: "), R.id.btNo);
        } finally {
            StandIns.sql(StandIns.STORE_DB, "ALTER TABLE Configuration_off RENAME TO Configuration");
        }
        ListView list = ship.findViewById(R.id.lvShips);
        StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The list is newest first, so position 1 is the older saved address (ShipTo 1). The
        // second order gets ShipToID 1, and the ShipTo count stays at two.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        share = dialogWith(R.id.ivPrint);
        settle();
        assertEquals(table("2", "1"), rows("SELECT ShipToID FROM [Order] ORDER BY ID"));
        assertEquals(2, rows("SELECT ID FROM ShipTo").size());
        assertPdfHas("ENVIAR A:", " - Casa", " - Vía Porras 5");
        // Printing stores the PDF path in MenuActivity.mFileName and finishes the quote screen.
        tap(share, R.id.ivPrint);
        StandIns.waitFor(qa::isFinishing);
        assertEquals(pdf().getPath(), MenuActivity.mFileName);
    }

    @Test
    public void optionsAddressIsChosenAheadThenSavedAndServerPrinted() throws Exception {
        // Two printers are listed in insert order, so position 1 below is the second one.
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO Printers (nombre) VALUES ('Caja 1'), ('Bodega')");
        QuoteActivity qa = openQuote("Juan");
        // no saved address: the new-address form
        StandIns.click(qa.getWindow().getDecorView(), R.id.btHis);
        tap(dialogWith(R.id.btODireccion), R.id.btODireccion);
        Dialog form = dialogWith(R.id.btONReg);
        tap(form, R.id.btONReg);
        assertEquals("Obligatorio", ((EditText) form.findViewById(R.id.etONName)).getError().toString());
        // a send the server fails leaves the form open, and the next one sends what is typed then
        type(form, R.id.etONName, "Ofi");
        type(form, R.id.etONDir1, "Torre 3");
        // Without the ShipTo table the register fails and the form stays open. The next tap sends
        // the retyped values, which end up as the only row, ID 1.
        StandIns.sql(StandIns.STORE_DB, "ALTER TABLE ShipTo RENAME TO ShipTo_off");
        try {
            tap(form, R.id.btONReg);
            settle();
            assertTrue(form.isShowing());
        } finally {
            StandIns.sql(StandIns.STORE_DB, "ALTER TABLE ShipTo_off RENAME TO ShipTo");
        }
        type(form, R.id.etONName, "Oficina");
        type(form, R.id.etONDir1, "Torre 3 piso 2");
        tap(form, R.id.btONReg);
        StandIns.waitFor(() -> !form.isShowing());
        assertEquals("Torre 3 piso 2", text(qa, R.id.tvCDirr));
        // The chosen address is shown on the quote screen with a yellow background.
        assertEquals(Color.YELLOW, ((ColorDrawable) qa.findViewById(R.id.tvCDirr).getBackground()).getColor());
        assertEquals(table("1|1|Oficina|Torre 3 piso 2"), rows("SELECT ID, CustomerID, Name, Address FROM ShipTo"));

        // saved addresses (newest first): one is picked
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO ShipTo (CustomerID, Name, Address) VALUES (1, 'Casa', 'Vía Porras 5')");
        StandIns.click(qa.getWindow().getDecorView(), R.id.btHis);
        tap(dialogWith(R.id.btODireccion), R.id.btODireccion);
        ListView saved = dialogWith(R.id.lvAddress).findViewById(R.id.lvAddress);
        assertEquals(2, saved.getAdapter().getCount());
        // The newest-first list puts the address inserted just above, ID 2, at position 0.
        saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
        assertEquals("Vía Porras 5", text(qa, R.id.tvCDirr));

        // the address is set, so saving asks nothing
        addLine(qa, "200", "Brocas", "12.50", "1", "0", "10", 0);
        StandIns.click(qa.getWindow().getDecorView(), R.id.btSave);
        tap(dialogWith(R.id.btQSaveOrder), R.id.btQSaveOrder);
        // The address was chosen in advance, so btQSaveOrder goes straight to the share dialog and
        // the order gets ShipToID 2.
        Dialog share = dialogWith(R.id.ivPrintServer);
        settle();
        assertEquals(table("2"), rows("SELECT ShipToID FROM [Order]"));
        assertPdfHas(" - Casa", " - Vía Porras 5");

        tap(share, R.id.ivPrintServer);
        ListView printers = dialogWith(R.id.lvPrinters).findViewById(R.id.lvPrinters);
        assertEquals(2, printers.getAdapter().getCount());
        // Picking a printer asks for confirmation, with the printer name as the question text.
        printers.performItemClick(printers.getAdapter().getView(1, null, printers), 1, 1);
        Dialog confirm = question("Bodega");
        tap(confirm, R.id.btYes);
        settle();
        // The print job records order 1, the rep's name in capitals, state 1 and the chosen
        // printer, and the quote screen finishes.
        assertEquals(table("1|ANA PÉREZ|1|Bodega|RODELAG"), rows("SELECT orderid, salesrepid, estado, printername, empresa FROM PrintJobs"));
        assertTrue(qa.isFinishing());
    }

    @Test
    public void holdWithServiceAsksContactSendsAnswersAndWritesHold() throws Exception {
        // Registering category 40 as a service makes a line of that category count as a service,
        // which sets QuoteActivity.hasService above zero.
        StandIns.sql("service", "INSERT INTO service_category (category_id, name) VALUES (40, 'Instalación')");
        QuoteActivity qa = openQuote("Juan");
        addLine(qa, "300", "Sierra", "180.00", "1", "1", "3", 40);
        StandIns.waitFor(() -> QuoteActivity.hasService > 0);
        StandIns.click(qa.getWindow().getDecorView(), R.id.btSave);
        tap(dialogWith(R.id.btQSaveTrans), R.id.btQSaveTrans);
        Dialog form = dialogWith(R.id.btSend);
        // The contact form is prefilled with the customer's name, phone and e-mail.
        assertEquals(Arrays.asList("Juan Pérez", "6000-1111", "juan@correo.com"),
                Arrays.asList(text(form, R.id.etNombre), text(form, R.id.etTelefono), text(form, R.id.etCorreo)));
        // With no contact preference picked, the e-mail field shows "Escoja al menos 1" and
        // nothing is sent.
        tap(form, R.id.btSend);
        assertEquals("Escoja al menos 1", ((EditText) form.findViewById(R.id.etCorreo)).getError().toString());
        // An e-mail without a domain is refused with a toast once e-mail is the chosen preference.
        type(form, R.id.etCorreo, "juan@");
        ((RadioButton) form.findViewById(R.id.rbCorreo)).setChecked(true);
        tap(form, R.id.btSend);
        assertEquals("El correo no es válido", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etCorreo, "juan@correo.com");
        ((RadioButton) form.findViewById(R.id.rbTelefono)).setChecked(true);
        tap(form, R.id.btSend);
        tap(question("¿Desea ingresar las intrucciones de entrega?"), R.id.btNo);
        StandIns.waitFor(qa::isFinishing);
        settle();
        // A hold has no share step: the screen finishes and returns to the menu.
        assertEquals(MenuActivity.class.getName(), shadowOf(qa).getNextStartedActivity().getComponent().getClassName());

        assertEquals(table("3|1001|SI"), StandIns.rows("service", "SELECT store_id, sales_rep_id, response FROM service_answer"));
        assertEquals(table("8-123-456|Juan Pérez|juan@correo.com|6000-1111|Telefono"), StandIns.rows("service",
                "SELECT account_number, custo_name, custo_email, custo_phone, custo_preference FROM customer_contact"));
        assertEquals(table("3|1|7|0|1|0|2|1|24"), rows("SELECT StoreID, CustomerID, SalesRepID, ShipToID, TransactionType,"
                + " PriceLevel, DiscountMethod, Taxable, ChannelType FROM [TransactionHold]"));
        // Besides the Sierra line, the hold gets the zero-priced service item (ItemID 4) as a
        // second entry. Both have quantity purchased and reserved set to 1.
        assertEquals(table("1|3|3|7|1|1|1.0|1.0|180.0000|180.0000|Sierra", "1|3|4|7|1|0|1.0|1.0|0.0000|0.0000|Servicios Setmusa"),
                rows("SELECT TransactionHoldID, StoreID, ItemID, SalesRepID, PriceSource, Taxable, QuantityPurchased,"
                        + " QuantityReserved, Price, FullPrice, Description FROM TransactionHoldEntry ORDER BY ID"));
        // Saving as a hold writes no Order row.
        assertEquals(0, rows("SELECT ID FROM [Order]").size());
    }

    @Test
    public void holdNeedsStockForTaxableLinesAndTakesThePriceLevelSource() throws Exception {
        QuoteActivity qa = openQuote("Rosa");
        // A taxable line with zero available stock blocks the hold with a warning, and nothing is
        // written.
        addLine(qa, "300", "Sierra", "170.00", "1", "1", "0", 0);
        StandIns.click(qa.getWindow().getDecorView(), R.id.btSave);
        tap(dialogWith(R.id.btQSaveTrans), R.id.btQSaveTrans);
        Dialog warning = dialogWith(R.id.tvWDescrip);
        assertEquals("Tiene uno o mas productos sin existencia", text(warning, R.id.tvWDescrip));
        tap(warning, R.id.btWOk);
        settle();
        assertEquals(0, rows("SELECT ID FROM [TransactionHold]").size());

        // a non-taxable line without stock may be held; price level 1 gives price source 12
        ListView lines = qa.findViewById(R.id.lvQuote);
        // Long-pressing the line opens its options, and btEliminar removes it from the quote.
        lines.getOnItemLongClickListener().onItemLongClick(lines, lines.getAdapter().getView(0, null, lines), 0, 0);
        tap(dialogWith(R.id.btEliminar), R.id.btEliminar);
        // A non-taxable line with no stock may be held. The customer's price level 1 yields price
        // source 12 on the entry.
        addLine(qa, "200", "Brocas", "11.00", "3", "0", "0", 0);
        StandIns.click(qa.getWindow().getDecorView(), R.id.btSave);
        tap(dialogWith(R.id.btQSaveTrans), R.id.btQSaveTrans);
        tap(question("¿Desea ingresar las intrucciones de entrega?"), R.id.btNo);
        StandIns.waitFor(qa::isFinishing);
        settle();
        assertEquals(table("2|1"), rows("SELECT CustomerID, PriceLevel FROM [TransactionHold]"));
        assertEquals(table("2|12|3.0|11.0000|Brocas"), rows("SELECT ItemID, PriceSource, QuantityPurchased, Price, Description FROM TransactionHoldEntry"));
    }

    @Test
    public void unwrittenHoldOrLineIsReportedAndNoLineRepeatsAnother() throws Exception {
        // the hold itself can't be written: Error 7, and Reintentar writes it; an inch mark ends a description
        QuoteActivity qa = openQuote("Rosa");
        // The description ends in two apostrophes and must be stored unchanged.
        addLine(qa, "200", "Broca 1/2''", "11.00", "3", "0", "0", 0);
        // With the hold table renamed, saving fails with "Error 7" before the hold is written.
        StandIns.sql(StandIns.STORE_DB, "ALTER TABLE [TransactionHold] RENAME TO TransactionHold_off");
        Dialog retry;
        try {
            saveHold(qa);
            retry = error("Error 7: ");
        } finally {
            StandIns.sql(StandIns.STORE_DB, "ALTER TABLE TransactionHold_off RENAME TO [TransactionHold]");
        }
        // The retry, run after the rename is undone, writes hold 1 with its single line, and the
        // screen finishes.
        tap(retry, R.id.btYes);
        StandIns.waitFor(qa::isFinishing);
        settle();
        assertEquals(table("1|2|3.0|Broca 1/2''"), rows("SELECT TransactionHoldID, ItemID, QuantityPurchased, Description FROM TransactionHoldEntry"));

        // an item taken out of Item once quoted: Error 8, and neither the hold nor the order repeats the line before it
        qa = openQuote("Rosa");
        addLine(qa, "200", "Brocas", "11.00", "1", "0", "0", 0);
        addLine(qa, "300", "Sierra", "170.00", "1", "1", "3", 0);
        // Deleting the Item row after quoting makes saving the second line fail with "Error 8" and
        // the item code.
        StandIns.sql(StandIns.STORE_DB, "DELETE FROM Item WHERE ItemLookupCode = '300'");
        saveHold(qa);
        // btYes on this error closes the wait dialog and leaves the quote screen open. Hold 2
        // keeps only the Brocas line, written once.
        tap(error("Error 8: No existe el artículo 300"), R.id.btYes);
        assertFalse(QuoteActivity.pDialog.isShowing());
        assertFalse(qa.isFinishing());
        assertEquals(table("2|2|Brocas"), rows("SELECT TransactionHoldID, ItemID, Description FROM TransactionHoldEntry WHERE TransactionHoldID = 2"));
        // Saving the same lines as an order fails on the same item. Order 1 gets the Brocas line
        // once, and the wait dialog is closed again.
        saveOrder(qa, R.id.btNo);
        error("Error 8: No existe el artículo 300");
        assertFalse(QuoteActivity.pDialog.isShowing());
        assertEquals(table("1|2|Brocas"), rows("SELECT OrderID, ItemID, Description FROM OrderEntry"));
    }

    static void saveHold(QuoteActivity qa) throws Exception {
        StandIns.click(qa.getWindow().getDecorView(), R.id.btSave);
        tap(dialogWith(R.id.btQSaveTrans), R.id.btQSaveTrans);
        tap(question("¿Desea ingresar las intrucciones de entrega?"), R.id.btNo);
    }

    /** The retry prompt errores shows, once its text starts with the given one. */
    static Dialog error(String start) throws Exception {
        // The retry prompt is found by the start of its question text, then settle lets the
        // background work around it finish.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvQuest) != null
                && text(ShadowDialog.getLatestDialog(), R.id.tvQuest).startsWith(start));
        settle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateOpenedOrderRewritesItThenMailAsksForAnAddress() throws Exception {
        // Order 1 for customer 2 has one taxable Taladro at 240 and ten Brocas at 11: 240 + 110 =
        // 350, with 16.8 tax on the 240, so the total is 366.8.
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO [Order] (StoreID, CustomerID, Type, Tax, Total, Comment, ChannelType) VALUES (3, 2, 3, 16.8, 366.8, 'vieja', 0)",
                "INSERT INTO OrderEntry (OrderID, StoreID, ItemID, SalesRepID, PriceSource, Taxable, QuantityOnOrder, Cost, FullPrice, Price, Description)"
                        + " VALUES (1, 3, 1, 7, 12, 1, 1, 150, 260, 240, 'Taladro')");
        for (int i = 0; i < 10; i++) {
            StandIns.sql(StandIns.STORE_DB, "INSERT INTO OrderEntry (OrderID, StoreID, ItemID, SalesRepID, PriceSource, Taxable, QuantityOnOrder,"
                    + " Cost, FullPrice, Price, Description) VALUES (1, 3, 2, 7, 12, 0, 1, 5, 12.5, 11, 'Brocas')");
        }
        // Row 0 of the history opens this order; btSave then reads "Guardar cambios (Orden: 1)".
        QuoteActivity qa = openDocument(0);
        assertEquals("Guardar cambios (Orden: 1)", text(qa, R.id.btSave));
        assertEquals("Rosa Juanes", text(qa, R.id.tvCNombre));
        // Four more Brocas at 11.00 add 44.00, not taxed, so the total becomes 366.80 + 44 =
        // 410.80 and the tax stays 16.80.
        addLine(qa, "200", "Brocas", "11.00", "4", "0", "10", 0);
        StandIns.click(qa.getWindow().getDecorView(), R.id.btSave);
        // Updating an opened document skips the save-choice dialog and asks only about delivery.
        // The comment is kept and ChannelType is stored as 20.
        tap(question("¿Desea ingresar las intrucciones de entrega?"), R.id.btNo);
        Dialog share = dialogWith(R.id.ivMail);
        settle();
        assertEquals(table("3|2|0|16.8000|410.8000|vieja|20"), rows("SELECT StoreID, CustomerID, ShipToID, Tax, Total, Comment, ChannelType FROM [Order]"));
        List<List<String>> lines = rows("SELECT OrderID, ItemID, SalesRepID, PriceSource, QuantityOnOrder, Price, Description FROM OrderEntry ORDER BY ID");
        // The eleven stored lines are kept as they were, and the new line is appended as the
        // twelfth.
        assertEquals(12, lines.size());
        assertEquals(table("1|1|7|12|1.0|240.0000|Taladro", "1|2|7|12|1.0|11.0000|Brocas"), lines.subList(0, 2));
        assertEquals(table("1|2|7|12|4.0|11.0000|Brocas"), lines.subList(11, 12));
        // twelve lines: the twelfth and the totals go on a second page
        assertPage(1, "COTIZACIÓN No.: 1", "CLIENTE: Rosa Juanes", "100 Taladro 1 240.00 240.00", "Pagina 1 de 2");
        assertPage(2, "200 Brocas 4 11.00 44.00", "B/. 410.80", "Pagina 2 de 2");

        // no e-mail: it is asked for, stored in the store and HQ, and the mail goes to it
        tap(share, R.id.ivMail);
        tap(question("Este cliente no tiene correo, ¿desea actualizarlo?"), R.id.btYes);
        Dialog mail = dialogWith(R.id.btUpdate);
        // Cancelar, then "Guardar cambios" again: the document keeps its lines
        tap(mail, R.id.btCancel);
        StandIns.click(qa.getWindow().getDecorView(), R.id.btSave);
        tap(question("¿Desea ingresar las intrucciones de entrega?"), R.id.btNo);
        share = dialogWith(R.id.ivMail);
        settle();
        assertEquals(12, rows("SELECT ID FROM OrderEntry").size());
        tap(share, R.id.ivMail);
        tap(question("Este cliente no tiene correo, ¿desea actualizarlo?"), R.id.btYes);
        mail = dialogWith(R.id.btUpdate);
        // With an e-mail typed in, btUpdate stores it and sends the mail to it, with the PDF
        // attached.
        type(mail, R.id.etCorreo, "rosa@correo.com");
        tap(mail, R.id.btUpdate);
        Intent sent = handedFromMenu(qa);
        assertEquals("Se actualizo el correo con exito", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("rosa@correo.com"), Arrays.asList(sent.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(Uri.fromFile(pdf()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        for (String db : new String[]{StandIns.STORE_DB, StandIns.HQ1_DB}) {
            assertEquals(table("rosa@correo.com"), StandIns.rows(db, "SELECT EmailAddress FROM Customer WHERE AccountNumber = '9-777-1'"));
        }
    }

    @Test
    public void updateOpenedHoldReplacesLinesAndDocTypeSavesAsNewQuote() throws Exception {
        // Hold 1 with one Sierra line is the document the history lists at row 0.
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO [TransactionHold] (StoreID, CustomerID, SalesRepID, ShipToID, TransactionType, PriceLevel,"
                        + " DiscountMethod, Taxable, ChannelType, HoldComment, Comment) VALUES (3, 1, 7, 0, 1, 0, 2, 1, 0, 'x', 'x')",
                "INSERT INTO TransactionHoldEntry (TransactionHoldID, StoreID, ItemID, SalesRepID, PriceSource, Taxable, QuantityPurchased,"
                        + " QuantityReserved, Price, FullPrice, Description) VALUES (1, 3, 3, 7, 1, 1, 1, 1, 180, 180, 'Sierra')");
        QuoteActivity qa = openDocument(0);
        // An opened hold shows "Trans" and its number on btSave instead of "Orden".
        assertEquals("Guardar cambios (Trans: 1)", text(qa, R.id.btSave));
        addLine(qa, "200", "Brocas", "12.50", "2", "0", "10", 0);
        StandIns.click(qa.getWindow().getDecorView(), R.id.btSave);
        tap(question("¿Desea ingresar las intrucciones de entrega?"), R.id.btNo);
        StandIns.waitFor(qa::isFinishing);
        settle();
        // The update keeps the hold's customer and ShipToID 0, sets ChannelType to 20, and appends
        // the Brocas line after Sierra.
        assertEquals(table("1|0|20"), rows("SELECT CustomerID, ShipToID, ChannelType FROM [TransactionHold]"));
        assertEquals(table("1|3|7|1.0|180.0000|Sierra", "1|2|7|2.0|12.5000|Brocas"),
                rows("SELECT TransactionHoldID, ItemID, SalesRepID, QuantityPurchased, Price, Description FROM TransactionHoldEntry ORDER BY ID"));

        qa = openDocument(0);
        StandIns.click(qa.getWindow().getDecorView(), R.id.btDocType);
        Dialog sure = question("¿Esta seguro de cambiar el tipo de documento?");
        // Answering No closes the question and changes nothing.
        tap(sure, R.id.btNo);
        assertFalse(sure.isShowing());
        StandIns.click(qa.getWindow().getDecorView(), R.id.btDocType);
        tap(question("¿Esta seguro de cambiar el tipo de documento?"), R.id.btYes);
        // Answering Yes turns the opened hold into a new document and opens the save choice
        // without another btSave tap.
        assertEquals("DOCUMENTO NUEVO - GUARDAR", text(qa, R.id.btSave));
        tap(dialogWith(R.id.btQSaveOrder), R.id.btQSaveOrder);
        tap(question("¿Desea ingresar las intrucciones de entrega?"), R.id.btNo);
        dialogWith(R.id.ivShare);
        settle();
        // Saving it as an order creates Order 1 with both of the hold's lines. The hold itself
        // stays in place.
        assertEquals(table("1|1|20"), rows("SELECT ID, CustomerID, ChannelType FROM [Order]"));
        assertEquals(table("1|3|1.0|180.0000|Sierra", "1|2|2.0|12.5000|Brocas"),
                rows("SELECT OrderID, ItemID, QuantityOnOrder, Price, Description FROM OrderEntry ORDER BY ID"));
        assertEquals(1, rows("SELECT ID FROM [TransactionHold]").size());
        assertPdfHas("COTIZACIÓN No.: 1", "300 Sierra 1 180.00 180.00", "200 Brocas 2 12.50 25.00");
    }

    @Test
    public void historyListsPurchasesSearchesAndAddsAnItemAtThePriceLevel() throws Exception {
        // HQ history: transactions 501 and 502 belong to HQID 60 (customer 2) and 503 to HQID 50.
        // Item IDs 1 and 2 map to codes 100 and 200.
        StandIns.sql(StandIns.HQ1_DB, "INSERT INTO Store (ID, Name) VALUES (3, 'Rodelag Centro')",
                "INSERT INTO Item (ID, ItemLookupCode, Description) VALUES (1, '100', 'Taladro'), (2, '200', 'Brocas')",
                "INSERT INTO [Transaction] (TransactionNumber, StoreID, CustomerID, Time) VALUES (501, 3, 60, TIMESTAMP '2024-03-15 10:00:00'),"
                        + " (502, 3, 60, TIMESTAMP '2024-05-02 16:30:00'), (503, 3, 50, TIMESTAMP '2024-05-03 09:00:00')",
                "INSERT INTO TransactionEntry (TransactionNumber, StoreID, ItemID, Quantity, Price) VALUES (501, 3, 1, 2, 240),"
                        + " (502, 3, 2, 4, 11), (503, 3, 2, 1, 12.5)");
        QuoteActivity qa = openQuote("Rosa");
        // a history the server fails closes the wait
        StandIns.sql(StandIns.HQ1_DB, "ALTER TABLE [Transaction] RENAME TO Transaction_off");
        try {
            StandIns.click(qa.getWindow().getDecorView(), R.id.btHis);
            tap(dialogWith(R.id.btOHistorial), R.id.btOHistorial);
            settle();
            assertFalse(QuoteActivity.pDialog.isShowing());
        } finally {
            StandIns.sql(StandIns.HQ1_DB, "ALTER TABLE Transaction_off RENAME TO [Transaction]");
        }
        StandIns.click(qa.getWindow().getDecorView(), R.id.btHis);
        tap(dialogWith(R.id.btOHistorial), R.id.btOHistorial);
        Dialog hist = dialogWith(R.id.lvProds);
        ListView lv = hist.findViewById(R.id.lvProds);
        // Only customer 2's purchases are listed, newest first. Each row shows quantity times
        // price: 4 × 11 = 44.00 and 2 × 240 = 480.00.
        assertEquals(Arrays.asList("200|Fecha: 2024-05-02|Brocas|Cant: 4|Precio: |B/. 44.00|Sucursal: Rodelag Centro|Fact: 502",
                "100|Fecha: 2024-03-15|Taladro|Cant: 2|Precio: |B/. 480.00|Sucursal: Rodelag Centro|Fact: 501"), history(lv));

        EditText search = hist.findViewById(R.id.etProdbusq);
        // The first tap only reveals the search field; a tap with text filters the list, and "tal"
        // leaves one row.
        tap(hist, R.id.btProdSearch);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("tal");
        tap(hist, R.id.btProdSearch);
        StandIns.waitFor(() -> lv.getAdapter().getCount() == 1);
        // A search with no match shows a warning that quotes the criterion.
        search.setText("ZZZ");
        tap(hist, R.id.btProdSearch);
        Dialog none = dialogWith(R.id.tvWDescrip);
        assertEquals("No hay productos bajo este criterio: ZZZ", text(none, R.id.tvWDescrip));
        tap(none, R.id.btWOk);
        // The first clear empties the field, and the second hides it and restores the full list of
        // two rows.
        tap(hist, R.id.ivClear);
        assertEquals("", search.getText().toString());
        tap(hist, R.id.ivClear);
        assertEquals(View.GONE, search.getVisibility());
        StandIns.waitFor(() -> lv.getAdapter().getCount() == 2);

        // PriceA is raised before the long-press, so the added line has to take its price from the
        // store's Item row at price level 1 and not from the history's 240.
        StandIns.sql(StandIns.STORE_DB, "UPDATE Item SET PriceA = 1240 WHERE ItemLookupCode = '100'");
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(1, null, lv), 1, 1);
        Dialog cant = dialogWith(R.id.btPAcept);
        assertEquals("100 - Taladro", text(cant, R.id.tvPDesc));
        // The available quantity shown is the Item's Quantity, 5.
        assertEquals("5", text(cant, R.id.tvPDispo));
        // An empty quantity is refused with a toast. 9 exceeds the 5 available, so a question
        // asks; btNo keeps the quantity dialog open.
        type(cant, R.id.etPCant, "");
        tap(cant, R.id.btPAcept);
        assertEquals("Debe ingresar la cantidad", ShadowToast.getTextOfLatestToast());
        type(cant, R.id.etPCant, "9");
        tap(cant, R.id.btPAcept);
        tap(question("La cantidad ingresada es mayor a la disponible, ¿desea continuar?"), R.id.btNo);
        type(cant, R.id.etPCant, "2");
        tap(cant, R.id.btPAcept);
        StandIns.waitFor(() -> !hist.isShowing() && ((ListView) qa.findViewById(R.id.lvQuote)).getAdapter() != null);
        settle();
        ListView lines = qa.findViewById(R.id.lvQuote);
        View line = lines.getAdapter().getView(0, null, lines);
        // Two at 1,240.00 give 2,480.00. Taladro is taxable, so 7 % adds 173.60 and the total is
        // 2,653.60.
        assertEquals("100|Taladro|1,240.00|2|2,480.00", lineText(line));
        assertEquals("B/. 2,653.60", text(qa, R.id.tvTotal));
        assertFalse(cant.isShowing());
    }

    @Test
    public void backAsksAndSiReturnsToTheMenu() throws Exception {
        // A cash-sale quote: back asks first, btNo keeps the screen, and btYes finishes it and
        // starts the menu.
        QuoteActivity qa = openQuote(null);
        qa.onBackPressed();
        Dialog q = question("Si sale se perderán los datos guardados, ¿está seguro que quiere salir?");
        tap(q, R.id.btNo);
        assertFalse(q.isShowing());
        assertFalse(qa.isFinishing());
        qa.onBackPressed();
        tap(question("Si sale se perderán los datos guardados, ¿está seguro que quiere salir?"), R.id.btYes);
        assertTrue(qa.isFinishing());
        assertEquals(MenuActivity.class.getName(), shadowOf(qa).getNextStartedActivity().getComponent().getClassName());
    }

    static List<String> history(ListView lv) {
        // Builds one string per list row through StandIns.shown, in adapter order.
        String[] out = new String[lv.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = StandIns.shown(lv.getAdapter().getView(i, null, lv));
        }
        return Arrays.asList(out);
    }

    static String lineText(View row) {
        // Joins the code, description, price, quantity and line total views of a quote row with
        // "|", so a row can be compared as one string.
        return Arrays.stream(new int[]{R.id.tvQDCod, R.id.tvQDDescrip, R.id.tvQDPrecio, R.id.tvQDCant, R.id.tvQDTotalL})
                .mapToObj(id -> ((TextView) row.findViewById(id)).getText().toString()).reduce((a, b) -> a + "|" + b).get();
    }
}
