package com.selvaza.rodelagventas;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.selvaza.rodelagventas.adapters.QuoteAdapter;
import com.selvaza.rodelagventas.classes.QuoteClass;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.poi.ss.formula.functions.FinanceLib;

public class QuoteActivity extends AppCompatActivity  {

    static WebView wb;
    static Dialog a;
    static Dialog c;
    static Dialog d;
    static Dialog e;
    Dialog s;
    static Button mBtDocType;
    static Dialog z;
    static Button mBtYes;
    static Button mBtNo;
    static TextView mTvQuest;
    TextView mTvAdQuest;
    Button mBtAdCancel;
    Button mBtAdEdit;
    Button mBtAdElim;
    static QuoteActivity QA;
    static String employee;
    static String forItbms;
    static String forTotal;
    static int iServiceQty;
    static int indice;
    static ArrayList<QuoteClass> items;
    static Button mBtSave;
    static ListView mLvProds;
    static TextView mTvCCuenta;
    static TextView mTvCDir;
    static TextView mTvCEmail;
    static TextView mTvCNombre;
    static TextView mTvCQuota;
    static TextView mTvCTel;
    static TextView mTvItbm;
    static TextView mTvSub;
    static TextView mTvTotal;
    static TextView mTvWDescrip;
    static String modo;
    static ProgressDialog pDialog;
    static QuoteAdapter quoteAdapter;
    static String sDirID;
    static String sSRID;
    static String sSaleID;
    static String strID;
    static String strType;
    static String zCoutas;


    private static class NewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    private static void calculocuotas(String sCuota, Double dTotal){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                d.setContentView(R.layout.cuotas);
                Button mBtCClose = (Button) d.findViewById(R.id.btCClose);
                Button mBtSeis =(Button) d.findViewById(R.id.btSeis);
                Button mBtDoce =(Button) d.findViewById(R.id.btDoce);
                Button mBtDiez8 =(Button) d.findViewById(R.id.btDiez8);
                Button mBtVenti4 =(Button) d.findViewById(R.id.btVenti4);
                Button mBtCSet = (Button) d.findViewById(R.id.btCSet);
                final EditText mEtCouta = (EditText) d.findViewById(R.id.etCuota);
                final TextView mTxtCouta = (TextView) d.findViewById(R.id.txtCuota);
                final DecimalFormat formatter = new DecimalFormat("#,##0.00");
                mEtCouta.setText(sCuota);
                mEtCouta.selectAll();
                mBtCSet.setEnabled(false);

                if (sCuota.equals("0")){
                    mTxtCouta.setText("B/. 0.00");
                }else{
                    // Monthly payment for sCuota installments at a fixed per-period rate of
                    // 0.030145, present value dTotal, future value 0, paid at period end.
                    // FinanceLib.pmt returns a negative cash flow, so the sign is flipped for
                    // display. sCuota must parse as an integer; "0" is handled above so that a
                    // zero period count never reaches pmt.
                    double pmt = -FinanceLib.pmt(0.030145,Double.valueOf(Integer.valueOf(sCuota)),dTotal,0,false);
                    String sNewCuota = formatter.format(pmt);
                    mTxtCouta.setText("B/. "+sNewCuota);
                }

