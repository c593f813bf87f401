/*
 * Robolectric tests of the survey dialog opened from the menu's Encuesta button, a ViewFlipper of
 * four pages (rlTv, rlRadio, rlMedio, rlPromo) driven by one button whose label reports the state:
 * "Cancelar" with no choice on the first page, "Escoja una opción" on a later page with no choice,
 * "Siguiente" once a choice is made, and "Enviar encuesta" on the last page. The answers are
 * posted over HTTP after the dialog closes, so the tests poll the service's database with waitFor
 * and count before comparing rows. The last test calls ApiCalls directly against a socket that
 * never answers.
 */
package com.selvaza.rodelagventas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;
import com.selvaza.rodelagventas.helpers.ApiCalls;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    @Before
    public void setUp() throws Exception {
        MenuTest.standIns();
    }

    /** Taps Encuesta and waits for the survey the service's id opens; returns the dialog's view. */
    private static View openSurvey(MenuActivity menu) throws Exception {
        StandIns.click(menu.getWindow().getDecorView(), R.id.btEncuesta);
        // The two conditions are polled together because MenuActivity.mainDialog is a static
        // field: the flipper lookup stays null until the survey layout is in that dialog.
        StandIns.waitFor(() -> MenuActivity.mainDialog.isShowing() && MenuActivity.mainDialog.findViewById(R.id.vSwitch) != null);
        return MenuActivity.mainDialog.getWindow().getDecorView();
    }

    /**
     * Returns the label after the click, so it shows the state the click led to, for example
     * "Escoja una opción" on the page just reached.
     */
    private static String pressSend(View d) {
        StandIns.click(d, R.id.BtSendSur);
        return ((Button) d.findViewById(R.id.BtSendSur)).getText().toString();
    }

    private static int page(View d) {
        // A page is identified by the id of the flipper's current child.
        return ((ViewFlipper) d.findViewById(R.id.vSwitch)).getCurrentView().getId();
    }

    @Test
    public void surveyGoesThroughFourPagesAndSendsEveryAnswer() throws Exception {
        View d = openSurvey(MenuTest.menu());
        // get(0) needs at least one survey row for this store and sales rep; every answer is later
        // checked to carry this id.
        String surveyId = StandIns.rows("service", "SELECT id FROM survey WHERE store = 'Rodelag Centro' AND sales_rep = 'Ana Pérez'").get(0).get(0);

        assertEquals(R.id.rlTv, page(d));
        StandIns.click(d, R.id.btCanal13);
        // A chosen option button stops being clickable.
        assertFalse(d.findViewById(R.id.btCanal13).isClickable());
        assertEquals("Escoja una opción", pressSend(d));
        assertEquals(R.id.rlRadio, page(d));
        ((EditText) d.findViewById(R.id.etRadio)).setText("KW Continente");
        pressSend(d);
        assertEquals(R.id.rlMedio, page(d));
        StandIns.click(d, R.id.btImpreso);
        assertEquals("Siguiente", ((Button) d.findViewById(R.id.BtSendSur)).getText().toString());
        pressSend(d);
        assertEquals(R.id.rlPromo, page(d));
        StandIns.click(d, R.id.btPFace);
        assertEquals("Enviar encuesta", ((Button) d.findViewById(R.id.BtSendSur)).getText().toString());
        StandIns.click(d, R.id.BtSendSur);

        assertFalse(MenuActivity.mainDialog.isShowing());
        assertEquals("Encuesta enviada", ShadowToast.getTextOfLatestToast());
        String q = "SELECT survey_id, store, sales_rep, quest_id, answer FROM survey_answer ORDER BY quest_id";
        // The answers arrive asynchronously, so this polls until all four rows are stored.
        StandIns.waitFor(() -> count(q) == 4);
        List<List<String>> rows = StandIns.rows("service", q);
        // quest_id does not follow page order: the fourth page (promotion, Facebook) is question 3
        // and the third page (medium, Impreso) is question 4.
        String[][] want = {{"1", "Canal 13"}, {"2", "KW Continente"}, {"3", "Facebook"}, {"4", "Impreso"}};
        for (int i = 0; i < 4; i++) {
            assertEquals(Arrays.asList(surveyId, "Rodelag Centro", "Ana Pérez", want[i][0], want[i][1]), rows.get(i));
        }
    }

    @Test
    public void typedAnswersForOtherChannelAndOtherMediumAreSent() throws Exception {
        View d = openSurvey(MenuTest.menu());
        // With Otro, the text typed in etCanalOtro ("Canal 9") is what is stored, not the button's
        // label.
        StandIns.click(d, R.id.btCanalOtro);
        ((EditText) d.findViewById(R.id.etCanalOtro)).setText("Canal 9");
        pressSend(d);
        StandIns.click(d, R.id.btNoRadio);
        pressSend(d);
        StandIns.click(d, R.id.btDigital);
        pressSend(d);
        StandIns.click(d, R.id.btPOtros);
        ((EditText) d.findViewById(R.id.etPromoOtros)).setText("Volante");
        assertEquals("Enviar encuesta", ((Button) d.findViewById(R.id.BtSendSur)).getText().toString());
        StandIns.click(d, R.id.BtSendSur);

        assertEquals("Encuesta enviada", ShadowToast.getTextOfLatestToast());
        String q = "SELECT quest_id, answer FROM survey_answer ORDER BY quest_id";
        StandIns.waitFor(() -> count(q) == 4);
        assertEquals(Arrays.asList(Arrays.asList("1", "Canal 9"), Arrays.asList("2", "No escucha radio"),
                Arrays.asList("3", "Volante"), Arrays.asList("4", "Digital")), StandIns.rows("service", q));
    }

    @Test
    public void pressingOnWithoutChoiceWarnsAndCancelOnFirstPageCloses() throws Exception {
        MenuActivity menu = MenuTest.menu();
        View d = openSurvey(menu);
        // With no choice on the first page the button reads "Cancelar", and pressing it closes the
        // dialog.
        assertEquals("Cancelar", pressSend(d));
        assertFalse(MenuActivity.mainDialog.isShowing());

        d = openSurvey(menu);
        StandIns.click(d, R.id.btCanal2);
        pressSend(d);
        // A second press on the radio page with nothing chosen shows a toast and leaves the
        // flipper on rlRadio.
        assertEquals("Escoja una opción", pressSend(d));
        assertEquals("Debe escojer una opción", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.rlRadio, page(d));
        assertTrue(MenuActivity.mainDialog.isShowing());
        // The count is taken at once, after a first-page answer and before any final send, and
        // finds no rows.
        assertEquals(0, count("SELECT * FROM survey_answer"));
    }

    @Test
    public void answerThatTimesOutReportsTheError() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) { // takes the answer, never replies
            new ApiCalls().setSimpleSurvey("1", "Rodelag Centro", "Ana Pérez", "1", "Canal 13", "127.0.0.1",
                    String.valueOf(silent.getLocalPort()), RuntimeEnvironment.getApplication());
            // The wait stays inside the try so the socket is open the whole time; once it is
            // closed, the connection would be refused instead of timing out.
            StandIns.waitFor(() -> QuoteTest.timeouts() == 1);
        }
    }

    /**
     * Rethrows any failure as an unchecked AssertionError, so the lambdas handed to waitFor can
     * call it without handling checked exceptions.
     */
    private static int count(String q) {
        try {
            return StandIns.rows("service", q).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
