/*
 * Drives the history screen through Robolectric after a real login as salesperson number 1001.
 * setUp seeds one quote (an Order row) and one hold for two customers, logs in, presses the menu's
 * history button and keeps the started HistoryActivity and its list. The list and the search
 * results arrive asynchronously, so each check first waits for the list adapter or a dialog. The
 * search and selection flows show their question and warning in HistoryActivity's static
 * otherDialog and dialog fields, so the tests read those from the class rather than from an
 * activity. Row contents are checked on views inflated fresh from the current adapter.
 */
package com.selvaza.rodelagventas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.selvaza.rodelagventas.adapters.HistoryAdapter;
import com.selvaza.rodelagventas.classes.HistoryClass;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Menu → Historial: the list of quotes and holds, the search, opening a document. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * The activity reached from the menu in setUp; tests that need a freshly loaded list build
     * another one instead.
     */
    HistoryActivity history;
    /**
     * Its document list; the adapter is null until the asynchronous load finishes, and a search
     * with no match leaves it null again.
     */
    ListView lv;

    @Before
    public void setUp() throws Exception {
        // Salespeople 7 and 8 get numbers 1001 and 1002; the tests log in as 1001, and the IDs 7
        // and 8 are what the entry rows below point at.
        StandIns.reset();
        StandIns.salesRep("7", "1001", "Ana Pérez", "clave");
        StandIns.salesRep("8", "1002", "Beto Ruiz", "otra");
        // Customer C200 has an empty last name, and the only ship-to belongs to customer 1, so the
        // order has a ship-to and the hold has none; order and hold each get ID 1.
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO Store (ID, Name, PhoneNumber) VALUES (3, 'Rodelag Centro', '200-0000')",
                "INSERT INTO Configuration (StoreID) VALUES (3)",
                "INSERT INTO Customer (AccountNumber, FirstName, LastName) VALUES ('C100', 'Luis', 'Gómez'), ('C200', 'María', '')",
                "INSERT INTO ShipTo (CustomerID, Name, Address) VALUES (1, 'Casa', 'Calle 5')",
                "INSERT INTO [Order] (StoreID, CustomerID, ShipToID, Type, Total, Time) VALUES (3, 1, 1, 3, 1234.5, '2024-03-01 10:00:00')",
                "INSERT INTO [TransactionHold] (StoreID, CustomerID, TransactionTime) VALUES (3, 2, '2024-03-02 09:00:00')",
                // entries in the order they were added: Beto first, Ana last
                "INSERT INTO OrderEntry (OrderID, SalesRepID) VALUES (1, 8), (1, 7)",
                "INSERT INTO TransactionHoldEntry (TransactionHoldID, SalesRepID) VALUES (1, 7), (1, 8)");
        // Logging in through the login screen yields the menu whose history button opens the
        // screen under test.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUser)).setText("1001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("clave");
        StandIns.click(login.getWindow().getDecorView(), R.id.btLogIn);
        // StandIns.next returns the activity of the given class that the given activity started,
        // so the chain login, menu, history follows the app's own intents.
        MenuActivity menu = StandIns.next(login, MenuActivity.class);
        StandIns.click(menu.getWindow().getDecorView(), R.id.btMHist);
        history = StandIns.next(menu, HistoryActivity.class);
        lv = history.findViewById(R.id.lvHis);
    }

    /**
     * Inflates a new view for position i with nothing to recycle, so each call reflects the
     * adapter's current data.
     */
    private View row(int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Types the text, presses search and checks that the confirmation question quotes it after two
     * spaces; the button then picks what is searched, and in the tests below btYes finds quotes
     * while btNo finds holds.
     */
    private void search(String text, int button) throws Exception {
        ((EditText) history.findViewById(R.id.etHSear)).setText(text);
        StandIns.click(history.getWindow().getDecorView(), R.id.btHSear);
        assertEquals("buscando...:  " + text, text(HistoryActivity.otherDialog.getWindow().getDecorView(), R.id.tvQuest));
        StandIns.click(HistoryActivity.otherDialog.getWindow().getDecorView(), button);
    }

    @Test
    public void listShowsLatestHundredNewestFirst() throws Exception {
        // The list is filled asynchronously; waiting for the adapter keeps the count check from
        // reading an empty list.
        StandIns.waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        // Newest first: the hold is later than the order, so it is row 0 even though both have ID
        // 1.
        View hold = row(0), order = row(1);
        assertEquals("1", text(hold, R.id.tvHisID));
        assertEquals("T", text(hold, R.id.tvHisTipo));
        // The hold's customer has an empty last name, and the name column shows the first name
        // with nothing appended.
        assertEquals("María", text(hold, R.id.tvHisName));
        assertEquals("C200", text(hold, R.id.tvHisAccNumber));
        // Without a ship-to the ship line is "-"; with one it reads "Enviar a: " + name + " - " +
        // address, as the order row shows.
        assertEquals("-", text(hold, R.id.tvHisShip));
        assertEquals("O", text(order, R.id.tvHisTipo));
        assertEquals("Luis Gómez", text(order, R.id.tvHisName));
        // The total 1234.5 is shown with the currency prefix, a thousands separator and two
        // decimals.
        assertEquals("B/. 1,234.50", text(order, R.id.tvHisTotal));
        assertEquals("Enviar a: Casa - Calle 5", text(order, R.id.tvHisShip));
        // The time is rendered as a full date string, so only its month, day and clock part is
        // checked; the same text serves as the failure message.
        assertTrue(text(order, R.id.tvHisTime), text(order, R.id.tvHisTime).contains("Mar 01 10:00:00"));

        // 100 older quotes: only the latest 100 documents are listed
        StandIns.sql(StandIns.STORE_DB, "INSERT INTO [Order] (StoreID, CustomerID, Type, Total, Time) "
                + "SELECT 3, 1, 3, X, DATEADD(DAY, -X, TIMESTAMP '2024-01-01 00:00:00') FROM SYSTEM_RANGE(1, 100)");
        // A new activity loads the list from the database as it now stands.
        HistoryActivity next = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView lv2 = next.findViewById(R.id.lvHis);
        StandIns.waitFor(() -> lv2.getAdapter() != null);
        // 102 documents now exist: the hold, order 1 and orders 2 to 101 made X = 1 to 100 days
        // before one fixed time; only 100 are listed, so the two oldest, X = 99 and X = 100, drop
        // out.
        assertEquals(100, lv2.getAdapter().getCount());
        // The hold is still newest and stays first; row 1 is order 1, and row 2 is order 2 because
        // X = 1 makes it the newest of the inserted quotes.
        assertEquals("T", text(lv2.getAdapter().getView(0, null, lv2), R.id.tvHisTipo));
        assertEquals("2", text(lv2.getAdapter().getView(2, null, lv2), R.id.tvHisID));
    }

    @Test
    public void searchFindsByNumberNameOrAccountAndWarnsOtherwise() throws Exception {
        StandIns.waitFor(() -> lv.getAdapter() != null);
        // "1" with Yes matches order 1 by its number; the hold also has ID 1 but is not returned,
        // so Yes searches quotes.
        search("1", R.id.btYes);
        // The question dialog closes once results arrive; waiting for both keeps the count check
        // from racing the load.
        StandIns.waitFor(() -> lv.getAdapter() != null && !HistoryActivity.otherDialog.isShowing());
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Luis Gómez", text(row(0), R.id.tvHisName));
        // Order 1 has entries by salesperson 8 and then 7, so the last entry added decides the
        // name shown: number 1001's.
        assertEquals("Último vendedor: Ana Pérez", text(row(0), R.id.txtLastSalesRep));

        // A partial first name with No finds the hold of customer C200.
        search("Marí", R.id.btNo);
        StandIns.waitFor(() -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("T", text(row(0), R.id.tvHisTipo));
        // The hold's entries are 7 and then 8, the reverse of the order's, so here the last
        // salesperson is number 1002.
        assertEquals("Último vendedor: Beto Ruiz", text(row(0), R.id.txtLastSalesRep));

        // An account number matches too.
        search("C100", R.id.btYes);
        StandIns.waitFor(() -> lv.getAdapter() != null);
        assertEquals("C100", text(row(0), R.id.tvHisAccNumber));

        // Nothing matches "77": a warning dialog appears and the adapter is cleared to null
        // instead of keeping the previous result.
        search("77", R.id.btYes);
        StandIns.waitFor(() -> HistoryActivity.dialog.isShowing());
        assertEquals("Documento no existe", text(HistoryActivity.dialog.getWindow().getDecorView(), R.id.tvWDescrip));
        assertEquals(null, lv.getAdapter());

        ((EditText) history.findViewById(R.id.etHSear)).setText("");
        // With an empty field the search shows a toast and no question dialog, so nothing further
        // is clicked.
        StandIns.click(history.getWindow().getDecorView(), R.id.btHSear);
        assertEquals("Debe ingresar el numero de documento o la cuenta del cliente", ShadowToast.getTextOfLatestToast());

        // a search the server fails closes its dialog
        StandIns.sql(StandIns.STORE_DB, "ALTER TABLE Customer RENAME TO Customer_off");
        // Renaming Customer makes the server queries fail; the quote search and the hold search
        // must each still close the question dialog, and finally renames the table back whatever
        // the asserts do.
        try {
            search("C100", R.id.btYes);
            StandIns.waitFor(() -> !HistoryActivity.otherDialog.isShowing());
            search("C100", R.id.btNo);
            StandIns.waitFor(() -> !HistoryActivity.otherDialog.isShowing());
        } finally {
            StandIns.sql(StandIns.STORE_DB, "ALTER TABLE Customer_off RENAME TO Customer");
        }
    }

    @Test
    public void tappingADocumentShowsLastSalespersonAndOpensIt() throws Exception {
        StandIns.waitFor(() -> lv.getAdapter() != null);
        // Clicks the order row at position 1; the selection question names document 1 and the
        // salesperson of the order's last entry.
        lv.performItemClick(row(1), 1, 1);
        // Read once from the static field, then waited on until it shows.
        Dialog d = HistoryActivity.otherDialog;
        StandIns.waitFor(d::isShowing);
        assertEquals("Documento seleccionado: 1 - Último vendedor: Ana Pérez", text(d.getWindow().getDecorView(), R.id.tvQuest));
        StandIns.click(d.getWindow().getDecorView(), R.id.btYes);
        // Confirming starts the quote screen with the document's ID and type letter as string
        // extras and finishes the history screen.
        Intent started = shadowOf(history).getNextStartedActivity();
        assertEquals(QuoteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("HistID"));
        assertEquals("O", started.getStringExtra("HistType"));
        assertTrue(history.isFinishing());

        // a hold: its last entry's salesperson
        HistoryActivity again = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView lv2 = again.findViewById(R.id.lvHis);
        StandIns.waitFor(() -> lv2.getAdapter() != null);
        // Row 0 is the hold; its last salesperson differs from the order's, showing the lookup
        // follows each document's own entry table.
        lv2.performItemClick(lv2.getAdapter().getView(0, null, lv2), 0, 0);
        StandIns.waitFor(() -> HistoryActivity.otherDialog.isShowing());
        assertEquals("Documento seleccionado: 1 - Último vendedor: Beto Ruiz",
                text(HistoryActivity.otherDialog.getWindow().getDecorView(), R.id.tvQuest));
    }

    @Test
    public void recycledRowShowsTheEmptyFieldsOfItsEntry() {
        // Row 0 has every field filled; row 1 has the same fields empty.
        HistoryAdapter a = new HistoryAdapter(history, R.layout.history_list, new ArrayList<>(Arrays.asList(
                new HistoryClass("1", "Luis Gómez", "C100", "Fri Mar 01 10:00:00 UTC 2024", "B/. 1,234.50", "O", "-", " "),
                new HistoryClass("", "", "", "", "", "O", "-", " "))));
        // Passing row 0's view as convertView makes the adapter reuse it for row 1.
        View v = a.getView(1, a.getView(0, null, lv), lv);
        // Joined with "|", five empty fields give "||||"; any text left over from row 0 would show
        // between the bars.
        assertEquals("||||", text(v, R.id.tvHisID) + "|" + text(v, R.id.tvHisName) + "|" + text(v, R.id.tvHisAccNumber) + "|"
                + text(v, R.id.tvHisTime) + "|" + text(v, R.id.tvHisTotal));
    }
}