                final TextWatcher textWatcher = new TextWatcher(){
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // start 0 with count 0 means the field was emptied from the start. It is
                        // refilled with 20 installments and the payment is recomputed, so the
                        // field never stays blank. Calling setText here fires this watcher again,
                        // with the new text "20".
                        if(count==0 && start==0){
                            mEtCouta.setText("20");
                            double pmt = -FinanceLib.pmt(0.030145,Double.valueOf(20),dTotal,0,false);
                            String sNewCuota = formatter.format(pmt);
                            mTxtCouta.setText("B/. "+sNewCuota);
                            mEtCouta.selectAll();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Log.e("Test", String.valueOf(s.length()));
                        if (s.length()>0){
                            final String sCuo = mEtCouta.getText().toString();
                            // sCuo is non-empty here because s.length() > 0, so taking the first
                            // character is in range.
                            String sAp = sCuo.substring(0,1);
                            // A leading zero on a multi-digit entry is stripped, so "012" becomes
                            // "12". The setText is posted to the UI thread so that it runs after
                            // this callback returns, not while the watcher is still handling the
                            // edit.
                            if(sCuo.length()>1 && sAp.equals("0")){
                                String newCuo = new StringBuffer(sCuo).replace(0, 1 ,"").toString();
                                Log.e("HEERRREE",newCuo);
                                final String finalNewCuo = newCuo;
                                QA.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEtCouta.setText(finalNewCuo);
                                        mEtCouta.setSelection(mEtCouta.getText().length());
                                    }
                                });

                            }
                            if (!mBtCSet.isEnabled()){
                                mBtCSet.setEnabled(true);
                            }
                            // This reads the field again instead of using s. Non-digit text would
                            // make Integer.valueOf throw, so the layout's input type is assumed to
                            // allow digits only.
                            Integer iCuota = Integer.valueOf(mEtCouta.getText().toString());
                            // Valid range is 6 to 24 installments. Because 0 is also below 6, an
                            // entry of 0 always lands in this branch. The later iCuota.equals(0)
                            // branch can therefore never run, and the save button stays disabled
                            // for 0.
                            if (iCuota<6){
                                Toast.makeText(QA,"6 cuotas minimo", Toast.LENGTH_SHORT).show();
                                mTxtCouta.setText("B/. 0.00");
                                Log.e("Minus","Six");
                                mBtCSet.setText("Minimo 6");
                                mBtCSet.setEnabled(false);
                            }else if (iCuota>24){
                                mBtCSet.setText("Guardar Cuota");
                                Toast.makeText(QA,"24 cuotas maximo", Toast.LENGTH_SHORT).show();
                                // Out-of-range entries are clamped to 24 and the payment is shown
                                // for 24. The setText re-enters this watcher with "24", which
                                // takes the in-range branch.
                                mEtCouta.setText("24");
                                double pmt = -FinanceLib.pmt(0.030145,Double.valueOf(24),dTotal,0,false);
                                String sNewCuota = formatter.format(pmt);
                                mTxtCouta.setText("B/. "+sNewCuota);
                                mEtCouta.selectAll();
                                Log.e("Mayor","Twennty four");

                            }else if(iCuota>5 && iCuota<25){
                                mBtCSet.setText("Guardar Cuota");
                                double pmt = -FinanceLib.pmt(0.030145,iCuota,dTotal,0,false);
                                String sNewCuota = formatter.format(pmt);
                                mTxtCouta.setText("B/. "+sNewCuota);
                                Log.e("Correct","Numbers");
                            }else if (iCuota.equals(0)){
                                if (indice == 0){
                                    if (mBtCSet.isEnabled()){
                                        mBtCSet.setEnabled(false);
                                    }
                                }else{
                                    if(!mBtCSet.isEnabled()){
                                        mBtCSet.setEnabled(true);
                                    }
                                    mTxtCouta.setText("B/. 0.00");
                                    mBtCSet.setText("Remover Cuota");
                                }

                            }
                        }else{
                            if (s.length()==0){

                            }
                        }

                    }

                };
                mEtCouta.addTextChangedListener(textWatcher);
                mBtCSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sNewC = mEtCouta.getText().toString();
                        String descrip="CUOTAS TARJETA COMERCIO";
                        String codigo = "9998000000006";
                        String precio="0.00";
                        // The installment count travels in the quantity field of a special line
                        // item. That item has code 9998000000006 and itemType "7".
                        String cant = sNewC;//create variable to send to QuoteClass to update
                        String total="0.00";
                        String taxable = "0";
                        String comment = "";
                        String type = "n";
                        String srid = sSaleID;
                        String dispo = "0";
                        String itemType = "7";//Create variable to separate cuotas
                        String empPrice = "0.00";
                        String salesRepID = sSRID;
                        // indice is used as the position of the existing installment line in
                        // items, and 0 means there is none yet. That means a real installment line
                        // at position 0 would be treated as absent and a second one would be
                        // appended.
                        if (sNewC.equals("0") && indice !=0){
                            items.remove(indice);
                        }else if (indice ==0){
                            Log.e("HERE!","YUP");
                            items.add(new QuoteClass(descrip,codigo,precio,cant,total,taxable,comment,type,srid,dispo,itemType,empPrice,salesRepID));
                        }else{
                            // An installment line already exists at indice, so it is replaced in
                            // place rather than added a second time.
                            items.set(indice,new QuoteClass(descrip,codigo,precio,cant,total,taxable,comment,type,srid,dispo,itemType,empPrice,salesRepID));
                        }
                        // The header label and zCoutas are updated after items changes. Both
                        // dialogs are then closed if they are open.
                        changeShowCuota(sNewC);
                        if (d.isShowing()){
                            d.dismiss();
                        }
                        if (c.isShowing()){
                            c.dismiss();
                        }


                    }
                });
                mBtSeis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sCuota = "6";
                        mEtCouta.setText(sCuota);
                        mEtCouta.selectAll();
                    }
                });
                mBtDoce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sCuota = "12";
                        mEtCouta.setText(sCuota);
                        mEtCouta.selectAll();
                    }
                });
                mBtDiez8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sCuota = "18";
                        mEtCouta.setText(sCuota);
                        mEtCouta.selectAll();
                    }
                });
                mBtVenti4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sCuota = "24";
                        mEtCouta.setText(sCuota);
                        mEtCouta.selectAll();
                    }
                });
                mBtCClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        });
    }
    /**
     * Shows the installment count in the header and stores it in zCoutas on the UI thread. The
     * yellow background marks the value as set in this session.
     */
    private static void changeShowCuota(String sCuota){
                QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvCQuota.setText("Cuota:"+sCuota);
                zCoutas = sCuota;
                mTvCQuota.setBackgroundColor(Color.YELLOW);
            }
        });
    }
    /**
     * Reuses dialog d for a one-button warning. Its content is replaced, so any installment layout
     * currently in d is discarded.
     */
    private static void MensajeToSales(String sMess){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                d.setContentView(R.layout.warning);
                Button mBtWOk = (Button) d.findViewById(R.id.btWOk);
                TextView mTvWDescrip = (TextView) d.findViewById(R.id.tvWDescrip);
                mTvWDescrip.setText(sMess);
                mBtWOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        });
    }
    private static void talleres(){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                a.setTitle("Talleres");
                a.setContentView(R.layout.webview);
                wb = (WebView) a.findViewById(R.id.webv);
                Button mBtClose = (Button) a.findViewById(R.id.btClose);
                mBtClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        a.dismiss();
                    }
                });

                wb.setInitialScale(1);
                wb.getSettings().setJavaScriptEnabled(true);
                wb.getSettings().setLoadWithOverviewMode(true);
                wb.getSettings().setUseWideViewPort(true);
                wb.getSettings().setBuiltInZoomControls(true);
                wb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                wb.setScrollbarFadingEnabled(false);
                // Returning false from shouldOverrideUrlLoading keeps link navigation inside this
                // WebView instead of handing it to an external browser.
                wb.setWebViewClient(new NewWebViewClient());

                wb.loadUrl("https://portal.retailer.example/proveedores/informacion/lista/");
                a.show();
            }
        });
    }

    /**
     * Turns an existing document into a new one. It clears strID and strType and then resaves
     * through finalizar. A document that is already new (empty strID) cannot be converted.
     */
    private void cambioDoc(){
        if (TextUtils.isEmpty(strID)){
            Toast.makeText(this,"No aplica si es un documento nuevo",Toast.LENGTH_LONG).show();
        }else{
            z.setTitle("Tipo de documento");
            z.setCancelable(false);
            z.setContentView(R.layout.quest);
            mBtYes = (Button) z.findViewById(R.id.btYes);
            mBtNo = (Button) z.findViewById(R.id.btNo);
            mTvQuest = (TextView) z.findViewById(R.id.tvQuest);
            mTvQuest.setText("¿Esta seguro de cambiar el tipo de documento?");

            mBtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    z.dismiss();
                }
            });
            mBtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // strID must be cleared before finalizar runs, so that the save is treated as
                    // a new document.
                    mBtDocType.setBackgroundColor(Color.LTGRAY);
                    strID = "";
                    mBtSave.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    mBtSave.setText("DOCUMENTO NUEVO - GUARDAR");
                    strType = "";
                    finalizar(iServiceQty);
                    z.dismiss();
                }
            });
            z.show();
        }
    }

    /**
     * Fills the quote screen from a loaded document. In the name and address fields, "..." and
     * "***" mark an empty name part or address line, which is then dropped. If both name parts are
     * "...", nom stays "" and the name view is left unchanged. qCoutas must parse as an integer,
     * or Integer.valueOf throws.
     */
    public static void DatosCoti(String id, String account, String FirstName, String LastName, String PhoneNumber, String Address, String Address2, String Correo, String Employee, ArrayList<QuoteClass> datos, String subtotal, String itbms, String grantotal,String ShipToID,String qCoutas){
        String corr,add,acc,phon,nom = "";
        employee = Employee;
        sDirID = ShipToID;
        Log.e("ShipTOID...",sDirID);
        // "0" means no ship-to address, so the lookup is skipped.
        if (!sDirID.equals("0")){
            LoginActivity.buscarDir(sDirID);
        }

        acc = account;
        // The old list is cleared and then replaced by datos, so the incoming list becomes the
        // shared list itself.
        items.clear();
        items = datos;
        if (FirstName.equals("...")){
            nom = LastName;
        } else if(LastName.equals("...")){
            nom = FirstName;
        }else if(!FirstName.equals("...") && !LastName.equals("...")){
            nom = FirstName+" "+LastName;
        }
        final String nam = nom;
        phon = PhoneNumber;
        if (Address.equals("***")){
            add = Address2;
        } else if(Address2.equals("***")){
            add = Address;
        }else if(!Address.equals("***") && !Address2.equals("***")){
            add = Address+" "+Address2;
        }else{
            add="";
        }
        corr = Correo;
        Integer iCoutas = Integer.valueOf(qCoutas);
        // The installment label is only shown when the count is positive, so a count of 0 leaves
        // the previous label text.
        if (iCoutas>0){
            changeShowCuota(qCoutas);
            zCoutas = qCoutas;
        }
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "O" and "T" mark an order or a transaction being edited. The save button label
                // shows which kind it is, together with its id.
                if (strType.equals("O")){
                    mBtSave.setText("Guardar cambios (Orden: "+strID+")");

                }else if(strType.equals("T")){
                    mBtSave.setBackgroundColor(Color.DKGRAY);
                    mBtSave.setText("Guardar cambios (Trans: "+strID+")");


                }
                if (!TextUtils.isEmpty(nam)){
                    mTvCNombre.setText(nam);
                }
                if (!TextUtils.isEmpty(acc)){
                    mTvCCuenta.setText(acc);
                }if (!TextUtils.isEmpty(acc)){
                    LoginActivity.Credito(acc);
                }
                if (!TextUtils.isEmpty(phon)){
                    mTvCTel.setText(phon);
                }
                if (!TextUtils.isEmpty(add)){
                    mTvCDir.setText(add);
                }
                if (!TextUtils.isEmpty(corr)){
                    mTvCEmail.setText(corr);
                }
                if (items.size()>0){
                    quoteAdapter = new QuoteAdapter(QA,R.layout.quote_details,items);
                    mLvProds.setAdapter(quoteAdapter);
                }else{
                    Toast.makeText(QA,"No data",Toast.LENGTH_SHORT).show();
                }

                mTvSub.setText("B/. "+subtotal);
                mTvItbm.setText("B/. "+itbms);
                forItbms = itbms;
                mTvTotal.setText("B/. "+grantotal);
                forTotal=grantotal;
                // The progress dialog is closed only after every field has been filled, on the UI
                // thread.
                pDialog.dismiss();


            }
        });

    }
    /**
     * Sets the delivery address after an asynchronous lookup. The yellow background marks it as
     * the looked-up address.
     */
    public static void Direccion(String sDir){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvCDir.setText(sDir);
                mTvCDir.setBackgroundColor(Color.YELLOW);
            }
        });
    }
    /**
     * position indexes items. Delete is hidden in mode "e". Edit hands code, quantity and comment
     * to LoginActivity and does not change the list here.
     */
    private void editar(Integer position){
        c.setTitle("¿editar?");
        c.setCancelable(false);
        c.setContentView(R.layout.quest_advanced);
        mTvAdQuest = (TextView) c.findViewById(R.id.tvAdQuest);
        mBtAdCancel = (Button) c.findViewById(R.id.btAdCancel);
        mBtAdEdit = (Button) c.findViewById(R.id.btEditar);
        mBtAdElim = (Button) c.findViewById(R.id.btEliminar);
        if (modo.equals("e")){
            mBtAdElim.setVisibility(View.INVISIBLE);
        }
        final String codigo = items.get(position).getCodigo();
        final String cant = items.get(position).getCant();
        final String comm = items.get(position).getComment();

        mTvAdQuest.setText(codigo);
        mBtAdEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.ProdQuantity(codigo,position,cant,comm);
                c.dismiss();
            }
        });
        mBtAdElim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to int selects remove(int index). Passing the Integer object would call
                // remove(Object), which would find no match and remove nothing.
                items.remove((int)position);
                Toast.makeText(getApplicationContext(),"Se elimino el articulo",Toast.LENGTH_LONG).show();
                // The adapter is detached before populateLV rebuilds the list, so the view does
                // not keep showing the removed row.
                mLvProds.setAdapter(null);
                populateLV();
                c.dismiss();
            }
        });
        mBtAdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c.dismiss();
            }
        });
        c.show();


    }

}
