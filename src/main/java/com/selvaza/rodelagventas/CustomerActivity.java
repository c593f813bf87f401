/*
 * Lets the user pick the customer for a quote, either by searching, by choosing a fixed
 * cash-customer placeholder, or by creating a new one. The on-screen keypad appends characters to
 * the search field, and the search button hands the text to LoginActivity on a background thread
 * while a progress dialog blocks the screen. Static fields keep the current instance (CA), the
 * dialogs and the dialog widgets, so the static methods crearCustomer and passport can post UI
 * work through CA once onCreate has run. passport writes into the ID and first-name fields that
 * crearCustomer binds, so it only works after crearCustomer has opened the create dialog.
 */
package com.selvaza.rodelagventas;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class CustomerActivity extends AppCompatActivity {
    EditText mEtCusSearch;
    Button mBtCusSearch, mBtCusContado, mBtCusCreate;

    /**
     * Shown as a non-cancelable dialog when a search starts; no code in this class dismisses it,
     * so whatever completes the search has to.
     */
    public static ProgressDialog custSearDia;

    /**
     * These are static so the static methods can reach them; each onCreate overwrites CA, so those
     * methods always act on the most recently created instance.
     */
    static SharedPreferences sharedPreferences;
    static String tienda;
    static CustomerActivity CA;
    /**
     * One dialog of each kind is made per activity instance and reused: every opening replaces its
     * content view instead of building a new dialog.
     */
    static Dialog createCustomerDialog, passportDialog;
    /**
     * Rebound each time crearCustomer or passport inflates its layout, so they always point at the
     * widgets of the latest opening.
     */
    static EditText mEtID, mEtFirstName, mEtLastName, mEtEmail, mEtPhone, mEtAddress, mEtPassport;
    static CheckBox mCbCupon;
    static Button mBtCancel, mBtSave, mBtClear, mBtGuion, mBtUno, mBtDos, mBtTres, mBtCuatro
            , mBtCinco, mBtSeis, mBtSiete, mBtOcho, mBtNueve, mBtCero, mBtCancelar, mBtReg;
    /**
     * Coupon marker for the customer being saved: set on each save and passed as the last argument
     * of CreateCustomer.
     */
    static String zip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);

        sharedPreferences = this.getSharedPreferences("com.selvaza.rodelagventas", Context.MODE_PRIVATE);
        CA = this;

        mEtCusSearch = findViewById(R.id.etCusSearch);

        mBtCusSearch = findViewById(R.id.btCusSearch);
        mBtCusContado = findViewById(R.id.btCusContado);
        mBtCusCreate = findViewById(R.id.btCusCreate);

        mBtGuion = findViewById(R.id.btGuion);
        mBtClear = findViewById(R.id.btLimpiar);

        mBtUno = findViewById(R.id.btUno);
        mBtDos = findViewById(R.id.btDos);
        mBtTres = findViewById(R.id.btTres);

        mBtCuatro = findViewById(R.id.btCuatro);
        mBtCinco = findViewById(R.id.btCinco);
        mBtSeis = findViewById(R.id.btSeis);

        mBtSiete = findViewById(R.id.btSiete);
        mBtOcho = findViewById(R.id.btOcho);
        mBtNueve = findViewById(R.id.btNueve);

        mBtCero = findViewById(R.id.btCero);

        custSearDia = new ProgressDialog(this);

        createCustomerDialog = new Dialog(this,R.style.DialogTheme);

        passportDialog = new Dialog(this);

        try {
            // A missing key gives the empty string; if the read throws, the exception is swallowed
            // and tienda keeps whatever value it already held.
            tienda = sharedPreferences.getString("dbServ", "");
        }catch (Exception ex){}

        mBtCusSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on the UI thread and held in a final local so the background thread can
                // capture it.
                final String busqueda = mEtCusSearch.getText().toString();

                if(!TextUtils.isEmpty(busqueda)) {

                    custSearDia.setTitle("Buscando...");
                    custSearDia.setMessage("Espere unos segundos mientras buscamos la información");
                    custSearDia.setCancelable(false);
                    // Shown before the thread starts, so the user cannot start a second search
                    // while the first one runs.
                    custSearDia.show();

                    // The search runs off the UI thread so the screen stays responsive while
                    // LoginActivity works.
                    Thread mThread = new Thread(){
                        public void run(){

                            // One word such as "12-345" does a simple search. More words do a
                            // complex one with the first word and the rest, however many spaces
                            // stand between them.
                            String[] arr = busqueda.trim().split(" +", 2);

                            // With a limit of 2 the array has one or two elements, and any later
                            // words stay together in arr[1]: "ana maria lopez" gives "ana" and
                            // "maria lopez".
                            if (arr.length == 1)
                                LoginActivity.CustoSearch(arr[0]);
                            else if (arr.length ==2)
                                LoginActivity.ComplexCustoSearch(arr[0], arr[1]);
                        }
                    };
                    mThread.start();
                }else
                    Toast.makeText(CustomerActivity.this, "Debe ingresar la cuenta o el nombre del cliente", Toast.LENGTH_LONG).show();
            }
        });

        mBtCusContado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts a quote without a lookup, passing the same six customer keys a real
                // customer would fill, set to fixed placeholder values.
                Intent intent = new Intent(CustomerActivity.this, QuoteActivity.class);
                intent.putExtra("custname", "Cliente Contado");
                intent.putExtra("custaccount", "0000000000000000");
                intent.putExtra("custphone", "000-0000");
                intent.putExtra("custaddress", "-");
                intent.putExtra("custemail", " ");
                intent.putExtra("custemployee", "0");
                startActivity(intent);

            }
        });

        mBtCusCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This click does not open the create dialog itself; the dialog is built and shown
                // only by crearCustomer.
                LoginActivity.revisarIP(tienda, "C");
            }
        });

        mBtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtCusSearch.setText("");
            }
        });

        mBtGuion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusText("-");
            }
        });

        mBtUno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusText("1");
            }
        });

        mBtDos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusText("2");
            }
        });

        mBtTres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusText("3");
            }
        });

        mBtCuatro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusText("4");
            }
        });

        mBtCinco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusText("5");
            }
        });

        mBtSeis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusText("6");
            }
        });

        mBtSiete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusText("7");
            }
        });

        mBtOcho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusText("8");
            }
        });

        mBtNueve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusText("9");
            }
        });

        mBtCero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBusText("0");
            }
        });
    }

    /**
     * Appends one keypad character to the search text, for example "12" plus "3" gives "123".
     */
    private void setBusText(String busBut){
        String bus = mEtCusSearch.getText().toString();
        bus+=busBut;
        mEtCusSearch.setText(bus);
        // setText puts the cursor back at the start, so it is moved after the last character and
        // later typing continues at the end.
        mEtCusSearch.setSelection(mEtCusSearch.getText().length());
    }

    /**
     * Posts to the UI thread through CA, so it can be called from any thread once onCreate has set
     * CA and the dialog. A habilitado of "1" shows the coupon checkbox, "0" hides it, and any
     * other value leaves the visibility set by the layout.
     */
    public static void crearCustomer(String habilitado){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createCustomerDialog.setTitle("Creación de cliente:");
                // Each call inflates a fresh layout, so fields from an earlier opening come back
                // empty and every widget reference below has to be rebound.
                createCustomerDialog.setContentView(R.layout.create_customer);
                createCustomerDialog.setCancelable(false);

                mBtCancel = createCustomerDialog.findViewById(R.id.btCusCancel);
                mBtSave = createCustomerDialog.findViewById(R.id.btCusSave);
                mEtID = createCustomerDialog.findViewById(R.id.etID);
                mEtFirstName = createCustomerDialog.findViewById(R.id.etFirstName);
                mEtLastName = createCustomerDialog.findViewById(R.id.etLastname);
                mEtPhone = createCustomerDialog.findViewById(R.id.etPhone);
                mEtEmail = createCustomerDialog.findViewById(R.id.etEmail);
                mEtAddress = createCustomerDialog.findViewById(R.id.etAddress);
                mCbCupon = createCustomerDialog.findViewById(R.id.cbCupon);
                Button mBtE = createCustomerDialog.findViewById(R.id.btE);
                Button mBtN = createCustomerDialog.findViewById(R.id.btN);
                Button mBtPE = createCustomerDialog.findViewById(R.id.btPE);
                Button mBtDV = createCustomerDialog.findViewById(R.id.btDV);
                Button mBtPass = createCustomerDialog.findViewById(R.id.btPassport);

                if (habilitado.equals("1")){
                    mCbCupon.setVisibility(View.VISIBLE);
                }else if (habilitado.equals("0"))
                    mCbCupon.setVisibility(View.GONE);

                // The ID is checked when the field loses focus, and only when it holds text;
                // gaining focus does nothing.
                mEtID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        String valido = mEtID.getText().toString();
                        if (!hasFocus){
                            if (!valido.equals("")){
                                LoginActivity.verificaCliente(mEtID.getText().toString());
                            }
                        }else
                            return;
                    }
                });

                mBtSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A checked box sends the fixed coupon text; otherwise an empty string is
                        // sent.
                        if(mCbCupon.isChecked())
                            zip = "CUPON RODELAG";
                        else
                            zip = "";

                        // Both checks run before deciding, so an empty ID and an empty first name
                        // are both flagged at once and earlier errors are cleared.
                        boolean valid = true;
                        String id,nombre;

                        id = mEtID.getText().toString();
                        nombre = mEtFirstName.getText().toString();

                        if(TextUtils.isEmpty(id)) {
                            mEtID.setError("Obligatorio");
                            valid = false;
                        }else{
                            mEtID.setError(null);
                        }

                        if(TextUtils.isEmpty(nombre)){
                            mEtFirstName.setError("Obligatorio");
                            valid = false;
                        }else{
                            mEtFirstName.setError(null);
                        }

                        if(! valid){
                            return;
                        }else {

                            // Only the ID and first name are required; the other fields are sent
                            // as typed, even when empty. Save does not dismiss the dialog.
                            LoginActivity.CreateCustomer(mEtID.getText().toString(),
                                mEtFirstName.getText().toString(),
                                mEtLastName.getText().toString(),
                                mEtEmail.getText().toString(),
                                mEtPhone.getText().toString(),
                                mEtAddress.getText().toString(),
                                zip);}
                    }
                });

                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createCustomerDialog.dismiss();
                    }
                });

                // The E, N and PE buttons replace the whole ID with their prefix: "123" becomes
                // "E-", and the cursor moves to the end for the digits.
                mBtE.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEtID.setText("E-");
                        mEtID.setSelection(mEtID.getText().length());
                    }
                });

                mBtN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEtID.setText("N-");
                        mEtID.setSelection(mEtID.getText().length());
                    }
                });

                mBtPE.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEtID.setText("PE-");
                        mEtID.setSelection(mEtID.getText().length());
                    }
                });

                // Appends a DV suffix only to an ID that is already typed, so "8-123" becomes
                // "8-123DV"; an empty ID shows a toast instead.
                mBtDV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sID = mEtID.getText().toString();

                        if (! TextUtils.isEmpty(sID)) {
                            mEtID.setText(sID + "DV");
                            mEtID.setSelection(mEtID.getText().length());
                        }else {
                            Toast.makeText(CA, "Escriba el RUC primero", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                mBtPass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passport();
                    }
                });

                createCustomerDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {

        // A dialog still showing when its activity is destroyed leaks its window, so both are
        // dismissed before the activity goes away.
        if (createCustomerDialog.isShowing())
            createCustomerDialog.dismiss();

        if (passportDialog.isShowing())
            passportDialog.dismiss();

        super.onDestroy();
    }

    /**
     * Posts to the UI thread through CA and reuses passportDialog, inflating a fresh layout each
     * time. It writes into mEtID and mEtFirstName, so crearCustomer must have bound them first.
     */
    public static void passport(){
        CA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                passportDialog.setTitle("Ingrese el pasaporte");
                passportDialog.setContentView(R.layout.pasaporte);
                passportDialog.setCancelable(false);

                mEtPassport = passportDialog.findViewById(R.id.etPassport);
                mBtCancelar = passportDialog.findViewById(R.id.btCancel);
                mBtReg = passportDialog.findViewById(R.id.btReg);

                mBtReg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String pass = mEtPassport.getText().toString();

                        // An empty passport leaves the dialog open. Otherwise focus moves on to the
                        // first name, and then the value replaces the ID and gets verified.
                        if (!pass.equals("")){
                            mEtFirstName.requestFocus();
                            mEtID.setText(pass);
                            mEtID.setSelection(mEtID.getText().length());
                            passportDialog.dismiss();

                            // Verified explicitly because setting the text does not fire the ID
                            // field's focus listener.
                            LoginActivity.verificaCliente(pass);
                        }
                    }
                });

                mBtCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passportDialog.dismiss();
                    }
                });

                passportDialog.show();

            }
        });
    }
}
