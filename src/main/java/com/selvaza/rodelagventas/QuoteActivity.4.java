package com.selvaza.rodelagventas;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.selvaza.rodelagventas.adapters.QuoteAdapter;
import com.selvaza.rodelagventas.classes.ProdClass;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.classes.ShipClass;
import com.selvaza.rodelagventas.helpers.ApiCalls;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class QuoteActivity extends AppCompatActivity {

    static ListView mLvProds;
    static TextView  mTvQuest, mTvWDescrip,mTvCNombre, mTvCTel, mTvCEmail, mTvCCuenta;
    static Button mBtYes, mBtNo, mBtSaveOrder, mBtSaveTrans, mBtCancel,mBtOK;
    static EditText mEtQcomment;
    TextView mTvQQuest;
    static ApiCalls apiCalls;
    static ArrayList<QuoteClass> items;
    static QuoteAdapter quoteAdapter;
    Dialog defaultDialog;
    static Dialog contactDialog, editDialog,warningDialog;
    static QuoteActivity QA;

    static Double SubTotal,Itbms;
    static Integer hasService;
    static String servicePort, serviceServer, sSaleID, sSRID, sStoreID, sDirID, forType,SalesRepID;
    static String modo;

    static ProgressDialog pDialog;


    public static void TagAlongReturn(final ArrayList<ProdClass> aProds, final String cant,
                                      final String tagCant,final String itemType) {
        /**
         *
         * Agrega el TagAlongItem recibido a la lista y redibuja el LV
         *
         */

        QA.runOnUiThread(new Runnable() {
            @Override

            public void run() {

                // An empty product list adds nothing and leaves the list view unchanged.
                if (aProds.size() > 0) {

                    // Lines created from tag-along products are marked with mode "n", the same
                    // marker the service line uses.
                    modo = "n";

                    final String
                            codigo = aProds.get(0).getCodigo(),
                            descrip = aProds.get(0).getDescrip(),
                            precio = "0.00",
                            taxable = "0",
                            quantity = aProds.get(0).getQuantity(),
                            comment = "",
                            typ = aProds.get(0).getItemType(),
                            emp = aProds.get(0).getEmpprice();

                    final Integer dispo;
                    warningDialog.setContentView(R.layout.warning);
                    mTvWDescrip = (TextView) warningDialog.findViewById(R.id.tvWDescrip);
                    mBtOK = (Button) warningDialog.findViewById(R.id.btWOk);
                    // dispo is the requested tag-along count: units of the parent item times
                    // tag-along units per parent, e.g. cant "3" and tagCant "2" give 6. Both
                    // strings must parse as integers or Integer.valueOf throws inside the
                    // UI-thread runnable.
                    dispo = Integer.valueOf(cant) * Integer.valueOf(tagCant);
                        // Item type "7" is added without checking stock, so no warning dialog is
                        // shown for it; every other type is compared against the available
                        // quantity below.
                        if (itemType.equals("7")){
                            items.add(new QuoteClass(descrip, codigo, precio, String.valueOf(dispo),
                                    "0.00", taxable, comment, modo, sSaleID, quantity, typ, emp, sSRID));
                            populateLV();
                        } else {
                            // A quantity of exactly "0" means none are available: only the warning
                            // is shown and nothing is added to the list.
                            if (quantity.equals("0")) {
                                mTvWDescrip.setText("No hay TagAlongItems disponible");
                                mBtOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        warningDialog.dismiss();
                                    }
                                });
                                warningDialog.show();
                            } else {
                                // Three outcomes against stock: dispo below or equal to quantity
                                // adds the line directly below; dispo above quantity shows a
                                // warning and adds the line only when the user presses OK.
                                if (dispo >= Integer.valueOf(quantity)) {
                                    // The inner checks mean only the case dispo > quantity reaches
                                    // the warning; equal counts fall through to the direct add.
                                    if (!dispo.equals(Integer.valueOf(quantity))) {
                                        if (dispo > Integer.valueOf(quantity)) {
                                            mTvWDescrip.setText("No hay suficientes TagAlongItems, se agregaran los que hay");
                                            mBtOK.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The line is added with the full requested dispo,
                                                    // not capped at quantity, even though the message
                                                    // says only the available ones will be added.
                                                    items.add(new QuoteClass(descrip, codigo, precio, String.valueOf(dispo),
                                                            "0.00", taxable, comment, modo, sSaleID, quantity, typ, emp, sSRID));
                                                    populateLV();
                                                    warningDialog.dismiss();
                                                }
                                            });
                                            warningDialog.show();
                                        }
                                        // Returning here keeps the direct add below from running
                                        // as well; without it the item would be added twice, once
                                        // now and once on OK.
                                        return;
                                    }
                                }

                                items.add(new QuoteClass(descrip, codigo, precio, String.valueOf(dispo),
                                        "0.00", taxable, comment, modo, sSaleID, quantity, typ, emp, sSRID));

                                populateLV();

                            }
                        }



                }
            }
        });

    }

    @Override

    public void onBackPressed() {
        questBefore();
    }

    /**
     * Totals are rebuilt from scratch on every call, so they always match the current items list.
     */
    private static void populateLV() {

        /**
         * Recalcula el SubTotal y el ITBMS de los items y refresca el LV con el adaptador
         */
        SubTotal =0.00;
        Itbms = 0.00;
        if (items.size() > 0) {

            DecimalFormat mFormat = new DecimalFormat("#,##0.00");

            for (Integer i=0; i < items.size();i++) {
                String itbm = items.get(i).getTaxable();

                String sPrecio = items.get(i).getPrecio();
                // Thousands separators are stripped because prices may be stored already formatted
                // with "#,##0.00"; "1,250.00" becomes "1250.00" before parsing.
                sPrecio = sPrecio.replace(",","");

                // Line amount is quantity times unit price, e.g. cant "2" at "1,250.00" gives
                // 2500.00.
                final Double db = Double.valueOf(items.get(i).getCant()) * Double.valueOf(sPrecio);
                SubTotal += db;
                // Only items flagged taxable "1" add 7% ITBMS; for the 2500.00 line that is
                // 175.00.
                if (itbm.equals("1")) {
                    Itbms += (db * 0.07);

                }
            }

            // A fresh adapter is built on each refresh instead of notifying the old one.
            quoteAdapter = new QuoteAdapter(QA, R.layout.quote_details, items);

            mLvProds.setAdapter(quoteAdapter);

            Totales();
        } else {
            Toast.makeText(QA, "No data", Toast.LENGTH_SHORT).show();
        }
    }

    private void finalizar(final int iCatServ) {
        defaultDialog.setTitle("Finalizando...");
        defaultDialog.setContentView(R.layout.quest_quote);
        defaultDialog.setCancelable(false);

        mTvQQuest = (TextView) defaultDialog.findViewById(R.id.tvQQuest);
        mBtSaveTrans = (Button) defaultDialog.findViewById(R.id.btQSaveTrans);
        mBtSaveOrder = (Button) defaultDialog.findViewById(R.id.btQSaveOrder);
        mBtCancel = (Button) defaultDialog.findViewById(R.id.btQCancel);
        mEtQcomment = (EditText) defaultDialog.findViewById(R.id.etQComment);

        mTvQQuest.setText("¿Qué desea hacer con la orden?");

        mBtSaveTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the order includes a service, contact details are collected first,
                // prefilled from the customer fields, before the transaction is saved; otherwise
                // it is saved directly.
                if (hasService>0) {

                    String sFullName = mTvCNombre.getText().toString(),
                            sPhone = mTvCTel.getText().toString(),
                            sEmail = mTvCEmail.getText().toString(),
                            sAccount = mTvCCuenta.getText().toString();

                    Ask4ContactInfo(sAccount, sFullName, sPhone, sEmail);
                } else {
                    SaveTransHold();
                }

                defaultDialog.dismiss();
            }
        });




        mBtSaveOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forType = "Q";

                // An empty or "0" direction id means there is no delivery address on file, so the
                // user is asked for shipping instructions.
                if (TextUtils.isEmpty(sDirID) || sDirID.equals("0")) {
                    AskShipTo(forType, "C");
                } else {
                    NoAskForShip(forType, "C");
                }
            }
        });
        mBtCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
            }
        });

        defaultDialog.show();
    }

    private void Ask4Service(final String sQuest) {
        editDialog.setContentView(R.layout.quest);
        editDialog.setCancelable(false);

        mBtYes = (Button) editDialog.findViewById(R.id.btYes);
        mBtNo = (Button) editDialog.findViewById(R.id.btNo);

        mTvQuest = (TextView) editDialog.findViewById(R.id.tvQuest);

        mTvQuest.setText(sQuest);

        mBtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sFullName = mTvCNombre.getText().toString(),
                        sPhone = mTvCTel.getText().toString(),
                        sEmail = mTvCEmail.getText().toString(),
                        sAccount = mTvCCuenta.getText().toString();

                Ask4ContactInfo(sAccount, sFullName, sPhone, sEmail);

                editDialog.dismiss();
            }
        });
        mBtNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With a store id the "NO" answer is sent to the server; without one the
                // transaction is saved straight away.
                if (!TextUtils.isEmpty(sStoreID)) {
                    apiCalls.setSalesRepAns(sStoreID, SalesRepID, "NO", QuoteActivity.this, serviceServer, servicePort);
                } else {
                    SaveTransHold();
                }

                editDialog.dismiss();
            }
        });
        editDialog.show();
    }

    private void Ask4ContactInfo(final String Account,final String FullName,final String Phone, final String Email) {

        contactDialog.setContentView(R.layout.contact_form);
        contactDialog.setCancelable(false);

        final EditText mEtNombre = (EditText)contactDialog.findViewById(R.id.etNombre),
                mEtTelefono = (EditText)contactDialog.findViewById(R.id.etTelefono),
                mEtCorreo = (EditText)contactDialog.findViewById(R.id.etCorreo);

        final RadioButton mRbTelefono = (RadioButton)contactDialog.findViewById(R.id.rbTelefono),
                mRbCorreo = (RadioButton)contactDialog.findViewById(R.id.rbCorreo);

        Button mBtSend = (Button)contactDialog.findViewById(R.id.btSend);

        mEtNombre.setText("");
        mEtTelefono.setText("");
        mEtCorreo.setText("");

        if (!TextUtils.isEmpty(FullName)) {

            mEtNombre.setText(FullName);

        }
        if (!TextUtils.isEmpty(Phone)) {

            mEtTelefono.setText(Phone);

        }
        if (!TextUtils.isEmpty(Email)) {

            mEtCorreo.setText(Email);

        }
        // The generic walk-in customer name is not used to prefill the contact form, so all three
        // fields are cleared.
        if (FullName.equals("Cliente Contado")) {
            mEtNombre.setText("");
            mEtTelefono.setText("");
            mEtCorreo.setText("");
        }


        mBtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer iErr = 0;

                String sFullName = mEtNombre.getText().toString();

                // Validation keeps checking every field after the first failure so all errors show
                // at once; iErr decides at the end.
                if (TextUtils.isEmpty(sFullName)) {
                    iErr = 1;
                    mEtNombre.setError("Obligaorio");
                } else {
                    mEtNombre.setError(null);
                }

                String sPhone = mEtTelefono.getText().toString();
                String sEmail = mEtCorreo.getText().toString();

                if (TextUtils.isEmpty(sPhone) && TextUtils.isEmpty(sEmail)) {
                    iErr = 1;
                    mEtTelefono.setError("Debe proporcional al menos 1 telegono o un correo");
                    mEtCorreo.setError("Debe proporcional al menos 1 telegono o un correo");
                } else {
                    mEtTelefono.setError(null);
                    mEtCorreo.setError(null);
                }


                String sPreference = "";

                if ((mRbTelefono.isChecked() == false) && (mRbCorreo.isChecked() == false)) {

                    mEtTelefono.setError("Escoja al menos 1");
                    mEtCorreo.setError("Escoja al menos 1");
                    iErr = 1;
                } else if (mRbTelefono.isChecked() == true) {

                    // A phone preference needs more than 6 characters; no other format check is
                    // made.
                    if (sPhone.length() > 6) {
                        mEtTelefono.setError(null);
                        mEtCorreo.setError(null);
                        sPreference = "Telefono";
                    } else {
                        Toast.makeText(QA, "El número de teléfono no es válido", Toast.LENGTH_SHORT).show();
                        iErr = 1;
                        mEtTelefono.setError("numero no valido");
                    }
                } else if (mRbCorreo.isChecked() == true) {
                    if (isValidEmail(sEmail)) {
                        Log.e("Correo", "Valido");
                        mEtCorreo.setError(null);
                    } else {
                        Log.e("Correo", "No valido");
                        Toast.makeText(QA, "El correo no es válido", Toast.LENGTH_SHORT).show();
                        mEtCorreo.setError("Correo no valido");
                        iErr = 1;
                    }
                    // A selected email preference is recorded even when the address fails
                    // validation; iErr still blocks the send.
                    mEtTelefono.setError(null);
                    sPreference = "Correo";
                }

                if (iErr == 1) {
                    return;
                }

                // A service line with price 0.00 and item type "7" is added before the "SI" answer
                // and customer info are sent. Pressing Send again after an error in the calls
                // below adds a second line.
                if (!TextUtils.isEmpty(sStoreID)) {

                    final String
                            descrip = "Servicios Setmusa", codigo = "9998000000007",
                            precio = "0.00", cant = "1", total = "0.00",
                            taxable = "0", comment = "",
                            type = "n", srid = sSaleID, dispo = "0",
                            itemType = "7", empPrice = "0.00", sSRID = QuoteActivity.sSRID;

                    items.add(new QuoteClass(descrip, codigo, precio, cant,
                            total, taxable, comment, type, srid, dispo, itemType, empPrice,QuoteActivity.sSRID));
                    apiCalls.setSalesRepAns(sStoreID, SalesRepID, "SI", QuoteActivity.this, serviceServer, servicePort);

                    try {
                        apiCalls.setCustoInfo(Account, sFullName, sEmail, sPhone, sPreference, QuoteActivity.this, serviceServer, servicePort);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    SaveTransHold();
                }
            }
        });

        contactDialog.show();
    }

    public static final Boolean isValidEmail(CharSequence target) {
        // Null is rejected here because the platform email pattern matcher cannot take a null
        // input.
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void SaveNoResponse(final String StoreID, final String SalesRepID) {
        SaveTransHold();
    }

    private void SaveYesResponse(final String StoreID, final String SalesRepID, final String FullName,
                                 final String Phone, final String Email, final String Preference) {
        Toast.makeText(QA,"Datos enviados",Toast.LENGTH_SHORT).show();
        if (contactDialog.isShowing()) {
            contactDialog.dismiss();
        }
        SaveTransHold();
    }

    /**
     * Saving as a transaction is blocked when any taxable item that is not type "7" has a dispo of
     * 0.
     */
    public static void SaveTransHold() {

        forType = "T";
        Integer procede=0;

        // A non-numeric dispo or item type throws; the exception is caught and procede keeps the
        // count reached so far, so the save can still go ahead.
        try {
            if (items.size() > 0) {
                for (Integer i=0; i < items.size(); i++) {
                    Log.e("Taxable", items.get(i).getTaxable());
                    Log.e("Dispo", items.get(i).getDispo());
                    if (items.get(i).getTaxable().equals("1") && Integer.valueOf(items.get(i).getDispo()).equals(0) && !Integer.valueOf(items.get(i).getItemType()).equals(7)) {
                        procede+=1;
                    }
                }
            }
            Log.e("Procede", String.valueOf(procede));
        }catch (Exception e){
            e.printStackTrace();

        }

        if (procede.equals(0)) {
            if (TextUtils.isEmpty(sDirID) || sDirID.equals("0")) {
                AskShipTo(forType, "C");
            } else {
                NoAskForShip(forType, "C");
            }
        }else if (procede>0) {
            warningDialog.setTitle("Operación no permitida");
            warningDialog.setContentView(R.layout.warning);
            warningDialog.setCancelable(false);
            mTvWDescrip = (TextView) warningDialog.findViewById(R.id.tvWDescrip);
            mBtOK = (Button) warningDialog.findViewById(R.id.btWOk);

                mTvWDescrip.setText("Tiene uno o mas productos sin existencia");
                mBtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        warningDialog.dismiss();
                    }
                });
                warningDialog.show();

        }
    }

    /**
     * Both branches create the order with an empty ship-to list. Only quotes and orders ("Q"/"O")
     * show the progress dialog, so the code that finishes saving has to dismiss it.
     */
    private static void NoAskForShip(final String type, final String act) {

        final ArrayList<ShipClass> empty = new ArrayList<ShipClass>();


        if (type.equals("O") || type.equals("Q")) {

            pDialog.setTitle("Generando cotización...");
            pDialog.setMessage("Espere unos segundos mientras se genera la cotización");
            pDialog.setCancelable(false);
            pDialog.show();

            // act "C" creates a new order and "A" updates an existing one; any other value does
            // nothing.
            if (act.equals("C")) {
                GuardarOrden("N", empty);
            } else if (act.equals("A")) {
                Actualizar("N", empty);
            }


        } else if (type.equals("T")) {

            if (act.equals("C")) {
                GuardarOrden("N", empty);
            } else if (act.equals("A")) {
                Actualizar("N", empty);
            }
        }
    }

    /**
     * This reuses the shared contactDialog and replaces its layout, so whatever that dialog was
     * showing before is gone.
     */
    private static void AskShipTo(final String type,final String act) {

        contactDialog.setTitle("");
        contactDialog.setContentView(R.layout.quest);
        contactDialog.setCancelable(false);

        mTvQuest = (TextView)contactDialog.findViewById(R.id.tvQuest);
        mBtYes = (Button)contactDialog.findViewById(R.id.btYes);
        mBtNo = (Button)contactDialog.findViewById(R.id.btNo);

        mTvQuest.setText("¿Desea ingresar las intrucciones de entrega?");

        mBtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<ShipClass> empty = new ArrayList<ShipClass>();

                // The "No" branch mirrors NoAskForShip so the result is the same whether or not
                // the user was asked.
                if (type.equals("O") || type.equals("Q")) {

                    pDialog.setTitle("Generando cotización...");
                    pDialog.setMessage("Espere unos segundos mientras se genera la cotización");
                    pDialog.setCancelable(false);
                    pDialog.show();

                    if (act.equals("C")) {
                        GuardarOrden("N", empty);
                    } else if (act.equals("A")) {
                        Actualizar("N", empty);
                    }


                } else if (type.equals("T")) {

                    if (act.equals("C")) {
                        GuardarOrden("N", empty);
                    } else if (act.equals("A")) {
                        Actualizar("N", empty);
                    }
                }
                contactDialog.dismiss();
            }
        });
        mBtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShipTo(act);
                contactDialog.dismiss();
            }
        });

        contactDialog.show();
    }

}
