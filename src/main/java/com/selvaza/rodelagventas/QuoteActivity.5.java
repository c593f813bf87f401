package com.selvaza.rodelagventas;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.selvaza.rodelagventas.adapters.ShipAdapter;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.classes.ShipClass;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Screen state lives in static fields shared with LoginActivity callbacks; QA must be set to the
 * live instance before any static method runs, since each one posts to QA's UI thread or starts
 * activities from it.
 */
public class QuoteActivity extends AppCompatActivity {

    static SharedPreferences sharedPreferences;
    Dialog defaultDialog;

    static Dialog warningDialog;

    static String sSaleID, sShipSt, sDirID;
    static String forItbms, forTotal, zCoutas;
    static String phone, employee, forType, strID, strType, pLevel, sComent;
    static ArrayList<ShipClass> aShips, aEnviarA;
    static Double Itbms, SubTotal, Total;
    static ShipAdapter shipAdapter;
    static QuoteActivity QA;
    static EditText mEtSNombre, mEtSDir1, mEtSDir2, mEtSCity, mEtSComp, mEtSPhone, mEtSFax, mEtQcomment;
    static TextView mTvSNombre, mTvSDir1, mTvSDir2, mTvSCity, mTvSComp, mTvSPhone, mTvSFax, mTvSID;
    static ListView mLvShips;
    static Button mBtShips, mBtCan1, mBtYes, mBtNo;
    static ProgressDialog pDialog;

    static TextView mTvCCuenta, mTvCDir, mTvSub, mTvItbm, mTvTotal, mTvQuest;
    static Dialog alertDialog, contactDialog, editDialog;

    static ArrayList<QuoteClass> items;

    static String nnombre, ndir1, ndir2, ncity, ncompany, nphone, nfaxNumber;

