package com.selvaza.rodelagventas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvaza.rodelagventas.adapters.CustAdapter;
import com.selvaza.rodelagventas.classes.CustClass;
import com.selvaza.rodelagventas.classes.QuoteClass;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class QuoteActivity extends AppCompatActivity {
    static Dialog alertDialog,editDialog,contactDialog;

    static ProgressDialog pDialog;

    // Global views
    static ListView mLvProds,mLvBusCusto;
    static EditText mEtFirstName,mEtLastName,mEtAddress,mEtPhone,mEtEmail,mEtID,mEtBusCusto;
    static TextView mTvWDescrip,mTvQuest,mTvCNombre,mTvCCuenta,mTvCDir,mTvCTel,mTvCEmail,mTvCCredito,
                    mTvCname,mTvCAcct,mTvCPhone,mTvCAddress,mTvCEmployee,mTvCLabel,mTvCQuota;
    static Button mBtBusCusto,mBtBusCreate,mBtYes,mBtNo,mBtSav,mBtCanc,mBtOK;

    static CheckBox mCbCupon;

    static Double SubTotal,Itbms,Total;
    static String zip,lastEmp;
    static String address,phone;

    static CustAdapter custAdapter;

    static ArrayList<QuoteClass> items;

    static String name,account,employee,pLevel,oLevel,sSRID,tienda,
    accountType,modo,zCoutas;

    static QuoteActivity QA;

    // Storage and camera permissions
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    Dialog defaultDialog;

    public static void PreguntarCambio() {
        editDialog.setTitle("Cambio cliente");
        editDialog.setContentView(R.layout.quest);
        editDialog.setCancelable(false);
        mTvQuest = (TextView)editDialog.findViewById(R.id.tvQuest);
        mBtYes = (Button)editDialog.findViewById(R.id.btYes);
        mBtNo = (Button)editDialog.findViewById(R.id.btNo);
        mTvQuest.setText("¿Desea cambiar el cliente?");
        mBtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        mBtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current employee before the search dialog opens, so the item listener
                // can tell whether the new customer's employee differs.
                lastEmp = employee;
                CambioCliente();
                editDialog.dismiss();
            }
        });
        editDialog.show();
    }

    public static void CambioCliente() {
        contactDialog.setContentView(R.layout.cambio_cliente);
        mEtBusCusto = (EditText)contactDialog.findViewById(R.id.etBusCusto);
        mBtBusCusto = (Button)contactDialog.findViewById(R.id.btBusCusto);
        mBtBusCreate = (Button)contactDialog.findViewById(R.id.btBusCreate);
        mLvBusCusto = (ListView)contactDialog.findViewById(R.id.lvBusCusto);
        mBtBusCusto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String losCustos = mEtBusCusto.getText().toString();
                // An empty search term does nothing: no progress dialog is shown and no lookup is
                // made.
                if (!TextUtils.isEmpty(losCustos)) {
                    pDialog.setMessage("Espere unos segundos...");
                    pDialog.show();
                    LoginActivity.BusCustos(losCustos);
                }
            }
        });
        mLvBusCusto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTvCname = (TextView)view.findViewById(R.id.tvCName);
                mTvCAcct = (TextView)view.findViewById(R.id.tvCAccount);
                mTvCPhone = (TextView)view.findViewById(R.id.tvCPhone);
                mTvCAddress = (TextView)view.findViewById(R.id.tvCAddress);
                mTvCEmployee = (TextView)view.findViewById(R.id.tvCEmployee);
                // Any exception while reading the row is swallowed. The fields already set keep
                // their new values, and the blank checks below still run.
                try {
                    name = mTvCname.getText().toString();
                    account = mTvCAcct.getText().toString();
                    phone = mTvCPhone.getText().toString();
                    address = mTvCAddress.getText().toString();
                    employee = mTvCEmployee.getText().toString();
                    // When the chosen customer has a different employee from the one saved before
                    // the change, the product list and totals are cleared. The user has to pick
                    // the products again, because the prices may differ.
                    if (!employee.equals(lastEmp)) {
                        items.clear();
                        mLvProds.setAdapter(null);
                        Toast.makeText(QA,"DEBE SELECCIONAR LOS PRODUCTOS NUEVAMENTE",Toast.LENGTH_LONG).show();
                        SubTotal = 0.0;
                        Itbms = 0.0;
                        Totales();
                    }
                }catch (Exception e) {

                }
                // Only non-empty values overwrite the header, so a blank field in the row leaves
                // the earlier customer's value on screen.
                if (!TextUtils.isEmpty(name)){
                    mTvCNombre.setText(name);
                }
                if (!TextUtils.isEmpty(account)){
                    mTvCCuenta.setText(account);
                }
                if (!TextUtils.isEmpty(phone)){
                    mTvCTel.setText(phone);
                }
                if (!TextUtils.isEmpty(address)){
                    mTvCDir.setText(address);
                }
                // The account may be empty here, and the credit lookup is still asked for it.
                LoginActivity.Credito(account);
                contactDialog.dismiss();
            }
        });
        mBtBusCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.revisarIP(tienda,"Q");
                contactDialog.dismiss();
            }
        });

        contactDialog.show();
    }

    /**
     * Called from outside the UI thread, so the work is posted through runOnUiThread. An empty
     * result leaves the previous list adapter in place.
     */
    public static void DisplayCustos(final ArrayList<CustClass> clientes) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (clientes.size() > 0) {
                    custAdapter = new CustAdapter(QA, R.layout.customers, clientes);
                    mLvBusCusto.setAdapter(custAdapter);
                }
            }
        });
    }

    public static void crearCustomer(final String habilitado) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle("Creación de cliente:");
                alertDialog.setContentView(R.layout.create_customer);
                alertDialog.setCancelable(false);

                mBtCanc = (Button) alertDialog.findViewById(R.id.btCusCancel);
                mBtSav = (Button) alertDialog.findViewById(R.id.btCusSave);
                mEtID = (EditText) alertDialog.findViewById(R.id.etID);
                mEtFirstName = (EditText) alertDialog.findViewById(R.id.etFirstName);
                mEtLastName = (EditText) alertDialog.findViewById(R.id.etLastname);
                mEtPhone = (EditText) alertDialog.findViewById(R.id.etPhone);
                mEtEmail = (EditText) alertDialog.findViewById(R.id.etEmail);
                mEtAddress = (EditText) alertDialog.findViewById(R.id.etAddress);
                mCbCupon = (CheckBox) alertDialog.findViewById(R.id.cbCupon);
                final Button mBtE = (Button) alertDialog.findViewById(R.id.btE);
                final Button mBtN = (Button) alertDialog.findViewById(R.id.btN);
                final Button mBtPE = (Button) alertDialog.findViewById(R.id.btPE);
                final Button mBtDV = (Button) alertDialog.findViewById(R.id.btDV);
                final Button mBtPass = (Button) alertDialog.findViewById(R.id.btPassport);

                // Only "1" shows the coupon box and only "0" hides it. Any other value leaves the
                // visibility as the layout defines it.
                if (habilitado.equals("1")) {
                    mCbCupon.setVisibility(View.VISIBLE);
                } else if (habilitado.equals("0")) {
                    mCbCupon.setVisibility(View.GONE);
                }

                // When the ID field loses focus with text in it, the ID is checked against
                // existing customers.
                mEtID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        final String valido = mEtID.getText().toString();
                        if (!hasFocus && !valido.equals("")) {
                            LoginActivity.InQuoteVerificaCliente(mEtID.getText().toString());
                        }
                    }
                });

                mBtSav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The coupon choice is sent through the zip parameter of customer
                        // creation. When unchecked it is an empty string.
                        if (mCbCupon.isChecked()) {
                            zip = "CUPON TIENDAEJEMPLO";
                        } else {
                            zip = "";
                        }
                        boolean valid = true;

                        String id = mEtID.getText().toString();
                        String nombre = mEtFirstName.getText().toString();

                        // Verificación de campos
                        if (TextUtils.isEmpty(id)) {
                            mEtID.setError("Obligatorio");
                            valid = false;
                        } else {
                            mEtID.setError(null);
                        }

                        if (TextUtils.isEmpty(nombre)) {
                            mEtFirstName.setError("Obligatorio");
                            valid = false;
                        } else {
                            mEtFirstName.setError(null);
                        }

                        if (!valid) {
                            return;
                        }

                        LoginActivity.InQuoteCreateCustomer(mEtID.getText().toString(),mEtFirstName.getText().toString(),mEtLastName.getText().toString(),mEtEmail.getText().toString(),mEtPhone.getText().toString(),mEtAddress.getText().toString(),zip);
                        alertDialog.dismiss();
                    }
                });

                mBtCanc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                mBtE.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The prefix buttons replace the whole ID with their prefix and move the
                        // cursor to the end. Any text already typed is lost.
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
                mBtDV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sID = mEtID.getText().toString();
                        // The "DV" suffix is appended only when an ID is present. Otherwise the
                        // user is asked to type the RUC first.
                        if (!TextUtils.isEmpty(sID)) {
                            mEtID.setText(sID + "DV");
                            mEtID.setSelection(mEtID.getText().length());
                        } else {
                            Toast.makeText(QA,"Escriba el RUC primero",Toast.LENGTH_LONG).show();
                        }
                    }
                });
                mBtPass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passport();
                    }
                });

                alertDialog.show();
            }
        });
    }

    /**
     * Only non-empty values are shown, then the credit for the account is requested.
     */
    public static void mostrarCliente(final String nombre, final String cuenta, final String telefono,
                                      final String direccion,final String correo,final String employee) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(nombre)) {
                    mTvCNombre.setText(nombre);
                }
                if (!TextUtils.isEmpty(cuenta)) {
                    mTvCCuenta.setText(cuenta);
                }
                if (!TextUtils.isEmpty(telefono)) {
                    mTvCTel.setText(telefono);
                }
                if (!TextUtils.isEmpty(direccion)) {
                    mTvCDir.setText(direccion);
                }
                if (!TextUtils.isEmpty(correo)) {
                    mTvCEmail.setText(correo);
                }
                LoginActivity.Credito(cuenta);
            }});
    }

    public static void mostrarCredito(final Double available, final Double creditLimit, final String priceLeve,final String accType,final String aType) {
        QA.runOnUiThread(new Runnable() {
            // These fields are set when the Runnable is constructed on the calling thread, so both
            // amounts are formatted before the UI work is posted. A null amount makes the format
            // call throw right there, in the caller.
            DecimalFormat formatter = new DecimalFormat("#,##0.00");
            String cr = formatter.format(creditLimit);
            String ava = formatter.format(available);

            @Override
            public void run() {
                accountType = aType;
                // The formatted credit limit carries special meanings: exactly "1.00" shows the
                // credit as not available, "0.00" relabels the field as a customer type, and any
                // other value shows the available balance. The check compares strings, so it
                // depends on the "#,##0.00" pattern.
                if (cr.equals("1.00")) {
                    mTvCCredito.setText( "NO DISPONIBLE - " + accType);
                } else if (cr.equals("0.00")) {
                    mTvCLabel.setText("Tipo Cliente:");
                    mTvCCredito.setText(accType);
                } else {
                    mTvCCredito.setText("B/. " + ava + " - " + accType);
                }
                mTvCCredito.getText().toString();
                // Type "9" shows the installment count from zCoutas. Every other type hides the
                // count but keeps its space, since it is set INVISIBLE rather than GONE.
                if (aType.equals("9")) {
                    mTvCQuota.setVisibility(View.VISIBLE);
                    mTvCQuota.setText("Cuotas:" + zCoutas);
                } else {
                    mTvCQuota.setVisibility(View.INVISIBLE);
                }

            }
        });
        // This runs on the calling thread and can run before the posted UI update. Prices are
        // refetched only when a previous level is known, it differs from the new one, and the
        // quote already has items.
        pLevel = priceLeve;
        if (!TextUtils.isEmpty(oLevel)) {
            if (!oLevel.equals(pLevel)) {
                if (items.size() > 0) {
                    LoginActivity.PriceUpdate(pLevel,items);
                }
            }
        }
    }

    public static void NoHay() {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setCancelable(false);
                alertDialog.setTitle("");
                alertDialog.setContentView(R.layout.warning);
                mTvWDescrip = (TextView) alertDialog.findViewById(R.id.tvWDescrip);
                mBtOK = (Button) alertDialog.findViewById(R.id.btWOk);
                mTvWDescrip.setText("No hay inventario suficiente de estos productos");
                mBtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }});
    }

    public static void EnsableReturn(final ArrayList<QuoteClass> aEnsam) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tax is reset here, but SubTotal is not. The loop keeps adding to whatever
                // SubTotal already holds, so it must be non-null before this runs.
                Itbms = 0.0;

                for (Integer i=0; i<aEnsam.size(); i++) {
                    // Every row built from this list is tagged with mode "e", and the shared field
                    // keeps that value after the loop.
                    modo = "e";

                    String codigo = aEnsam.get(i).getCodigo();
                    String descrip = aEnsam.get(i).getDescrip();
                    String precio = aEnsam.get(i).getPrecio();
                    String taxable = aEnsam.get(i).getTaxable();
                    String quantity = aEnsam.get(i).getCant();
                    String comment = "";
                    if (!TextUtils.isEmpty(aEnsam.get(i).getComment())) {
                        comment = aEnsam.get(i).getComment();
                    }
                    String salesrepid = aEnsam.get(i).getSrid();
                    String dispo = aEnsam.get(i).getDispo();
                    String type = aEnsam.get(i).getType();
                    String emp = aEnsam.get(i).getEmpPrice();
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");
                    // Line total is quantity times unit price: quantity "3" at price "2.50" gives
                    // 7.5, shown as "7.50". Both strings must parse as doubles or the loop throws
                    // on the UI thread.
                    Double db = (Double.valueOf(quantity) * Double.valueOf(precio));
                    String Total = formatter.format(db).toString();
                    String Price = formatter.format(Double.valueOf(precio));
                    QuoteClass qc;
                    qc = (new QuoteClass(descrip,codigo,Price,quantity,Total,taxable,comment,modo,salesrepid,dispo,type,emp,sSRID));
                    items.add(qc);
                    // The subtotal is read back from the formatted string, so it is the rounded
                    // two-decimal value that gets summed. A line of 1234.5 formats as "1,234.50",
                    // and parsing that string back with the grouping comma throws.
                    SubTotal = SubTotal + Double.valueOf(Total);

                    if (taxable.equals("1")) {
                        // Tax is 7% of each line marked taxable "1": a line of 10.00 adds 0.70.
                        // Any other value adds nothing.
                        Itbms = Itbms + (Double.valueOf(Total) * 0.07);
                    }
                }
                populateLV();
            }
        });
    }

    public static void PriceUpdate(final ArrayList<QuoteClass> losItems) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current list is cleared before the field is pointed at the new list. If
                // losItems is that same list, it ends up empty.
                items.clear();
                items = losItems;
                populateLV();
            }
        });
    }

    /**
     * Checks the storage and camera permissions and prompts the user
     * for them when they are not granted.
     */
    public static void verifyPermissions(Activity activity) {
        // Check if we have write and camera permission
        int permissionS = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionP = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        // One request covers all three permissions when either write storage or camera is missing.
        // Read storage is requested but not checked here. The request code is 1.
        if (permissionS != PackageManager.PERMISSION_GRANTED || permissionP != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS,
                    1
            );
        }
    }
}
