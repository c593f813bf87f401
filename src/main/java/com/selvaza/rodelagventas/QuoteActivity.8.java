package com.selvaza.rodelagventas;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.selvaza.rodelagventas.adapters.CustHisAdapter;
import com.selvaza.rodelagventas.classes.CustHisClass;
import com.selvaza.rodelagventas.classes.QuoteClass;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class QuoteActivity extends AppCompatActivity {
    static TextView mTvTexto, tvDispo, mTvWDescrip, mTvCCuenta, mTvCEmail, mTvQuest, mTvQDetails, mTvHLabel;
    static EditText mEtID, mEtFirstName, etCant, etComm, mEtPassport, mEtHProdBusq;
    static Dialog c, d, e, p, dHist;

    static Button mBtAcept, mBtCan, mBtYes, mBtNo, mBtdNo, mBtdYes, mBtReg, mBtCancelar, mBtOK,mBtHAddProd,mBtHProdSearch,mBtShCancel;
    static ImageView mIvEmail, mIvShare, mIvPrint,mIvPrintServer,mIvHBar,mIvHClear;
    static ProgressDialog pDialog;
    static String account, modo,sSRID,employee,pLevel;
    static Double SubTotal, Total, Itbms;
    static QuoteActivity QA;
    static String path;
    static ListView mLvHProds;
    static ArrayList<QuoteClass> items;
    static InputMethodManager imm;

    /**
     * This builds the customer-history dialog on the UI thread, reusing the product-search layout.
     * The barcode icon, label, search field and clear icon start hidden, and the add button is
     * relabelled to act as a back button.
     */
    public static void Historial(final ArrayList<CustHisClass> aCustHis){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dHist.setCancelable(false);
                dHist.setContentView(R.layout.content_prodsearch);
                mEtHProdBusq = (EditText)dHist.findViewById(R.id.etProdbusq);
                mTvHLabel = (TextView)dHist.findViewById(R.id.tvProdDesc);
                mLvHProds = (ListView)dHist.findViewById(R.id.lvProds);
                mBtHProdSearch = (Button)dHist.findViewById(R.id.btProdSearch);
                mBtHAddProd = (Button)dHist.findViewById(R.id.btTalleres);
                mIvHBar = (ImageView)dHist.findViewById(R.id.ivBarcode);
                mIvHClear =(ImageView)dHist.findViewById(R.id.ivClear);
                mIvHBar.setVisibility(View.GONE);
                mTvHLabel.setVisibility(View.GONE);
                mEtHProdBusq.setVisibility(View.GONE);
                mIvHClear.setVisibility(View.GONE);
                mBtHAddProd.setText("Regresar");
                // With an empty history the list keeps whatever adapter it already had, so earlier
                // rows can remain visible.
                if(aCustHis.size()>0){
                    CustHisAdapter custHisAdapter = new CustHisAdapter(QA,R.layout.sales_history,aCustHis);
                    mLvHProds.setAdapter(custHisAdapter);
                }
                // The first tap on clear empties the search text. A tap on an already empty field
                // hides the search controls and reloads the full history with mode "C".
                mIvHClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String busqueda = mEtHProdBusq.getText().toString();
                            if(!TextUtils.isEmpty(busqueda)){
                                mEtHProdBusq.setText("");
                            }else{
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                mEtHProdBusq.setVisibility(View.GONE);
                                mIvHClear.setVisibility(View.GONE);
                                LoginActivity.CustoHist(account, "C");
                            }
                        }catch (Exception e){}
                    }
                });
                // The first tap only reveals the search field, because the text is still empty. A
                // later tap with text shows the progress dialog and runs a filtered history query
                // for the account.
                mBtHProdSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            mEtHProdBusq.setVisibility(View.VISIBLE);
                            mIvHClear.setVisibility(View.VISIBLE);
                            mEtHProdBusq.requestFocus();
                        }catch (Exception e){}
                        try {
                            String busqueda = mEtHProdBusq.getText().toString();
                            if(!TextUtils.isEmpty(busqueda)){
                                pDialog.setTitle("Buscando...");
                                pDialog.setMessage("Por favor espere unos segundos");
                                pDialog.show();
                                LoginActivity.CustoHistCustome(account, busqueda);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        }catch (Exception e){}
                    }
                });
                mBtHAddProd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dHist.dismiss();
                    }
                });
                // Code and description are read from the row's own views, not from the adapter
                // data. Returning false leaves the long click unconsumed.
                mLvHProds.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(final AdapterView<?> adapterView,final View view,int i,long l) {
                        TextView mTvHCodi = (TextView)view.findViewById(R.id.tvHCode);
                        TextView mTvHDesc = (TextView)view.findViewById(R.id.tvHDes);
                        String hCod = mTvHCodi.getText().toString();// Codigo Hist
                        String hDesc = mTvHDesc.getText().toString();// Descripcion
                        LoginActivity.CantidadHist(hCod, hDesc);
                        return false;
                    }
                });
                dHist.show();
            }
        });
    }
    /**
     * Reports that a history search matched nothing, quoting the search text back to the user.
     */
    public static void NoHayHis(final String busq){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                e.setCancelable(false);
                e.setContentView(R.layout.warning);
                mTvWDescrip = (TextView)e.findViewById(R.id.tvWDescrip);
                mBtOK = (Button)e.findViewById(R.id.btWOk);
                mTvWDescrip.setText("No hay productos bajo este criterio: "+busq);
                mBtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        e.dismiss();
                    }
                });
                e.show();
            }
        });
    }
    /**
     * Swaps in the filtered history results on the already open history list. An empty result
     * leaves the current rows in place.
     */
    public static void CustomeHis(final ArrayList<CustHisClass> aCustHis){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is reused from the dialog built in Historial, so that method must have
                // run first.
                if(aCustHis.size()>0){
                    CustHisAdapter custHisAdapter = new CustHisAdapter(QA, R.layout.sales_history, aCustHis);
                    mLvHProds.setAdapter(custHisAdapter);
                }
            }
        });
    }
    public static void CantHis(final String codi,final String desc,final String dispo){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                c.setCancelable(false);
                c.setContentView(R.layout.cantidad);
                mBtCan = (Button)c.findViewById(R.id.btPCan);
                mBtAcept = (Button)c.findViewById(R.id.btPAcept);
                etCant = (EditText)c.findViewById(R.id.etPCant);
                etComm = (EditText)c.findViewById(R.id.etPComment);
                tvDispo = (TextView)c.findViewById(R.id.tvPDispo);
                mTvQDetails = (TextView)c.findViewById(R.id.tvPDesc);
                // An empty availability shows as "0", so the numeric parse on accept always has a
                // value to read.
                if(!TextUtils.isEmpty(dispo)){
                    tvDispo.setText(dispo);
                }else{
                    tvDispo.setText("0");
                }
                mTvQDetails.setText(codi+" - "+desc);
                mBtAcept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The available amount is read back from the label instead of the dispo
                        // argument. That is why the label is forced to "0" when dispo is empty. An
                        // empty or non-numeric quantity makes Integer.valueOf throw inside the
                        // click handler.
                        final Integer dis = Integer.valueOf(tvDispo.getText().toString());
                        final Integer cant = Integer.valueOf(etCant.getText().toString());
                        final String sComm = etComm.getText().toString();
                        // Quantities up to the available amount go straight through. A larger
                        // quantity needs confirmation in dialog d, and both paths send the same
                        // values to BusquedaHist.
                        if(dis.equals(cant) || dis > cant){
                            LoginActivity.BusquedaHist(codi, String.valueOf(cant), sComm, pLevel,employee);
                        }else if (dis < cant) {
                            d.setTitle("");
                            d.setCancelable(false);
                            d.setContentView(R.layout.quest);
                            mTvTexto = (TextView) d.findViewById(R.id.tvQuest);
                            mBtdYes = (Button) d.findViewById(R.id.btYes);
                            mBtdNo = (Button) d.findViewById(R.id.btNo);
                            mTvTexto.setText("La cantidad ingresada es mayor a la disponible, ¿desea continuar?");
                            mBtdYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The quantity dialog c stays open here. TraerInfoHis
                                    // dismisses it once the item comes back.
                                    LoginActivity.BusquedaHist(codi, String.valueOf(cant), sComm, pLevel,employee);
                                    d.dismiss();
                                }
                            });
                            mBtdNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    d.dismiss();
                                }
                            });
                            d.show();
                        }
                    }
                });
                mBtCan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        c.dismiss();
                    }
                });
                c.show();
            }
        });
    }
    public static void TraerInfoHis(final String cod,final String des,final String prec,final String cant,final String tax,final String sComm0,final String srid
                                    ,final String sDis,final String sTyp,final String sEmp) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the quantity dialog and the history dialog are closed before the item is
                // added. Adding a product this way returns the user straight to the quote list.
                if (c.isShowing()) {
                    c.dismiss();
                }
                if(dHist.isShowing()){
                    dHist.dismiss();
                }
                modo = "n";
                QuoteClass qc;
                // The tag-along lookup runs with the same code and quantity before the item itself
                // is appended to items.
                LoginActivity.TagAlongItem(cod,cant);
                DecimalFormat formatter = new DecimalFormat("#,##0.00");
                // The line total is quantity times unit price, both parsed from strings, so
                // non-numeric text makes Double.valueOf throw. For example, cant "2" and prec
                // "10.50" give 21.0, which the formatter shows as "21.00", and 1234.5 shows as
                // "1,234.50".
                Double db = Double.valueOf(cant) * Double.valueOf(prec);
                String Total = formatter.format(db);
                // The formatted line total is stored, not the raw product. Each new item is tagged
                // with modo "n" and with the current sSRID in addition to the srid passed in.
                items.add(qc = new QuoteClass(des, cod,prec, cant, Total, tax, sComm0, modo,srid,sDis,sTyp,sEmp,sSRID));
                // SubTotal and Itbms accumulate across every added item, so they must be non-null
                // before the first call. Only the unformatted double is added, so rounding from
                // the displayed string never builds up.
                SubTotal = SubTotal + db;
                // Only items whose tax flag is exactly "1" carry the 7% charge. For the 21.00 line
                // above, that adds 1.47 to Itbms. Any other value, including "01" or " 1", adds
                // nothing.
                if(tax.equals("1")){
                    Itbms = Itbms + (db*0.07);
                }
                populateLV();
            }
        });
    }
    /**
     * Asks for a passport number to use as the customer ID.
     */
    public static void passport(){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                p.setTitle("Ingrese el pasaporte");
                p.setContentView(R.layout.pasaporte);
                p.setCancelable(false);
                mEtPassport = (EditText)p.findViewById(R.id.etPassport);
                mBtCancelar = (Button)p.findViewById(R.id.btCancel);
                mBtReg = (Button)p.findViewById(R.id.btReg);
                mBtReg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String pass = mEtPassport.getText().toString();
                        // An empty passport keeps the dialog open. A filled one is copied into the
                        // ID field with the cursor at its end, and then the customer lookup runs.
                        if(!pass.equals("")){
                            mEtID.setText(pass);
                            mEtID.setSelection(mEtID.getText().length());
                            p.dismiss();
                            LoginActivity.verificaCliente(pass);
                            mEtFirstName.requestFocus();
                        }
                    }
                });
                mBtCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        p.dismiss();
                    }
                });
                p.show();
            }
        });
    }

    /**
     * Offers the share, email, print and server-print choices for the generated quote PDF. The
     * pending progress dialog is dismissed first.
     */
    public static void questBeforeShare() {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
                d.setTitle("Enviar cotización...");
                d.setCancelable(false);
                d.setContentView(R.layout.share_options);
                mIvEmail =(ImageView)d.findViewById(R.id.ivMail);
                mIvShare = (ImageView)d.findViewById(R.id.ivShare);
                mIvPrint = (ImageView)d.findViewById(R.id.ivPrint);
                mIvPrintServer = (ImageView)d.findViewById(R.id.ivPrintServer);
                mBtShCancel = (Button)d.findViewById(R.id.btCancel);
                // The cancel button is hidden, and the dialog is not cancelable, so the user must
                // pick one of the options.
                mBtShCancel.setVisibility(View.INVISIBLE);
                mIvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every local option uses the same fixed file under path. The menu screen
                        // is started before its static share, email or print helper is called, and
                        // then this activity finishes.
                        File quote = new File(path + "/rodelag/rodelag_quote.pdf");
                        Intent intent = new Intent(QA,MenuActivity.class);
                        QA.startActivity(intent);
                        MenuActivity.sharePDF(quote);
                        QA.finish();
                    }
                });
                mIvEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String stEmail = mTvCEmail.getText().toString();
                        final String stAccnt = mTvCCuenta.getText().toString();
                        // The only address check is for an '@'. Without one, the user is offered
                        // an update of the customer's email instead.
                        if (stEmail.contains("@")) {
                            File quote = new File(path + "/rodelag/rodelag_quote.pdf");
                            Intent intent = new Intent(QA,MenuActivity.class);
                            QA.startActivity(intent);
                            MenuActivity.emailPDF(quote, stEmail);
                            QA.finish();
                        } else {
                            //Preguntar si desean actualizar el correo del cliente
                            e.setTitle("Cliente sin correo...");
                            e.setCancelable(false);
                            e.setContentView(R.layout.quest);
                            mTvQuest = (TextView) e.findViewById(R.id.tvQuest);
                            mBtYes = (Button) e.findViewById(R.id.btYes);
                            mBtNo = (Button) e.findViewById(R.id.btNo);
                            mTvQuest.setText("Este cliente no tiene correo, ¿desea actualizarlo?");
                            mBtNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    e.dismiss();
                                }
                            });
                            mBtYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Choosing yes closes both the question and the share dialog,
                                    // so the share choice has to be made again after the update.
                                    updateMail(stAccnt);
                                    e.dismiss();
                                    d.dismiss();
                                }
                            });
                            e.show();
                        }
                    }
                });
                mIvPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String quote = path + "/rodelag/rodelag_quote.pdf";
                        Intent intent = new Intent(QA,MenuActivity.class);
                        QA.startActivity(intent);
                        MenuActivity.doPrint(quote);
                        QA.finish();
                    }
                });
                mIvPrintServer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Lista las impresoras del servidor
                        LoginActivity.PrinterList();
                        d.dismiss();
                    }
                });
                mBtShCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        });
    }

}
