package com.selvaza.rodelagventas;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.selvaza.rodelagventas.adapters.PrinterAdapter;
import com.selvaza.rodelagventas.classes.PrinterClass;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.classes.ShipClass;
import java.io.File;
import java.util.ArrayList;

// Shared dialog and quote state, and the helpers that show printer, mail, and error dialogs
// and handle quote results.
public class QuoteActivity extends AppCompatActivity
{
    static String sSaleID;

    /**
     * Kept as strings and passed unchanged to LoginActivity.StoreID when the user retries after an
     * error.
     */
    static String forTotal, forItbms;

    static String path;
    static Button mBtYes,mBtNo;
    static ArrayList<ShipClass> aEnviarA;
    static ArrayList<QuoteClass> items;
    static String employee, pLevel;
    static String sDirID,sShipSt;
    static String  forType, zCoutas;
    static Integer hasService;
    static String lName, impr,sComent;
    static TextView mTvCCuenta;
    static ProgressDialog pDialog;
    static Dialog p,c,z;
    static EditText mEtCorreo;
    static Button mBtUCancel,mBtUpdate;
    /**
     * Every static helper posts to this instance's UI thread, so it must be set before any of them
     * is called; while it is null they throw.
     */
    static QuoteActivity QA;
    static TextView mTvQuest;

    private void genPdfFile() {}

    /**
     * Reuses dialog c for the mail form; Cancel only closes it, and Update does nothing when the
     * field is empty.
     */
    public static void updateMail(final String account) {
        QA.runOnUiThread( new Runnable(){
            public void run(){
                c.setTitle("Ingrese el correo del cliente...");
                c.setCancelable(false);
                c.setContentView(R.layout.mailupdate);
                mEtCorreo = (EditText) c.findViewById(R.id.etCorreo);
                mBtUCancel = (Button) c.findViewById(R.id.btCancel);
                mBtUpdate =(Button) c.findViewById(R.id.btUpdate);
                mBtUCancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        c.dismiss();
                    }
                });
                mBtUpdate.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        String stcorreo = mEtCorreo.getText().toString();
                        if (!TextUtils.isEmpty(stcorreo))
                        {
                            LoginActivity.updateMail(account,stcorreo,"QA");
                        }
                    }
                });
                c.show();

            }
        });

    }
    /**
     * A result of 0 means the mail was updated; any other value only shows a toast and leaves the
     * dialog open for another try.
     */
    public static void resultados(final Integer result, final String stCorreo)
    {
        QA.runOnUiThread(new Runnable() {
            public void run()
            {
                if (result.equals(0))
                {
                    Toast.makeText(QA, "Se actualizo el correo con exito", Toast.LENGTH_SHORT).show();
                    // The attachment is read from a fixed name under path, so the file must
                    // already exist there before the mail update succeeds.
                    File quote = new File(path + "/rodelag/rodelag_quote.pdf");

                    // MenuActivity is started before emailPDF is called and before this activity
                    // finishes, so the mail is sent with the menu already on top.
                    Intent intent = new Intent(QA, MenuActivity.class);
                    QA.startActivity(intent);
                    MenuActivity.emailPDF(quote, stCorreo);
                    QA.finish();
                }
                else {
                    Toast.makeText(QA, "Error al actualizar el correo, Reintentar", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Reuses dialog z for a retry prompt that shows mess; Cancel only closes it.
     */
    public static void errores(final Integer iErrores, final String mess)
    {
        QA.runOnUiThread(new Runnable() {
            public void run()
            {
                z.setTitle("Vuelva a intentar...");
                z.setCancelable(false);
                z.setContentView(R.layout.quest);
                mTvQuest = (TextView)z.findViewById(R.id.tvQuest);
                mBtYes = (Button) z.findViewById(R.id.btYes);
                mBtNo = (Button)z.findViewById(R.id.btNo);
                mBtYes.setText("Reintentar");
                mBtNo.setText("Cancelar");
                mTvQuest.setText(mess);
                mBtYes.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        pDialog.setTitle("Re-Intentando...");
                        pDialog.setMessage("Espere unos segundos mientras se genera el documento...");
                        pDialog.show();
                        // Only code 1 resends the whole quote through StoreID with the stored
                        // fields; any other code shows the progress dialog and sends nothing.
                        if(iErrores.equals(1)){
                            // The account number is read from mTvCCuenta at click time, so that
                            // view must still hold the client's account.
                            LoginActivity.StoreID(mTvCCuenta.getText().toString(), sSaleID,forItbms,forTotal,items, forType, sComent, sShipSt, aEnviarA, pLevel, employee,sDirID, zCoutas);
                        }else {
                            iErrores.equals(2);
                        }

                    }
                });
                mBtNo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        z.dismiss();
                    }
                });
                z.show();

            }
        });

    }
    public static void showPrinters(final ArrayList<PrinterClass> aPrinters) {

        QA.runOnUiThread( new Runnable(){
            public void run(){
                p.setContentView( R.layout.printers_list);
                p.setCancelable(false);
                ListView mLvPrinters = (ListView)p.findViewById(R.id.lvPrinters);
                PrinterAdapter printerAdapter = new PrinterAdapter(QA,R.layout.printers,aPrinters);
                mLvPrinters.setAdapter(printerAdapter);
                mLvPrinters.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                        TextView mTvPrinter = (TextView) view.findViewById(R.id.tvPrinter);
                        // The printer name is taken from the row's text view, not from aPrinters
                        // by position, so the name shown is the one printed to.
                        impr =  mTvPrinter.getText().toString();
                        c.setTitle("Confirme su selección:");
                        c.setContentView(R.layout.quest);
                        c.setCancelable(false);
                        TextView mTvQuest = (TextView)c.findViewById(R.id.tvQuest);
                        Button mBtYes = (Button) c.findViewById(R.id.btYes);
                        Button mBtNo = (Button)c.findViewById(R.id.btNo);
                        mTvQuest.setText(impr);

                        mBtNo.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                c.dismiss();
                            }
                        });
                        mBtYes.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                Intent intent = new Intent(QA, MenuActivity.class);
                                QA.startActivity(intent);
                                // lName must be non-null here or toUpperCase throws after the menu
                                // has already been started.
                                LoginActivity.PrintJob(LoginActivity.sOrderID,lName.toUpperCase(),impr);
                                QA.finish();
                            }
                        });
                        c.show();
                    }
                });
                p.show();
            }
        });
    }
    /**
     * Strips only leading zeros, e.g. "00450" gives "450"; an all-zero string gives "" and an
     * empty string comes back unchanged.
     */
    public static String removeZero(String str)
    {
        int i = 0;
        // The bound check comes first so an all-zero string stops at its length instead of reading
        // past the end.
        while (i < str.length() && str.charAt(i) == '0'){
            i++;
        }
        StringBuffer sb = new StringBuffer(str);
        sb.replace(0, i, "");
        return sb.toString();
    }
    /**
     * Adds qty to a running count; hasService must be set before the first call, because unboxing
     * null throws.
     */
    public static void needService(int qty)
    {

        // qty may be negative, which lets callers take back items already counted.
        hasService = hasService + qty;
        Log.e("ItHasService", String.valueOf(hasService));
    }
    private static class NewWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning false lets the WebView load every link itself instead of handing it to
            // another app.
            return false;
        }
    }
}