    /**
     * Shows the saved delivery addresses for picking. It runs on the UI thread because callers may
     * be on a background thread. contactDialog and mTvCDir must already exist.
     */
    static public void InShipTo(final ArrayList<ShipClass> aShips){

        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contactDialog.setTitle("Escoja una dirección de entrega");
                contactDialog.setContentView(R.layout.options_delivery);
                ArrayList<ShipClass> items = new ArrayList<ShipClass>();

                Button mBtODCan = (Button) contactDialog.findViewById(R.id.btODCancel);
                Button mBtODNew = (Button) contactDialog.findViewById(R.id.btODNewDir);
                ListView mLvAddress = (ListView) contactDialog.findViewById(R.id.lvAddress);

                // The adapter wraps the list passed in, not the static aShips field of the same
                // name.
                shipAdapter = new ShipAdapter(QA, R.layout.ship_list, aShips);
                mLvAddress.setAdapter(shipAdapter);

                mLvAddress.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        TextView mTvSID = (TextView) view.findViewById(R.id.tvSID);
                        TextView mTvSDir1 = (TextView) view.findViewById(R.id.tvSDir1);
                        TextView mTvSDir2 = (TextView) view.findViewById(R.id.tvSDir2);
                        TextView mTvSName = (TextView) view.findViewById(R.id.tvSName);

                        // The picked row's ID becomes the delivery address sent later by
                        // GuardarOrden and Actualizar as sDirID.
                        sDirID = mTvSID.getText().toString();
                        String sDir = mTvSDir1.getText().toString();

                        // Fall back to the next non-empty field to label the chosen address
                        if(sDir.equals(""))
                        {
                            sDir = mTvSDir2.getText().toString();
                            if(sDir.equals(""))
                            {
                                sDir = mTvSName.getText().toString();
                                if(sDir.equals(""))
                                {
                                    sDir = mTvSID.getText().toString();
                                }
                            }
                        }

                        // Yellow marks that a delivery address has been chosen.
                        mTvCDir.setText(sDir);
                        mTvCDir.setBackgroundColor (Color.YELLOW);
                        contactDialog.dismiss();
                    }
                });


                mBtODNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InNewDir();
                    }
                });

                mBtODCan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contactDialog.dismiss();
                    }
                });

                contactDialog.show();
            }
        });
    }

    /**
     * Opens the form for a new delivery address. Registering it sends the address to
     * LoginActivity.CustoShipAddress, which is expected to report back through ShipID.
     */
    static public void InNewDir(){

        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // warningDialog is reused, so setting the layout again swaps in fresh fields and
                // the static EditTexts are rebound to this form.
                warningDialog.setContentView(R.layout.options_newdir);

                Button mBtONCancel = (Button) warningDialog.findViewById(R.id.btONCancel);
                Button mBtONReg = (Button) warningDialog.findViewById(R.id.btONReg);
                // Created once per dialog opening and shared by every press of Register, so
                // pressing it again after a failed send adds another entry to the same list.
                ArrayList<ShipClass> enviar = new ArrayList<ShipClass>();

                mEtSNombre = (EditText) warningDialog.findViewById(R.id.etONName);
                mEtSDir1 = (EditText) warningDialog.findViewById(R.id.etONDir1);
                mEtSDir2 = (EditText) warningDialog.findViewById(R.id.etONDir2);
                mEtSCity = (EditText) warningDialog.findViewById(R.id.etONCiudad);
                mEtSComp = (EditText) warningDialog.findViewById(R.id.etONCompany);
                mEtSPhone = (EditText) warningDialog.findViewById(R.id.etONTelefono);
                mEtSFax = (EditText) warningDialog.findViewById(R.id.etONFax);

                mBtONReg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ShipClass sc;
                        String nombre = mEtSNombre.getText().toString();
                        String dir1 = mEtSDir1.getText().toString();
                        String dir2 = mEtSDir2.getText().toString();
                        String city = mEtSCity.getText().toString();
                        String company = mEtSComp.getText().toString();
                        String phone = mEtSPhone.getText().toString();
                        String faxNumber = mEtSFax.getText().toString();
                        // A new address has no ID yet, so it goes out with an empty one.
                        String id = "";

                        boolean valid = true;

                        // Only name and the first address line are required. The other fields may
                        // be empty.
                        if (TextUtils.isEmpty(nombre)) {
                            mEtSNombre.setError("Obligatorio");
                            valid = false;
                        } else {
                            mEtSNombre.setError(null);
                        }

                        if (TextUtils.isEmpty(dir1)) {
                            mEtSDir1.setError("Obligatorio");
                            valid = false;
                        } else {
                            mEtSDir1.setError(null);
                        }

                        if (!valid)
                        {

                        }
                        else
                        {
                            enviar.add(sc = new ShipClass(nombre, dir1, dir2, city, company, phone, faxNumber, id));

                            // The chooser is closed now. The new-address form stays open until
                            // ShipID confirms the save.
                            if(contactDialog.isShowing()){
                                contactDialog.dismiss();
                            }

                            LoginActivity.CustoShipAddress(enviar, mTvCCuenta.getText().toString());
                        }
                    }
                });

                mBtONCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        warningDialog.dismiss();
                    }
                });
                warningDialog.show();
            }
        });
    }

    /**
     * Callback after a new address is stored. It adopts the returned ID and label as the current
     * delivery address and closes the new-address form if it is still open.
     */
    static public void ShipID(final String sShipID, final String sShipDir) {

        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sDirID = sShipID;
                mTvCDir.setText(sShipDir);
                mTvCDir.setBackgroundColor (Color.YELLOW);

                if(warningDialog.isShowing()){
                    warningDialog.dismiss();
                }
            }
        });
    }

    /**
     * Delivery dialog for a quote. type "C" saves a new quote and "A" updates an existing one. Any
     * other value makes both the button and the list do nothing.
     */
    private static void ShipTo(final String type)
    {
        editDialog.setTitle("Información de entrega");
        editDialog.setContentView(R.layout.shipto);
        // Shared by the button and list handlers and never cleared, so every tap appends; the
        // whole accumulated list is what gets sent.
        ArrayList<ShipClass> enviar = new ArrayList<ShipClass>();

        mLvShips = (ListView) editDialog.findViewById(R.id.lvShips);
        mBtShips = (Button) editDialog.findViewById(R.id.btShipTo);
        mBtCan1 = (Button) editDialog.findViewById(R.id.btCancel);
        mEtSNombre = (EditText) editDialog.findViewById(R.id.etSNombre);
        mEtSDir1 = (EditText) editDialog.findViewById(R.id.etSDir1);
        mEtSDir2 = (EditText) editDialog.findViewById(R.id.etSDir2);
        mEtSCity = (EditText) editDialog.findViewById(R.id.etSCity);
        mEtSComp = (EditText) editDialog.findViewById(R.id.etSCompany);
        mEtSPhone = (EditText) editDialog.findViewById(R.id.etSPhone);
        mEtSFax = (EditText) editDialog.findViewById(R.id.etSFax);

        // Typed-in address: sent with ship flag "C" and an empty ID.
        mBtShips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShipClass sc;
                String nombre = mEtSNombre.getText().toString();
                String dir1 = mEtSDir1.getText().toString();
                String dir2 = mEtSDir2.getText().toString();
                String city = mEtSCity.getText().toString();
                String company = mEtSComp.getText().toString();
                String phone = mEtSPhone.getText().toString();
                String faxNumber = mEtSFax.getText().toString();
                String id = "";

                // Copies kept in static fields so they outlive the dialog.
                nnombre = nombre;
                ndir1 = dir1;
                ndir2 = dir2;
                ncity = city;
                ncompany = company;
                nphone = phone;
                nfaxNumber = faxNumber;

                boolean valid = true;

                if (TextUtils.isEmpty(nombre)) {
                    mEtSNombre.setError("Obligatorio");
                    valid = false;
                } else {
                    mEtSNombre.setError(null);
                }

                if (TextUtils.isEmpty(dir1)) {
                    mEtSDir1.setError("Obligatorio");
                    valid = false;
                } else {
                    mEtSDir1.setError(null);
                }

                if (!valid)
                {

                }
                else
                {
                    enviar.add(sc = new ShipClass(nombre, dir1, dir2, city, company, phone, faxNumber, id));

                    if (type.equals("C"))
                    {
                        GuardarOrden("C", enviar);
                    }
                    else
                    {
                        if (type.equals("A"))
                        {
                            Actualizar("C", enviar);
                        }
                    }
                }
            }
        });

        mBtCan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editDialog.dismiss();
            }
        });

        // Picking a listed address sends ship flag "S". The ID comes from the tapped row, but the
        // other fields come from the form's EditTexts, not the row.
        mLvShips.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                mTvSNombre = (TextView) view.findViewById(R.id.tvSName);
                mTvSDir1 = (TextView) view.findViewById(R.id.tvSDir1);
                mTvSDir2 = (TextView) view.findViewById(R.id.tvSDir2);
                mTvSCity = (TextView) view.findViewById(R.id.tvSCity);
                mTvSComp = (TextView) view.findViewById(R.id.tvSCompany);
                mTvSPhone = (TextView) view.findViewById(R.id.tvSPhone);
                mTvSFax = (TextView) view.findViewById(R.id.tvSFax);
                mTvSID = (TextView) view.findViewById(R.id.tvSID);

                ShipClass sc;

                String nombre = mEtSNombre.getText().toString();
                String dir1 = mEtSDir1.getText().toString();
                String dir2 = mEtSDir2.getText().toString();
                String city = mEtSCity.getText().toString();
                String company = mEtSComp.getText().toString();
                String phone = mEtSPhone.getText().toString();
                String faxNumber = mEtSFax.getText().toString();
                String id = mTvSID.getText().toString();

                nnombre = nombre;
                ndir1 = dir1;
                ndir2 = dir2;
                ncity = city;
                ncompany = company;
                nphone = phone;
                nfaxNumber = faxNumber;

                enviar.add(sc = new ShipClass(nombre, dir1, dir2, city, company, phone, faxNumber, id));

                if (type.equals("C"))
                {
                    GuardarOrden("S", enviar);
                }
                else
                {
                    if (type.equals("A"))
                    {
                        Actualizar("S", enviar);
                    }
                }
            }
        });

        // aShips points at the same list the handlers append to.
        aShips = enviar;

        editDialog.show();

        // Starts loading the customer's saved addresses after the dialog is shown; the results
        // arrive in DisplayShips.
        LoginActivity.BusShips(mTvCCuenta.getText().toString());
    }

    /**
     * Fills the address list in the shipTo dialog. An empty result leaves the list as it was.
     * mLvShips must already be bound by ShipTo.
     */
    public static void DisplayShips(final ArrayList<ShipClass> ships){

        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ships.size()>0)
                {
                    shipAdapter = new ShipAdapter(QA, R.layout.ship_list, ships);
                    mLvShips.setAdapter(shipAdapter);
                }
            }
        });
    }

    /**
     * Confirmation before leaving the screen. It cannot be cancelled with Back, so one of the two
     * buttons must be used.
     */
    private void questBefore()
    {
        defaultDialog.setTitle("Espere...");
        defaultDialog.setContentView(R.layout.quest);
        defaultDialog.setCancelable(false);

        mTvQuest = (TextView) defaultDialog.findViewById(R.id.tvQuest);
        mBtYes = (Button) defaultDialog.findViewById(R.id.btYes);
        mBtNo = (Button) defaultDialog.findViewById(R.id.btNo);

        mTvQuest.setText("Si sale se perderán los datos guardados, ¿está seguro que quiere salir?");

        mBtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuoteActivity.this, MenuActivity.class);
                startActivity(intent);

                QuoteActivity.this.finish();
            }
        });

        mBtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultDialog.dismiss();
            }
        });

        defaultDialog.show();
    }

    /**
     * Dismisses open dialogs so the window they belong to is not leaked. Each dialog field must be
     * non-null here or this throws. warningDialog is not dismissed here.
     */
    @Override
    protected void onDestroy() {
        if(alertDialog.isShowing()){
            alertDialog.dismiss();
        }
        if(defaultDialog.isShowing()){
            defaultDialog.dismiss();
        }
        if(editDialog.isShowing()){
            editDialog.dismiss();
        }
        if(contactDialog.isShowing()){
            contactDialog.dismiss();
        }
        if(pDialog.isShowing()){
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Refreshes the sales rep ID from preferences on every resume. Missing values become
            // "".
            String SaID = sharedPreferences.getString("Lid", "");
            sSaleID = SaID;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a new quote with all current totals, items and delivery data to LoginActivity.StoreID.
     * strShip is "C" for a typed-in address or "S" for a listed one.
     */
    private static void GuardarOrden(String strShip, ArrayList<ShipClass> enviar) {

        String SaID = "";
        try{
            SaID = sharedPreferences.getString("Lid", "");
            sSaleID = SaID;
        } catch (Exception e){
            e.printStackTrace();
        }

        String comment = "";
        try
        {
            // An empty comment field leaves sComent holding its previous value, while an empty
            // string is sent.
            if(mEtQcomment.getText().length()>0) {
                comment = mEtQcomment.getText().toString();
                sComent = comment;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Kept so later steps can reach the last address list and ship flag.
        aEnviarA = enviar;
        sShipSt = strShip;

        LoginActivity.StoreID(mTvCCuenta.getText().toString(), SaID, forItbms, forTotal, items, forType, comment, strShip, enviar, pLevel, employee, sDirID, zCoutas);
    }

    /**
     * Same as GuardarOrden, but updates the quote identified by strID and strType. It does not
     * refresh sSaleID or sComent.
     */
    private static void Actualizar(String strShip, ArrayList<ShipClass> enviar) {
        String SalesRepID = "";
        try{
            SalesRepID = sharedPreferences.getString("Lid", "");
        } catch (Exception e){
            e.printStackTrace();
        }

        String comment = "";
        try{
            comment = mEtQcomment.getText().toString();
        } catch (Exception e){
        }

        LoginActivity.StoreID4Update(strID, strType, mTvCCuenta.getText().toString(), SalesRepID, forItbms, forTotal, items, forType, comment, strShip, enviar, pLevel, employee, sDirID, zCoutas);
    }

    /**
     * SubTotal and Itbms must be set first; a null value throws on unboxing. The strings are
     * formatted with a grouping separator and two decimals, so 1234.5 becomes "1,234.50". forItbms
     * and forTotal hold these formatted strings and are what StoreID receives.
     */
    private static void Totales() {

        DecimalFormat formatter = new DecimalFormat("#,##0.00");
        String forSubTotal   = formatter.format(SubTotal).toString();
        forItbms   = formatter.format(Itbms).toString();
        // Total is computed from the unrounded values, so its shown cents may differ from the sum
        // of the two shown amounts.
        Total = SubTotal+Itbms;
        forTotal   = formatter.format(Total).toString();

        mTvSub.setText("B/. "+forSubTotal);
        mTvItbm.setText("B/. "+forItbms);
        mTvTotal.setText("B/. "+forTotal);
    }
    private void SQLLite() {

        try {

            SQLiteDatabase eventsDB = this.openOrCreateDatabase("Quotes", Context.MODE_PRIVATE, null);

            eventsDB.execSQL("CREATE TABLE IF NOT EXISTS quotes (event VARCHAR, year INT(4))");

            eventsDB.execSQL("INSERT INTO events (event, year) VALUES ('End Of WW2', 1945)");

            eventsDB.execSQL("INSERT INTO events (event, year) VALUES ('Wham split up', 1986)");

            Cursor c = eventsDB.rawQuery("SELECT * FROM events", null);

            int eventIndex = c.getColumnIndex("event");

            int yearIndex = c.getColumnIndex("year");

            c.moveToFirst();

            while (c != null) {

                Log.i("Results - event", c.getString(eventIndex));

                Log.i("Results - year", Integer.toString(c.getInt(yearIndex)));

                c.moveToNext();

            }

            c.close();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }
    /**
     * Returns to the menu and closes this screen. It can be called from static callbacks through
     * QA.
     */
    public static void cerrar()
    {
        Intent intent = new Intent(QA, MenuActivity.class);
        QA.startActivity(intent);

        QA.finish();
    }
}
