/*
 * Shows a list of past documents, first through LoginActivity.HistoryList and then through
 * searches by document number or customer account. A search asks in a reused dialog whether to
 * look among quotes and orders ("O") or held transactions ("T"), clears the list and calls the
 * matching LoginActivity method. ListarHistorial turns a Bundle of delimited rows into list items,
 * and tapping a row passes its ID and type to LastSalesRep; showDiag then asks for confirmation
 * and opens the document in QuoteActivity. The static methods reach the live screen through HA,
 * context and the shared items list, so onCreate must have run before they are called.
 */
package com.selvaza.rodelagventas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvaza.rodelagventas.adapters.HistoryAdapter;
import com.selvaza.rodelagventas.classes.HistoryClass;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {
    static ListView mLvHis;
    static Dialog dialog, otherDialog;
    static ArrayList<HistoryClass> items;
    static HistoryAdapter historyAdapter;
    static Context context;
    static EditText mEtHisSear;
    static Button mBtHisSear;
    static TextView mWarning, mTvSearch, mTvId;
    static Button mOK,mBtTrans, mBtOrder;
    static HistoryActivity HA;
    /**
     * Records the last search kind: "O" by default and for quotes or orders, "T" for held
     * transactions.
     */
    static String selec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        context = this;
        HA = this;

        mLvHis = findViewById(R.id.lvHis);
        mBtHisSear = findViewById(R.id.btHSear);
        mEtHisSear = findViewById(R.id.etHSear);

        // Shared list that ListarHistorial appends to and each search clears, so it holds exactly
        // the rows shown.
        items = new ArrayList<>();
        dialog = new Dialog(this);
        otherDialog = new Dialog(this);

        selec = "O";

        LoginActivity.HistoryList();

        mBtHisSear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String valido = mEtHisSear.getText().toString();

                if (! TextUtils.isEmpty(valido)) {
                    otherDialog.setTitle("tipo de documento");
                    otherDialog.setCancelable(true);
                    otherDialog.setContentView(R.layout.quest);

                    mTvSearch = otherDialog.findViewById(R.id.tvQuest);
                    mBtTrans = otherDialog.findViewById(R.id.btNo);
                    mBtOrder = otherDialog.findViewById(R.id.btYes);

                    mTvSearch.setText("buscando...:  " + valido);
                    mBtOrder.setText("Coti/Order");
                    mBtTrans.setText("TransHold");

                    mBtOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selec = "O";
                            // The list is cleared and the adapter removed before searching,
                            // because ListarHistorial only appends and old results would otherwise
                            // mix with new ones.
                            items.clear();
                            mLvHis.setAdapter(null);
                            LoginActivity.HistoryListCustome(valido);
                        }
                    });

                    mBtTrans.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selec = "T";
                            items.clear();
                            mLvHis.setAdapter(null);
                            LoginActivity.TransListCustome(valido);
                        }
                    });

                    otherDialog.show();

                }else
                    Toast.makeText(HistoryActivity.this.getApplicationContext(), "Debe ingresar el numero de documento o la cuenta del cliente", Toast.LENGTH_LONG).show();
            }
        });

        mLvHis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The ID and type are read from the tapped row's own text views, not looked up in
                // items by position.
                mTvId = view.findViewById(R.id.tvHisID);
                TextView mTvTipo = view.findViewById(R.id.tvHisTipo);
                final String id2 = mTvId.getText().toString();
                final String tipo = mTvTipo.getText().toString();

                LoginActivity.LastSalesRep(id2, tipo);

            }
        });

    }

    /**
     * Posts to the UI thread through HA and reuses otherDialog with a fresh layout, showing the
     * document ID with its sales rep before opening it.
     */
    public static void showDiag(final String id, final String tipo, final String saleRep) {

        HA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                otherDialog.setTitle("¿Desea abrir este documento?");
                otherDialog.setCancelable(false);
                otherDialog.setContentView(R.layout.quest);

                Button mBtAceptar = otherDialog.findViewById(R.id.btYes);
                Button mBtCancelar = otherDialog.findViewById(R.id.btNo);
                TextView mTvQuest = otherDialog.findViewById(R.id.tvQuest);

                mTvQuest.setText("Documento seleccionado: " + id + " - " + saleRep);
                mBtAceptar.setText("Aceptar");
                mBtCancelar.setText("Cancelar");

                mBtCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        otherDialog.dismiss();
                    }
                });

                mBtAceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HA, QuoteActivity.class);
                        intent.putExtra("HistID", id);
                        intent.putExtra("HistType", tipo);
                        HA.startActivity(intent);
                        // The history screen is finished, so going back from the quote does not
                        // return to it.
                        HA.finish();
                    }
                });

                otherDialog.show();
            }
        });
    }

    /**
     * historyList is the row count and lastHistory stores the rows under keys "1" to that count.
     * For a count of 2, keys "1" and "2" are read, and the first string of each array is split on
     * "ç" into id, account, name, date, total, type, shipment and sale. A count of 0 shows a
     * warning instead; a negative count does nothing.
     */
    public static void ListarHistorial(Integer historyList, final Bundle lastHistory) {

        if (historyList > 0){

            String st;

            for(Integer i = 1; i < historyList + 1; i++){
                st = String.valueOf(i);

                String[] row = lastHistory.getStringArray(st);
                String[] details = null;
                try {
                    details = row[0].split("ç");
                } catch (Exception e) {

                }

                final String id = details[0];
                final String account = details[1];
                final String name = details[2];
                final String date = details[3];
                final String total = details[4];
                final String tipo = details[5];
                final String shipment = details[6];
                final String sale = details[7];

                // The constructor takes name before account, the reverse of their order in the
                // row.
                HistoryClass hc = new HistoryClass(id,name,account,date,total,tipo,shipment,sale);

                items.add(hc);
            }

            // A new adapter is built on every call over the same shared items list; only attaching
            // it runs on the UI thread.
            historyAdapter = new HistoryAdapter(context, R.layout.history_list, items);

            HA.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLvHis.setAdapter(historyAdapter);

                    hideSoftKeyboard(HA);
                }
            });

        }else if (historyList.equals(0))
                HA.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setContentView(R.layout.warning);
                        dialog.setCancelable(false);

                        mOK = dialog.findViewById(R.id.btWOk);

                        mWarning = dialog.findViewById(R.id.tvWDescrip);

                        mWarning.setText("Documento no existe");


                        mOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                        hideSoftKeyboard(HA);
                    }
                });
    }


    /**
     * The keyboard is hidden through the window token of the focused view, since the input method
     * service needs a window to act on.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Nothing to hide when no view holds the focus
        if (focus != null)
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // otherDialog is dismissed here so its window does not outlive the activity.
        if (otherDialog.isShowing())
            otherDialog.dismiss();

        super.onDestroy();
    }
}
