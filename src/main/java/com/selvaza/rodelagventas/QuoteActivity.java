/*
 * Runs the quote screen, where a seller builds a list of QuoteClass lines for a customer, sees the
 * subtotal, the 7% ITBMS and the total, and saves the result as a quote, a held transaction or an
 * update of a loaded document through LoginActivity and ApiCalls. Almost all state is static, and
 * QA points at the running activity, so LoginActivity and ApiCalls can call the public static
 * methods from other threads; those methods post their work with runOnUiThread. The `items` list
 * drives the totals: populateLV rebuilds SubTotal and Itbms from it, and Totales formats them into
 * forItbms and forTotal, which the save calls send. A small set of Dialog objects is reused by
 * swapping its content view, so opening one prompt replaces whatever another flow had shown in the
 * same dialog. generarPDF writes a saved quote to a PDF on external storage, and questBeforeShare
 * then offers mail, share or print.
 */
package com.selvaza.rodelagventas;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvaza.rodelagventas.adapters.CustAdapter;
import com.selvaza.rodelagventas.adapters.QuoteAdapter;
import com.selvaza.rodelagventas.adapters.SalesRepAdapter;
import com.selvaza.rodelagventas.adapters.ShipAdapter;
import com.selvaza.rodelagventas.classes.CustClass;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.classes.SalesRepClass;
import com.selvaza.rodelagventas.classes.ShipClass;
import com.selvaza.rodelagventas.helpers.ApiCalls;
import com.itextpdf.text.Paragraph;
import java.util.ArrayList;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.WebViewClient;
import java.text.DecimalFormat;
import org.apache.poi.ss.formula.functions.FinanceLib;
import com.selvaza.rodelagventas.adapters.NewProdAdapter;
import com.selvaza.rodelagventas.jsonClasses.ProdJson;
import android.util.Patterns;
import android.widget.RadioButton;
import com.selvaza.rodelagventas.classes.ProdClass;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import com.selvaza.rodelagventas.adapters.CustHisAdapter;
import com.selvaza.rodelagventas.classes.CustHisClass;
import com.selvaza.rodelagventas.adapters.PrinterAdapter;
import com.selvaza.rodelagventas.classes.PrinterClass;

public class QuoteActivity extends AppCompatActivity {
    /**
     * Request code handed to ActivityCompat.requestPermissions by verifyPermissions.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * All three permissions are asked for together whenever the write-storage or the camera check
     * fails; read access is requested with them but is not checked on its own.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    //declaracion de elementos
    static TextView mTvCNombre,mTvCCuenta,mTvCTel,mTvCDir,mTvCEmail,mTvCEmployee,mTvSub,mTvItbm,mTvTotal,mTvCLabel, tvDispo;
    /**
     * Views are held in static fields so the static callbacks, which have no instance, can reach
     * the screen. Many are reassigned each time a dialog layout is inflated again, so a reference
     * points only at the latest content of that dialog, and a handler from an earlier opening that
     * reads the field sees the new views.
     */
    static TextView mTvWDescrip,mTvPDesc,mTvSNombre,mTvSComp,mTvSDir1,mTvSDir2,mTvQuest,mTvCAcct,mTvQDetails,mTvCAddress, mTvCPhone,mTvCname, mTvHLabel, mTvTexto, mTvSCity, mTvSID, mTvSPhone,mTvSFax,mTvCQuota,mTvCCredito;
    TextView mTvAdQuest,mTvQQuest,mTvSaID,mTvSaName,mTvSaNumber;
    /**
     * Shared text state. strID and strType identify a loaded document, and null or empty means a
     * new one. forItbms and forTotal hold the last formatted totals. forType is the kind being
     * saved ('T', 'Q' or the loaded type). modo is the mode written into new lines ('n' normal,
     * 'e' for kit parts). sDirID is the chosen ship-to ID, with '0' for none. sShipSt and sComent
     * keep the last save's ship flag and comment so errores can resend them.
     */
    static String impr,sStoreID,sDesc,sCod,oLevel,serviceHQ,lName,name,account, strID,strType,forItbms,forTotal,forType,ncity,phone,address,nphone,ncompany,ndir1,ndir2,nfaxNumber,nnombre,email,modo,sSaleID,sDirID ,storeName, sShipSt, sComent;
    /**
     * Unformatted sums. populateLV resets SubTotal and Itbms and rebuilds them from items, and
     * Totales sets Total to their sum, so direct additions made elsewhere only last until the next
     * populateLV.
     */
    static  Double SubTotal,Itbms,Total;

    static Button mBtAddProd,mBtSaveTrans,mBtHis,mBtSave, mBtAcept, mBtCanc, mBtUCancel, mBtCancel, mBtBusCusto, mBtYes, mBtNo, mBtdYes, mBtdNo,mBtUpdate,mBtHProdSearch, mBtHAddProd,mBtReg,mBtSav,mBtBusCreate,mBtDocType, mBtExtDesc, mBtShCancel, mBtCancelar, mBtShips,mBtSaveOrder, mBtCan,mBtCan1,mBtOK;
    Button mBtSaCancel,mBtAdEdit,mBtAdElim,mBtAdCancel;
    static EditText mEtSCity,mEtCorreo, mEtBusCusto,etCant, etComm, mEtHProdBusq, mEtEmail, mEtID, mEtFirstName, mEtLastName, mEtAddress, mEtPhone, mEtPassport,mEtQcomment, mEtSNombre,mEtSComp,mEtSDir1,mEtSDir2,mEtSPhone,mEtSFax;
    static CheckBox mCbCupon;
    static ListView mLvBusCusto, mLvHProds,mLvShips,mLvProds;
    ListView mLvSalesRep;
    static ImageView mIvHBar, mIvHClear,mIvEmail,mIvShare,mIvPrint,mIvPrintServer;
    /**
     * pLevel is the customer's price level as set by mostrarCredito, and it goes to product
     * search, repricing and every save. zCoutas is the installment count as text, shown in the
     * header and sent with each save.
     */
    static String SalesRepID, pLevel,zCoutas,sSRID, tienda,serviceServer,servicePort;
    static String employee, accountType, lastEmp,emplo;
    /**
     * Running count of service requests added through needService. finalizar checks only whether
     * it is above zero, and then asks for contact details before saving a transaction.
     */
    static Integer hasService;
    ArrayList<SalesRepClass> vende;
    /**
     * Position of the installment line in items, found by the Options > Cuotas handler before the
     * installment dialog opens. When no such line exists it stays 0, and the dialog treats 0 as no
     * line yet.
     */
    static int indice;
    static String zip;
    /**
     * Fields of the product last returned by product search, kept between onActivityResult and the
     * line it builds.
     */
    String pCode,pDescrip,pType,pEmpPrice,pPrecio,pTaxable,pDispo,pCant, pComment;
    static ProgressDialog pDialog;
    static Dialog dHist;
    static Dialog webDialog,mainDialog,secondDialog,noticeDialog,inputDialog,questDialog;
    static ApiCalls apiCalls;
    /**
     * Lines of the quote, read by the list adapter, the totals, the saves and the PDF. DatosCoti
     * and PriceUpdate replace the list object itself with the caller's list, so code must not hold
     * on to an earlier reference.
     */
    static ArrayList<QuoteClass> items;
    static ArrayList<CustClass> custos;
    /**
     * aShips is pointed at the address list that the ship-to dialog fills. aEnviarA keeps the
     * addresses sent with the last GuardarOrden so errores can resend the same request.
     */
    static ArrayList<ShipClass> aShips,aEnviarA;
    /**
     * Root of external storage. The PDF writer and the share, mail and print actions all build the
     * same fixed file name under it.
     */
    static String path;
    static QuoteAdapter quoteAdapter;
    static CustAdapter custAdapter;
    static ShipAdapter shipAdapter;
    SalesRepAdapter salesRepAdapter;
    static SharedPreferences sharedPreferences;
    static InputMethodManager imm;
    static int eCuota,iServiceQty;

    /**
     * Shared paragraphs for the PDF rows. Each one is filled with one line's value, placed in a
     * cell and then cleared before the next row, so one row's text does not carry into the next.
     */
    static Paragraph PArt, PDes,PCant,PPrecio,PPrecioT,PComment;

    static WebView wb;
    /**
     * The running activity, set in onCreate. Every static method uses it as the context and to
     * post work to the UI thread, so none of them may run before onCreate has set it.
     */
    static QuoteActivity QA;

    /**
     * Binds the header views and buttons, resets the static state, reads the connection settings
     * from preferences, and then either loads an existing document (HistID extra) or starts a new
     * quote from the customer extras. The static state must be reset here because static fields
     * keep their values from any earlier instance of this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);

        // Base path for the quote PDF. verifyPermissions at the end of onCreate asks for write
        // access to this storage.
        path = Environment.getExternalStorageDirectory().toString();

        // These preferences hold the logged-in seller (Lname, Lusr, Lid) and the servers to call.
        // A missing key returns the empty-string default given to getString.
        sharedPreferences = getSharedPreferences("com.selvaza.rodelagventas", Context.MODE_PRIVATE);
        QA = this;

        mTvCNombre = (TextView)findViewById(R.id.tvCNombre);
        mTvCCuenta = (TextView)findViewById(R.id.tvCCuenta);
        mTvCTel = (TextView)findViewById(R.id.tvCTel);
        mTvCDir = (TextView)findViewById(R.id.tvCDirr);
        mTvCEmail = (TextView)findViewById(R.id.tvCEmail);
        mTvCQuota = (TextView)findViewById(R.id.tvCQuota);
        mTvSub = (TextView)findViewById(R.id.tvSubtotal);
        mTvItbm = (TextView)findViewById(R.id.tvItbms);
        mTvTotal = (TextView)findViewById(R.id.tvTotal);
        mBtAddProd = (Button)findViewById(R.id.btAdd);
        mBtSave = (Button)findViewById(R.id.btSave);
        mBtHis = (Button)findViewById(R.id.btHis);
        mBtDocType = (Button)findViewById(R.id.btDocType);
        mLvProds = (ListView)findViewById(R.id.lvQuote);
        mTvCCredito = (TextView)findViewById(R.id.tvCCredito);
        mTvCLabel = (TextView)findViewById(R.id.textView34);



        // ApiCalls client for the store ID, service and cross-sell requests made from this screen.
        apiCalls = new ApiCalls();

        // Starting installment count. A new quote switches to 24 below, and for a loaded document
        // DatosCoti overwrites it when the stored count is above zero.
        zCoutas = "20";
        hasService = 0;
        items = new ArrayList<>();
        custos = new ArrayList<>();
        aShips = new ArrayList<>();
        aEnviarA = new ArrayList<>();
        // '0' means no ship-to address is chosen, and the save paths then ask whether to enter
        // delivery instructions.
        sDirID = "0";
        modo = "n";
        iServiceQty = 1;

        // Each Dialog is created once per activity and reused by swapping its content view. Any
        // flow that calls setContentView on, for example, mainDialog discards what another flow
        // had put there.
        webDialog = new Dialog(this,R.style.DialogTheme);
        mainDialog = new Dialog(this);
        secondDialog = new Dialog(this);
        noticeDialog = new Dialog(this);
        inputDialog = new Dialog(this);
        questDialog = new Dialog(this);
        defaultDialog = new Dialog(this);
        contactDialog = new Dialog(this);
        editDialog = new Dialog(this);
        warningDialog = new Dialog(this);
        alertDialog = new Dialog(this);
        dHist = new Dialog(this,R.style.DialogTheme);
        // Shared progress dialog. It is shown while a document loads or saves and dismissed by
        // DatosCoti, questBeforeShare and other callbacks.
        pDialog = new ProgressDialog(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        SubTotal=0.00;
        Itbms=0.00;
        Total=0.00;

        PArt = new Paragraph();
        PDes = new Paragraph();
        PCant = new Paragraph();
        PPrecio = new Paragraph();
        PPrecioT = new Paragraph();
        PComment = new Paragraph();

        // Null marks a new document. The HistID extra read below turns the screen into edit mode.
        strID = null;

        // Any failure while reading preferences is swallowed, and the affected fields keep the
        // values from before.
        try {
            lName = sharedPreferences.getString("Lname", "");
            SalesRepID = sharedPreferences.getString("Lusr", "");
            sSRID =  sharedPreferences.getString("Lid", "");
            tienda =  sharedPreferences.getString("dbServ", "");
            serviceHQ = sharedPreferences.getString("HQServ","");
            storeName = sharedPreferences.getString("storeName","");
            serviceServer = sharedPreferences.getString("serviceServer","");
            servicePort = sharedPreferences.getString("servicePort","");
        }catch (Exception e){}

        // Default service port when none is stored.
        if (TextUtils.isEmpty(servicePort)) {
            servicePort = "3001";
        }

        // A fixed head-office address selects a fixed service host. Otherwise a stored
        // serviceServer is kept, and a default host fills in only when it is empty.
        if (serviceHQ.equals("192.168.1.124")) {
            serviceServer = "192.168.1.107";
        }else{
            if (TextUtils.isEmpty(serviceServer)) {
                serviceServer = "203.0.113.100";
            }
        }

        // Fallback store label when none is stored.
        if (TextUtils.isEmpty(storeName)) {
            storeName = "Pruebas";
        }

        // getExtras returns null when the activity starts without extras. The exception from
        // calling getString on it is caught, strID stays null, and the screen opens as a new
        // quote.
        try {
            strID = getIntent().getExtras().getString("HistID");
            strType = getIntent().getExtras().getString("HistType");

        }catch (Exception e){}

        // Edit mode: a non-cancelable progress dialog blocks input while QCustoSearch fetches the
        // document. DatosCoti, which fills the screen from a loaded document, is also where that
        // dialog is dismissed.
        if (strID != null) {
            QA.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                                mTvCNombre.setBackgroundColor(0);
                                pDialog.setTitle("Buscando informaci\u00f3n...");
                                pDialog.setMessage("Espere unos segundos");
                                pDialog.setCancelable(false);
                                pDialog.show();
                        }
                    });

            LoginActivity.QCustoSearch(strID,strType);
        }else{
            // New quotes start at 24 installments.
            zCoutas = "24";
        }

        // Customer data passed in by the caller for a new quote. When extras are missing the
        // exception is swallowed, and any field not yet read stays null, so the header keeps its
        // layout text.
        try {
            name = getIntent().getExtras().getString("custname");
            account = getIntent().getExtras().getString("custaccount");
            phone = getIntent().getExtras().getString("custphone");
            address = getIntent().getExtras().getString("custaddress");
            email = getIntent().getExtras().getString("custemail");
            employee = getIntent().getExtras().getString("custemployee");
            Log.e("Empleado",employee);

        }catch (Exception e){}

        // Credit is requested for the account. mostrarCredito is where this class receives credit
        // data and sets pLevel, which product search and the saves need.
        if (!TextUtils.isEmpty(account)){
            LoginActivity.Credito(account);
        }

        // A header view is overwritten only by a non-empty value, so a missing extra leaves the
        // layout's placeholder text.
        if (!TextUtils.isEmpty(name)) {
            mTvCNombre.setText(name);
        }

        if (!TextUtils.isEmpty(account)) {
            mTvCCuenta.setText(account);
        }

        if (!TextUtils.isEmpty(phone)) {
            mTvCTel.setText(phone);
        }

        if (!TextUtils.isEmpty(address)) {
            mTvCDir.setText(address);
        }

        if (!TextUtils.isEmpty(email)) {
            mTvCEmail.setText(email);
        }


        // Totals start at zero. Totales replaces these labels once lines exist.
        mTvSub.setText("B/. 0.00");
        mTvItbm.setText("B/. 0.00");
        mTvTotal.setText("B/. 0.00");

        // Opens product search with request code 0, passing the price level and employee flag.
        // onActivityResult handles only that code together with result code 1.
        mBtAddProd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuoteActivity.this, ProdsearchActivity.class);
                    intent.putExtra("pLevel",pLevel);
                    intent.putExtra("employee",employee);
                startActivityForResult(intent, 0);
            }
        });

        mBtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A save needs at least one line. A loaded document (strID set) goes to the update
                // path with act 'A' and asks for delivery instructions only when no ship-to ID is
                // stored. A new document opens the save-type dialog in finalizar.
                if (!items.isEmpty()){
                    if (strID != null && !TextUtils.isEmpty(strID)) {
                        forType = strType;
                        if (TextUtils.isEmpty(sDirID) || sDirID.equals("0")){
                            AskShipTo(forType,"A");
                        }else{
                            NoAskForShip(forType,"A");
                        }
                    }else{
                        finalizar(iServiceQty);
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"Debe agregar al menos 1 producto",Toast.LENGTH_LONG).show();
                }
            }
        });

        mBtHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The options menu is rebuilt in mainDialog on each press, so its handlers are
                // bound to the current layout.
                mainDialog.setTitle("Opciones:");
                mainDialog.setContentView(R.layout.options_quotes);
                final Button mBtOHis =(Button)mainDialog.findViewById(R.id.btOHistorial);
                final Button mBtODir =(Button)mainDialog.findViewById(R.id.btODireccion);
                final Button mBtOTalleres =(Button)mainDialog.findViewById(R.id.btOTalleres);
                final Button mBtOCan =(Button)mainDialog.findViewById(R.id.btOCancelar);
                final Button mBtOCuotas =(Button)mainDialog.findViewById(R.id.btOCuotas);
                // The installments option is hidden when the credit label reads CONTADO.
                if (mTvCCredito.getText().toString().equals("CONTADO")){
                    mBtOCuotas.setVisibility(View.GONE);
                }

                mBtODir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Requests the account's stored ship-to addresses for the number in the
                        // header.
                        LoginActivity.InBusShips(mTvCCuenta.getText().toString());
                        mainDialog.dismiss();
                    }
                });

                mBtOHis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog stays up while the history request in mode 'N' runs.
                        // Historial and NoHayHis are this class's handlers for history results.
                        pDialog.setTitle("Buscando...");
                        pDialog.setMessage("Por favor espere unos segundos");
                        pDialog.show();
                        LoginActivity.CustoHist(account,"N");
                        mainDialog.dismiss();
                    }
                });

                // Opens the workshop web page in its own dialog and closes the menu.
                mBtOTalleres.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        talleres ();
                        mainDialog.dismiss();
                    }
                });

                mBtOCan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainDialog.dismiss();
                    }
                });

                mBtOCuotas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Looks for the installment line, code 9998000000006. The last match
                            // wins, and with no match indice stays 0, which the installment dialog
                            // reads as no line yet.
                            indice = 0;
                            int cont = items.size();
                            for (int i = 0; cont > i; i++) {
                                QuoteClass qItem = items.get(i);
                                if (qItem.getCodigo().equals("9998000000006")) {
                                    indice = i;
                                }
                            }

                            // The displayed total decides whether there is anything to finance. A
                            // quote whose lines all cost 0.00 counts as empty and gets the warning
                            // instead of the dialog.
                            String sTotal = mTvTotal.getText().toString();
                            Log.e("sTOTAL", sTotal);
                            if (sTotal.equals("B/. 0.00")) {
                                MensajeToSales("Por favor agregue un producto a la cotizaci\u00f3n");
                            } else {
                                Log.e("calculocuotas", String.valueOf(forTotal));
                                // forTotal carries grouping commas ('1,250.00'), which
                                // Double.valueOf cannot parse, so they are removed first and
                                // 1250.00 is what gets financed.
                                String total = forTotal.replaceAll(",", "");
                                Log.e("calculocuotas", total);

                                // zCoutas, the count last saved or loaded, seeds the dialog.
                                calculocuotas(zCoutas, Double.valueOf(total));
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });


                mainDialog.show();
            }
        });

        // Long-pressing a line opens its edit prompt, subject to the checks below.
        mLvProds.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TextView mTvQSalesRepID = (TextView) view.findViewById(R.id.tvQSalesRepID);
                TextView mtvQType = (TextView) view.findViewById(R.id.tvQType);
                TextView mTvQItem = (TextView) view.findViewById(R.id.tvQDCod);
                TextView mTvQDDesc = (TextView) view.findViewById(R.id.tvQDDescrip);

                // The row's code, description and type are copied into static fields. editarCant
                // shows the code and description, and the type in modo decides whether quantity or
                // only the comment is edited.
                sCod = mTvQItem.getText().toString();
                sDesc = mTvQDDesc.getText().toString();
                String qSalesRepId = mTvQSalesRepID.getText().toString();
                modo = mtvQType.getText().toString();

                // The installment line can be changed only from the installments dialog. A line
                // whose stored seller ID differs from this seller's Lid cannot be edited here.
                if (sCod.equals("9998000000006")) {
                    MensajeToSales("Las cuotas debe editarlas desde el menu OPCIONES");
                } else {
                    if (qSalesRepId.equals(sSRID)) {
                        editar(position);
                    } else if (!qSalesRepId.equals(sSRID)) {
                        MensajeToSales("Este producto fue agregado por otro vendedor");
                    }
                }
                // Returning false does not consume the long press, so the list may also deliver it
                // as a normal click.
                return false;
            }
        });

        mTvCNombre.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a new quote can change customer. The current price level is saved in oLevel
                // so mostrarCredito can detect that the new customer has a different level and
                // reprice the lines.
                if (strID == null) {
                    oLevel = pLevel;
                    PreguntarCambio();
                }
                return false;
            }
        });

        // Gray marks the document-type button as not applicable for a new quote, and cambioDoc
        // also refuses new quotes.
        if (TextUtils.isEmpty(strID)) {
            mBtDocType.setBackgroundColor(Color.LTGRAY);
        }

        mBtDocType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambioDoc();
            }
        });

        // Asks for storage and camera access up front, because generarPDF writes to external
        // storage.
        verifyPermissions(this);

        // Requests the store ID for the dbServ host. sStoreID stays unset until receiveStoreID
        // stores it, and the service flows go straight to SaveTransHold while it is empty.
        apiCalls.getStoreID(this,tienda,servicePort);
    }

    /**
     * Stores the store ID that setSalesRepAns, setVCAns and the contact-info branch send.
     */
    public static void receiveStoreID(String storeID){
        try {
            sStoreID = storeID;
        }catch (Exception e){}
    }

    /**
     * Builds the installment dialog in secondDialog for dTotal, seeded with sCuota. The payment
     * shown is the negated result of FinanceLib.pmt(rate, count, dTotal, 0, false), because pmt
     * returns a negative amount for a positive present value. Save writes, replaces or removes the
     * installment line in items and updates the header through changeShowCuota.
     */
    private static void calculocuotas(String sCuota, Double dTotal){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secondDialog.setContentView(R.layout.cuotas);
                Button mBtCClose = (Button) secondDialog.findViewById(R.id.btCClose);
                Button mBtSeis =(Button) secondDialog.findViewById(R.id.btSeis);
                Button mBtDoce =(Button) secondDialog.findViewById(R.id.btDoce);
                Button mBtDiez8 =(Button) secondDialog.findViewById(R.id.btDiez8);
                Button mBtVenti4 =(Button) secondDialog.findViewById(R.id.btVenti4);
                Button mBtCSet = (Button) secondDialog.findViewById(R.id.btCSet);
                final EditText mEtCouta = (EditText) secondDialog.findViewById(R.id.etCuota);
                final TextView mTxtCouta = (TextView) secondDialog.findViewById(R.id.txtCuota);
                // Payments show with grouping and two decimals, for example 1234.5 as '1,234.50'.
                final DecimalFormat formatter = new DecimalFormat("#,##0.00");
                // The seed is selected so that typing replaces it.
                mEtCouta.setText(sCuota);
                mEtCouta.selectAll();
                // Save stays disabled until the text changes.
                mBtCSet.setEnabled(false);

                // A count of 0 shows no payment. Any other seed goes through Integer.valueOf, so
                // the seed must be integer text.
                if (sCuota.equals("0")){
                    mTxtCouta.setText("B/. 0.00");
                }else{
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
                        // A change at position 0 that inserts nothing, such as clearing the field,
                        // resets it to 20 and shows that payment. The setText call runs this
                        // watcher again with the new text.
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
                        // A leading zero is stripped on a later UI pass: '05' becomes '5', the
                        // cursor goes to the end, and the new text runs the watcher again.
                        if (s.length()>0){
                            final String sCuo = mEtCouta.getText().toString();
                            String sAp = sCuo.substring(0,1);
                            if(sCuo.length()>1 && sAp.equals("0")){
                                String newCuo = new StringBuffer(sCuo).replace(0, 1 ,"").toString();
                                Log.e("HEERRREE",newCuo);
                                QA.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEtCouta.setText(newCuo);
                                        mEtCouta.setSelection(mEtCouta.getText().length());
                                    }
                                });

                            }
                            // Any non-empty text enables Save, and the range checks below may
                            // disable it again.
                            if (!mBtCSet.isEnabled()){
                                mBtCSet.setEnabled(true);
                            }
                            // The accepted counts are 6 to 24 plus 0. For example, 3 disables Save
                            // and shows 'Minimo 6'.
                            Integer iCuota = Integer.valueOf(mEtCouta.getText().toString());
                            // Valid range is 6 to 24 installments. An entry of 0 goes to the
                            // iCuota.equals(0) branch below, which removes an existing line.
                            if (iCuota<6 && !iCuota.equals(0)){
                                Toast.makeText(QA,"6 cuotas minimo", Toast.LENGTH_SHORT).show();
                                mTxtCouta.setText("B/. 0.00");
                                Log.e("Minus","Six");
                                mBtCSet.setText("Minimo 6");
                                mBtCSet.setEnabled(false);
                            }else if (iCuota>24){
                                // Counts above 24 are clamped: typing '30' sets '24', and that
                                // setText runs the watcher again, which then takes the 6-to-24
                                // branch.
                                mBtCSet.setText("Guardar Cuota");
                                Toast.makeText(QA,"24 cuotas maximo", Toast.LENGTH_SHORT).show();
                                mEtCouta.setText("24");
                                double pmt = -FinanceLib.pmt(0.030145,Double.valueOf(24),dTotal,0,false);
                                String sNewCuota = formatter.format(pmt);
                                mTxtCouta.setText("B/. "+sNewCuota);
                                mEtCouta.selectAll();
                                Log.e("Mayor","Twennty four");

                            }else if(iCuota>5 && iCuota<25){
                                // In range: the payment is recomputed for this count and Save is
                                // labelled for storing it.
                                mBtCSet.setText("Guardar Cuota");
                                double pmt = -FinanceLib.pmt(0.030145,iCuota,dTotal,0,false);
                                String sNewCuota = formatter.format(pmt);
                                mTxtCouta.setText("B/. "+sNewCuota);
                                Log.e("Correct","Numbers");
                            }else if (iCuota.equals(0)){
                                // 0 asks to remove the line. With no line found (indice 0) there
                                // is nothing to remove, so Save is disabled. Otherwise Save turns
                                // into 'Remover Cuota' and the payment shows 0.00.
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
                // Save writes the installment line, a zero-priced, non-taxable line of item type 7
                // whose quantity field holds the count. Its price is 0.00, so it adds nothing when
                // populateLV rebuilds the totals. SaveTransHold skips type 7 in its stock check,
                // and editarCant skips it in its stock confirmation.
                mBtCSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String sNewC = mEtCouta.getText().toString();
                        String descrip="CUOTAS TARJETA COMERCIO";
                        String codigo = "9998000000006";
                        String precio="0.00";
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
                        // Count 0 with an existing line removes it, no line yet adds one at the
                        // end, and otherwise the line at indice is replaced with the new count.
                        if (sNewC.equals("0") && indice !=0){
                            items.remove(indice);
                        }else if (indice ==0){
                            Log.e("HERE!","YUP");
                            items.add(new QuoteClass(descrip,codigo,precio,cant,total,taxable,comment,type,srid,dispo,itemType,empPrice,salesRepID));
                        }else{
                            items.set(indice,new QuoteClass(descrip,codigo,precio,cant,total,taxable,comment,type,srid,dispo,itemType,empPrice,salesRepID));
                        }
                        // The header label and zCoutas follow the saved count, and later saves
                        // send that value.
                        changeShowCuota(sNewC);
                        if (secondDialog.isShowing()){
                            secondDialog.dismiss();
                        }
                        if (mainDialog.isShowing()){
                            mainDialog.dismiss();
                        }


                    }
                });
                // The preset buttons only set the text. The watcher recomputes the payment and
                // enables Save.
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
                // Close leaves items and zCoutas as they were.
                mBtCClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        secondDialog.dismiss();
                    }
                });
                secondDialog.show();
            }
        });
    }
    /**
     * Shows the count in the header with a yellow highlight and makes it the count that later
     * saves and the next installment dialog use.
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
     * Reuses secondDialog for a one-button warning. Its content is replaced, so any installment
     * layout currently in secondDialog is discarded.
     */
    private static void MensajeToSales(String sMess){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                secondDialog.setContentView(R.layout.warning);
                Button mBtWOk = (Button) secondDialog.findViewById(R.id.btWOk);
                TextView mTvWDescrip = (TextView) secondDialog.findViewById(R.id.tvWDescrip);
                mTvWDescrip.setText(sMess);
                mBtWOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        secondDialog.dismiss();
                    }
                });
                secondDialog.show();
            }
        });
    }
    /**
     * Opens a fixed external web page in the full-screen webDialog with JavaScript and zoom
     * enabled. NewWebViewClient keeps link taps inside this WebView.
     */
    private static void talleres(){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                webDialog.setTitle("Talleres");
                webDialog.setContentView(R.layout.webview);
                wb = (WebView) webDialog.findViewById(R.id.webv);
                Button mBtClose = (Button) webDialog.findViewById(R.id.btClose);
                mBtClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webDialog.dismiss();
                    }
                });

                // Scale 1 together with overview mode and a wide viewport makes the page start
                // zoomed out to fit the dialog width.
                wb.setInitialScale(1);
                wb.getSettings().setJavaScriptEnabled(true);
                wb.getSettings().setLoadWithOverviewMode(true);
                wb.getSettings().setUseWideViewPort(true);
                wb.getSettings().setBuiltInZoomControls(true);
                wb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                wb.setScrollbarFadingEnabled(false);
                wb.setWebViewClient(new NewWebViewClient());

                wb.loadUrl("https://portal.retailer.example/proveedores/informacion/lista/");
                webDialog.show();
            }
        });
    }

    /**
     * Turns a loaded document into a new one. After confirmation strID and strType are cleared and
     * the save button is relabelled, and the save-type dialog opens, so the next save creates a
     * new document rather than updating the old one.
     */
    private void cambioDoc(){
        if (TextUtils.isEmpty(strID)){
            Toast.makeText(this,"No aplica si es un documento nuevo",Toast.LENGTH_LONG).show();
        }else{
            questDialog.setTitle("Tipo de documento");
            questDialog.setCancelable(false);
            questDialog.setContentView(R.layout.quest);
            mBtYes = (Button) questDialog.findViewById(R.id.btYes);
            mBtNo = (Button) questDialog.findViewById(R.id.btNo);
            mTvQuest = (TextView) questDialog.findViewById(R.id.tvQuest);
            mTvQuest.setText("¿Esta seguro de cambiar el tipo de documento?");

            mBtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questDialog.dismiss();
                }
            });
            mBtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBtDocType.setBackgroundColor(Color.LTGRAY);
                    strID = "";
                    mBtSave.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    mBtSave.setText("DOCUMENTO NUEVO - GUARDAR");
                    strType = "";
                    finalizar(iServiceQty);
                    questDialog.dismiss();
                }
            });
            questDialog.show();
        }
    }

    /**
     * Loads an existing document into the screen. '...' marks a missing first or last name, and
     * '***' a missing address part, so only the real parts are joined: a first name of '...'
     * leaves the last name alone. The caller's list replaces items, and the totals arrive already
     * formatted instead of being recomputed.
     */
    public static void DatosCoti(String id, String account, String FirstName, String LastName, String PhoneNumber, String Address, String Address2, String Correo, String Employee, ArrayList<QuoteClass> datos, String subtotal, String itbms, String grantotal,String ShipToID,String qCoutas){
        String corr,add,acc,phon,nom = "";
        QuoteActivity.account = account;
        employee = Employee;
        sDirID = ShipToID;
        Log.e("ShipTOID...",sDirID);

        acc = account;
        // The old list is emptied and then replaced by the caller's list object, so items and
        // datos are the same list from here on.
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
        // Integer.valueOf needs integer text. A count of 0 keeps the default, and a positive count
        // is shown highlighted and used for saves.
        Integer iCoutas = Integer.valueOf(qCoutas);
        if (iCoutas>0){
            changeShowCuota(qCoutas);
            zCoutas = qCoutas;
        }
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Types 'O' and 'T' label the save button with the document number, and a 'T'
                // document also gets a dark button. Other types keep the default label.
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
                    // Credit is requested for the loaded account too, which also refreshes the
                    // price level.
                    LoginActivity.Credito(acc);
                }
                if (!TextUtils.isEmpty(phon)){
                    mTvCTel.setText(phon);
                }
                if (!TextUtils.isEmpty(add)){
                    mTvCDir.setText(add);
                }
                // A stored ship-to ID other than '0' is looked up so its address can be shown.
                // Direccion is this class's method for putting such an address in the header.
                if (!sDirID.equals("0")){
                    LoginActivity.buscarDir(sDirID);
                }
                if (!TextUtils.isEmpty(corr)){
                    mTvCEmail.setText(corr);
                }
                // An empty loaded list shows 'No data' and leaves the previous adapter in place.
                if (items.size()>0){
                    quoteAdapter = new QuoteAdapter(QA,R.layout.quote_details,items);
                    mLvProds.setAdapter(quoteAdapter);
                }else{
                    Toast.makeText(QA,"No data",Toast.LENGTH_SHORT).show();
                }

                // forItbms and forTotal are set from the stored document, so a save without edits
                // sends the same figures and the installment dialog can parse forTotal.
                mTvSub.setText("B/. "+subtotal);
                mTvItbm.setText("B/. "+itbms);
                forItbms = itbms;
                mTvTotal.setText("B/. "+grantotal);
                forTotal=grantotal;
                pDialog.dismiss();


            }
        });

    }
    /**
     * Puts a ship-to address in the header with the same yellow highlight that ShipID and InShipTo
     * use for a chosen delivery address.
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
     * Edit or delete prompt for the line at position. A line in mode 'e' can be edited but not
     * deleted. Edit hands the line's code, index, quantity and comment to ProdQuantity. Delete
     * removes the line and rebuilds the list and totals.
     */
    private void editar(Integer position){
        mainDialog.setTitle("¿editar?");
        mainDialog.setCancelable(false);
        mainDialog.setContentView(R.layout.quest_advanced);
        mTvAdQuest = (TextView) mainDialog.findViewById(R.id.tvAdQuest);
        mBtAdCancel = (Button) mainDialog.findViewById(R.id.btAdCancel);
        mBtAdEdit = (Button) mainDialog.findViewById(R.id.btEditar);
        mBtAdElim = (Button) mainDialog.findViewById(R.id.btEliminar);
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
                mainDialog.dismiss();
            }
        });
        mBtAdElim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast selects remove(int index). With the Integer object, remove(Object)
                // would look for an equal element and delete nothing.
                items.remove((int)position);
                Toast.makeText(getApplicationContext(),"Se elimino el articulo",Toast.LENGTH_LONG).show();
                // The adapter is dropped before populateLV installs a new one built on the updated
                // list.
                mLvProds.setAdapter(null);
                populateLV();
                mainDialog.dismiss();
            }
        });
        mBtAdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.dismiss();
            }
        });
        mainDialog.show();


    }

    /**
     * Subrutina para el manejo de los ítems que el vendedor selecciona luego de ingresar
     * el código una vez seleccionado el artículo correcto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from product search (request 0) with result code 1 are handled. Any other
        // result, including a cancelled search, leaves the quote as it was.
        if (requestCode == 0) {
            if (resultCode == 1) {
                try {
                    pTaxable = data.getStringExtra("pTaxable");
                    pCode = data.getStringExtra("pCode");
                    pCant = data.getStringExtra("pCant");
                    pDispo = data.getStringExtra("pDispo");
                    pType = data.getStringExtra("pType");
                    pEmpPrice = data.getStringExtra("pEmpPrice");
                    // The product's category drives two lookups: whether it needs a service and
                    // whether related products exist. The wait dialog shown next stays up until
                    // secondDialog is dismissed, which SinProductosRelacionados and
                    // ProductosCruzados do.
                    int pCatId = data.getExtras().getInt("pCategoryID");
                    apiCalls.getActiveService(pCatId, this, serviceServer, servicePort);
                    apiCalls.getCatChilds(pCatId, pLevel, this, serviceServer, servicePort, tienda);
                    secondDialog.setContentView(R.layout.espere);
                    secondDialog.setCancelable(false);
                    secondDialog.show();

                    // Taxable 'E' marks a kit, which is handed to buscarEnsable instead of being
                    // added as one line. EnsableReturn is the method that adds kit parts.
                    if (pTaxable.equals("E")) {
                        LoginActivity.buscarEnsable(pCode, pCant, employee);
                    } else {
                        //Modo normal es "n"
                        modo = "n";

                        // The normal path reads the extras again, including the description, price
                        // and comment.
                        pCode = data.getStringExtra("pCode");
                        pDescrip = data.getStringExtra("pDescrip");
                        pPrecio = data.getStringExtra("pPrecio");
                        pCant = data.getStringExtra("pCant");
                        pTaxable = data.getStringExtra("pTaxable");
                        pComment = data.getStringExtra("pComment");
                        pEmpPrice = data.getStringExtra("pEmpPrice");
                        //Mando a llamar el método TagAlongItem con el código y la cantidad del artículo.
                        LoginActivity.TagAlongItem(pCode, pCant);
                        DecimalFormat formatter = new DecimalFormat("#,##0.00");

                        //Elimino las comas del string para evitar errores de conversión.
                        String sP = pPrecio.replace(",", "");
                        Log.e("precio", sP);
                        // Line total is quantity times price with commas removed. For example, 3 ×
                        // '1,200.00' gives 3600.0, stored as '3,600.00'.
                        Double db = Double.valueOf(pCant) * Double.valueOf(sP);
                        String Total = formatter.format(db);
                        items.add(new QuoteClass(pDescrip, pCode, pPrecio, pCant, Total, pTaxable, pComment, modo, sSaleID, pDispo, pType, pEmpPrice, sSRID));
                        // These running additions do not last, because populateLV below rebuilds
                        // both sums from every line.
                        SubTotal = SubTotal + db;
                        if (pTaxable.equals("1")) {
                            Itbms = Itbms + (db * .07);
                        }

                        populateLV();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Subrutina para agregar las cantidades/comentarios del item que se haya seleccionado.
     */
    public static void editarCant(final String title, final String quant, final Integer itemIndex, final String cant, final String comm, final String qType) {
        // Quantity and comment dialog for the line at itemIndex, shown in mainDialog. Available
        // stock (quant) is shown in a label and read back from it on Accept, so it must be integer
        // text. When the static modo is 'e' the quantity controls are hidden and only the comment
        // is meant to change.
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainDialog.setCancelable(false);
                mainDialog.setTitle("Ingrese la cantidad");
                //Seteo el layout para el PopUp
                mainDialog.setContentView(R.layout.cantidad);

                //Declaro el botón de cancelar la edición.
                mBtCan = mainDialog.findViewById(R.id.btPCan);

                //Declaro el botón de aplicar la edición.
                mBtAcept = mainDialog.findViewById(R.id.btPAcept);

                //Declaro el boton de que ver descripción extendida
                mBtExtDesc = mainDialog.findViewById(R.id.btPExtDesc);

                //Declaro el EditText donde se pondrá la cantidad del artículo.
                etCant = mainDialog.findViewById(R.id.etPCant);

                //Declaro el EditText del comentario para el artículo
                etComm = mainDialog.findViewById(R.id.etPComment);

                //Declaro el cantidad disponible del artículo.
                tvDispo = mainDialog.findViewById(R.id.tvPDispo);

                //Declaro el encabezado de la cantidad disponible
                final TextView tvDis = mainDialog.findViewById(R.id.textView5);

                //Declaro el textview donde se pondrá la informacion del artículo
                mTvQDetails = mainDialog.findViewById(R.id.tvPDesc);
                mTvQDetails.setText(sCod + " - " + sDesc);
                if (modo.equals("e")) {
                    mainDialog.setTitle("Ingrese un comentario");
                    etCant.setVisibility(View.INVISIBLE);
                    tvDispo.setVisibility(View.INVISIBLE);
                    tvDis.setVisibility(View.INVISIBLE);
                }
                //Si el campo cantidad ya posee una cantidad definida, entonces mostrará la misma.
                if (!TextUtils.isEmpty(cant)) {
                    etCant.setText(cant);
                    etCant.selectAll();
                }

                //Si el campo comentario ya posee un comentario, entonces mostrará el mismo.
                if (!TextUtils.isEmpty(comm)) {
                    etComm.setText(comm);
                }

                // The label, not the quant argument, is what Accept parses as available stock.
                tvDispo.setText(quant);

                mBtCan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainDialog.dismiss();
                    }
                });

                mBtAcept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The handler reads the field again, so the cant argument only seeds the
                        // box.
                        final String cant = etCant.getText().toString();
                        Integer dispo = Integer.valueOf(tvDispo.getText().toString());

                        if (!TextUtils.isEmpty(cant)) {
                            // Confirmation is needed only when the new quantity exceeds stock and
                            // the line is not item type 7. With 5 available, 8 asks first and 5 or
                            // less is applied at once. Type-7 lines skip the check.
                            if ((Integer.valueOf(cant) >= dispo) && !Integer.valueOf(cant).equals(dispo) && !qType.equals("7")) {
                                if (Integer.valueOf(cant) > dispo) {
                                    secondDialog.setTitle("");
                                    secondDialog.setCancelable(false);
                                    secondDialog.setContentView(R.layout.quest);

                                    mTvTexto = secondDialog.findViewById(R.id.tvQuest);
                                    mBtdYes = secondDialog.findViewById(R.id.btYes);
                                    mBtdNo = secondDialog.findViewById(R.id.btNo);

                                    mTvTexto.setText("La cantidad ingresada es mayor a la disponible, ¿desea continuar?");

                                    mBtdYes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // The line is read at itemIndex when Yes is pressed,
                                            // so the index must still point at the same line.
                                            String code = items.get(itemIndex).getCodigo();
                                            String des = items.get(itemIndex).getDescrip();
                                            String pri = items.get(itemIndex).getPrecio();
                                            String tax = items.get(itemIndex).getTaxable();
                                            String comment = etComm.getText().toString();
                                            String dis = items.get(itemIndex).getDispo();
                                            String typ = items.get(itemIndex).getItemType();
                                            String emp = items.get(itemIndex).getEmpPrice();
                                            DecimalFormat formatter = new DecimalFormat("#,##0.00");
                                            // As in the add path, the price is parsed with its
                                            // commas removed.
                                            Double db = Double.valueOf(cant) * Double.valueOf(pri.replace(",", ""));
                                            String Total = formatter.format(db).toString();

                                            // The line is rebuilt with the new quantity, total and
                                            // comment. Its mode becomes the current static modo
                                            // and its seller fields the current sSaleID and sSRID.
                                            items.set(itemIndex, new QuoteClass(des, code, pri, cant, Total, tax, comment, modo, sSaleID, dis, typ, emp, sSRID));
                                            if (modo.equals("e")) {
                                                Toast.makeText(QA, "Se agregó un comentario", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(QA, "Se modificó la cantidad", Toast.LENGTH_LONG).show();
                                            }
                                            // Repainting through populateLV also recomputes the
                                            // totals for the new quantity.
                                            mLvProds.setAdapter(null);
                                            populateLV();
                                            mainDialog.dismiss();
                                            secondDialog.dismiss();

                                        }
                                    });
                                    mBtdNo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            secondDialog.dismiss();
                                        }
                                    });

                                    secondDialog.show();
                                }
                            } else {
                                // Within stock, or any type-7 line, is applied without asking.
                                String code = items.get(itemIndex).getCodigo();
                                String des = items.get(itemIndex).getDescrip();
                                String pri = items.get(itemIndex).getPrecio();
                                String tax = items.get(itemIndex).getTaxable();
                                String dis = items.get(itemIndex).getDispo();
                                String typ = items.get(itemIndex).getItemType();
                                String emp = items.get(itemIndex).getEmpPrice();
                                String comment = etComm.getText().toString();
                                DecimalFormat formatter = new DecimalFormat("#,##0.00");
                                Double db = Double.valueOf(cant) * Double.valueOf(pri.replace(",", ""));
                                String Total = formatter.format(db).toString();

                                items.set(itemIndex, new QuoteClass(des, code, pri, cant, Total, tax, comment, modo, sSaleID, dis, typ, emp, sSRID));
                                if(modo.equals("e")) {
                                    Toast.makeText(QA, "Se agregó un comentario", Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(QA, "Se modificó la cantidad", Toast.LENGTH_LONG).show();
                                }
                                mLvProds.setAdapter(null);
                                populateLV();
                                mainDialog.dismiss();
                            }
                        } else {
                            // An empty quantity keeps the dialog open.
                            Toast.makeText(QA, "Debe ingresar la cantidad", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Requests the extended description. ShowExtDesc is the method that puts it into
                // the comment box.
                mBtExtDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity.DescExtentida(sCod, "Q");
                    }
                });

                mainDialog.show();
            }
        });

    }

    /**
     * Writes into etComm, the comment field of the quantity dialog open now, so editarCant or
     * CantHis must have inflated that dialog first.
     */
    public static void ShowExtDesc (final String extDesc) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                etComm.setText(extDesc);
            }
        });
    }

    /**
     * A positive count of child products only shows a toast that related products are being
     * searched.
     */
    public static void ChildsChecked (final Integer iChilds) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (iChilds > 0) {
                    Toast.makeText(QA, "Buscando productos relacionados...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Closes the wait dialog opened after product search when there is nothing to offer.
     */
    public static void SinProductosRelacionados () {
        if (secondDialog.isShowing()){
            secondDialog.dismiss();
        }
    }

    /**
     * Offers related products after an add. A tap toggles the row's checkbox and adds or removes a
     * one-unit line for it in the local aQuote list, and the button reads Confirmar while aQuote
     * has lines and Cancelar when it is empty. The answer is reported with setVCAns, either 'SI'
     * with the count or 'NO' with zero, and chosen lines are appended to the quote.
     */
    public static void ProductosCruzados (final ArrayList<ProdJson> aProds, final int mainCat) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wait dialog is closed before the cross-sell list reuses mainDialog.
                if (secondDialog.isShowing()){
                    secondDialog.dismiss();
                }
                mainDialog.setTitle("");
                // The list layout replaces whatever mainDialog held before.
                mainDialog.setContentView(R.layout.listar_productos);

                final ListView mLCrossProds = mainDialog.findViewById(R.id.lvCrossProds);
                final Button mBtConfirmar = mainDialog.findViewById(R.id.btConfirmar);
                final ArrayList<QuoteClass> aQuote = new ArrayList<>();

                mBtConfirmar.setText("Cancelar");

                final NewProdAdapter newProdAdapter = new NewProdAdapter(QA, R.layout.cruzados_detalles, aProds);
                mLCrossProds.setAdapter(newProdAdapter);

                mLCrossProds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        CheckBox mCB = view.findViewById(R.id.cbCross);
                        TextView mTvPCode = view.findViewById(R.id.tvPCode);
                        TextView mTvPDescrip = view.findViewById(R.id.tvPDescrip);
                        TextView mTvPPrecio = view.findViewById(R.id.tvPPrecio);
                        TextView mTvPTaxable = view.findViewById(R.id.tvPTaxable);
                        TextView mTvPQuant = view.findViewById(R.id.tvPQuant);
                        TextView mTvPItemType = view.findViewById(R.id.tvPItemType);

                        String sDescrip = mTvPDescrip.getText().toString();
                        String sCode = mTvPCode.getText().toString();
                        String sPrecio = mTvPPrecio.getText().toString();
                        String sTaxable = mTvPTaxable.getText().toString();
                        String sType = "n";
                        String sQuant = mTvPQuant.getText().toString();
                        String sItemType = mTvPItemType.getText().toString();


                        Log.e("Here", mTvPCode.getText().toString());
                        if (mCB.isChecked()) {
                            Log.e("Checked", mTvPCode.getText().toString());
                            mCB.setChecked(false);
                            for (int index = 0; index < aQuote.size(); index++) {
                                if (sCode.equals(aQuote.get(index).getCodigo())) {
                                    aQuote.remove(index);
                                }
                            }
                            if (aQuote.size() == 0) {
                                mBtConfirmar.setText("Cancelar");
                            }
                        } else {
                            mCB.setChecked(true);
                            Log.e("NoChecked", mTvPCode.getText().toString());
                            // A cross-sell line starts at quantity 1, so its total equals its
                            // price. It gets mode 'n', employee price 0.00 and the row's available
                            // quantity as dispo.
                            aQuote.add(new QuoteClass(sDescrip, sCode, sPrecio, "1", sPrecio, sTaxable, "", sType, sSaleID, sQuant, sItemType, "0.00", sSRID));
                            mBtConfirmar.setText("Confirmar");
                        }
                    }
                });

                mBtConfirmar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (aQuote.size() == 0) {
                                // mainCat is the category passed in by the caller, and it is sent
                                // back with the answer.
                                apiCalls.setVCAns(sStoreID, sSaleID, "NO", 0, aQuote, mainCat, serviceServer, servicePort, QA);
                                Log.e("Triggered", "NO");
                                mainDialog.dismiss();
                            } else {
                                // Chosen lines join the quote before the answer is sent.
                                QuoteActivity.AgregarCruzados(aQuote);
                                Integer qua = aQuote.size();
                                apiCalls.setVCAns(sStoreID, sSaleID, "SI", qua, aQuote, mainCat, serviceServer, servicePort, QA);
                                mainDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                mainDialog.show();
            }
        });
    }

    /**
     * Appends the chosen lines, installs a new adapter, and lets populateLV recompute the totals,
     * which repaints the list once more.
     */
    private static void AgregarCruzados(final ArrayList<QuoteClass> aQuote) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items.addAll(aQuote);
                QuoteAdapter quoteAdapter = new QuoteAdapter(QA, R.layout.quote_details, items);
                mLvProds.setAdapter(quoteAdapter);
                populateLV();
            }
        });
    }
    /**
     * defaultDialog is an instance field, used by the instance methods finalizar and questBefore.
     * The other three are static for use by the static callbacks.
     */
    Dialog defaultDialog;
    static Dialog contactDialog, editDialog,warningDialog;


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

                // Only the first returned product is used, and the needed quantity is cant ×
                // tagCant: with cant 3 and tagCant 2, 6 are needed. For item type 7, 6 are added
                // without a stock check. Otherwise 0 in stock shows a warning only, 4 in stock
                // warns and adds 4 when OK is pressed, and 6 or more adds 6.
                if (aProds.size() > 0) {

                    modo = "n";

                    // Tag-along lines are priced 0.00 and non-taxable, so they never change the
                    // totals.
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
                    // The warning layout is prepared up front and shown only in the shortage
                    // branches.
                    warningDialog.setContentView(R.layout.warning);
                    mTvWDescrip = (TextView) warningDialog.findViewById(R.id.tvWDescrip);
                    mBtOK = (Button) warningDialog.findViewById(R.id.btWOk);
                    dispo = Integer.valueOf(cant) * Integer.valueOf(tagCant);
                        if (itemType.equals("7")){
                            items.add(new QuoteClass(descrip, codigo, precio, String.valueOf(dispo),
                                    "0.00", taxable, comment, modo, sSaleID, quantity, typ, emp, sSRID));
                            populateLV();
                        } else {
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
                                if (dispo >= Integer.valueOf(quantity)) {
                                    if (!dispo.equals(Integer.valueOf(quantity))) {
                                        if (dispo > Integer.valueOf(quantity)) {
                                            mTvWDescrip.setText("No hay suficientes TagAlongItems, se agregaran los que hay");
                                            mBtOK.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Adds only what is in stock: the quantity and dispo
                                                    // are both the available amount.
                                                    items.add(new QuoteClass(descrip, codigo, precio, quantity,
                                                            "0.00", taxable, comment, modo, sSaleID, quantity, typ, emp, sSRID));
                                                    populateLV();
                                                    warningDialog.dismiss();
                                                }
                                            });
                                            warningDialog.show();
                                        }
                                        // Return skips the plain add below. In the shortage case
                                        // the add happens later, from the OK button.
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

    /**
     * Back asks for confirmation first, since leaving this screen discards the unsaved quote.
     */
    @Override

    public void onBackPressed() {
        questBefore();
    }

    /**
     * Worked example: lines of 2 × '1,250.00' taxable and 1 × '30.00' exempt give SubTotal 2530
     * and Itbms 175 (7% of 2500), and Totales then shows 'B/. 2,705.00'. Every quantity and price
     * must be numeric text once commas are removed, or Double.valueOf throws out of this method.
     */
    private static void populateLV() {

        /**
         * Recalcula el SubTotal y el ITBMS de los items y refresca el LV con el adaptador
         */
        SubTotal =0.00;
        Itbms = 0.00;
        if (items.size() > 0) {

            for (Integer i=0; i < items.size();i++) {
                String itbm = items.get(i).getTaxable();

                String sPrecio = items.get(i).getPrecio();
                sPrecio = sPrecio.replace(",","");

                final Double db = Double.valueOf(items.get(i).getCant()) * Double.valueOf(sPrecio);
                SubTotal += db;
                if (itbm.equals("1")) {
                    Itbms += (db * 0.07);

                }
            }

            // A new adapter is built on each call, so the list shows whatever list object items
            // holds now.
            quoteAdapter = new QuoteAdapter(QA, R.layout.quote_details, items);

            mLvProds.setAdapter(quoteAdapter);

            Totales();
        } else {
            // An empty list still runs Totales, which resets all three labels to 'B/. 0.00'.
            Toast.makeText(QA, "No data", Toast.LENGTH_SHORT).show();
            Totales();
        }
    }

    /**
     * Save-type dialog for a new document. Transaction goes to the contact form when a service was
     * flagged (hasService above zero), and otherwise to SaveTransHold. Order saves as type 'Q' and
     * asks for delivery instructions unless a ship-to ID is already stored. The comment typed here
     * is what GuardarOrden sends.
     */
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
                if (hasService>0) {

                    // Header values prefill the contact form.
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
                // forType is set before the ship-to step because GuardarOrden reads it from the
                // static field.
                forType = "Q";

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

    /**
     * Yes or no prompt in editDialog showing sQuest. Yes opens the contact form with the header's
     * customer data. No reports 'NO' for the service when sStoreID is known, and saves directly
     * when it is not.
     */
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

    /**
     * Contact form for a service request. It is prefilled from the header, and all of its checks
     * must pass before anything is sent.
     */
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
        // The generic cash customer's data is not offered as contact data, so the fields start
        // empty for that name.
        if (FullName.equals("Cliente Contado")) {
            mEtNombre.setText("");
            mEtTelefono.setText("");
            mEtCorreo.setText("");
        }


        mBtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iErr collects failures so every field shows its error before the handler
                // returns.
                Integer iErr = 0;

                String sFullName = mEtNombre.getText().toString();

                if (TextUtils.isEmpty(sFullName)) {
                    iErr = 1;
                    mEtNombre.setError("Obligaorio");
                } else {
                    mEtNombre.setError(null);
                }

                String sPhone = mEtTelefono.getText().toString();
                String sEmail = mEtCorreo.getText().toString();

                // At least one of phone or mail is required.
                if (TextUtils.isEmpty(sPhone) && TextUtils.isEmpty(sEmail)) {
                    iErr = 1;
                    mEtTelefono.setError("Debe proporcional al menos 1 telegono o un correo");
                    mEtCorreo.setError("Debe proporcional al menos 1 telegono o un correo");
                } else {
                    mEtTelefono.setError(null);
                    mEtCorreo.setError(null);
                }


                String sPreference = "";

                // A contact preference is required. The phone needs more than 6 characters
                // ('5551234' passes, '555123' does not), and mail must match Android's
                // EMAIL_ADDRESS pattern.
                if ((mRbTelefono.isChecked() == false) && (mRbCorreo.isChecked() == false)) {

                    mEtTelefono.setError("Escoja al menos 1");
                    mEtCorreo.setError("Escoja al menos 1");
                    iErr = 1;
                } else if (mRbTelefono.isChecked() == true) {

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
                    mEtTelefono.setError(null);
                    sPreference = "Correo";
                }

                if (iErr == 1) {
                    return;
                }

                // With a known store ID, a zero-priced service line (code 9998000000007, item type
                // 7) is added, and the 'SI' answer and the contact data are sent. The form is left
                // open here, and SaveYesResponse is the method that closes it. Without a store ID
                // the transaction is saved directly.
                if (!TextUtils.isEmpty(sStoreID)) {

                    final String
                            descrip = "Servicios Setmusa", codigo = "9998000000007",
                            precio = "0.00", cant = "1", total = "0.00",
                            taxable = "0", comment = "",
                            type = "n", srid = sSaleID, dispo = "0",
                            itemType = "7", empPrice = "0.00";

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

    /**
     * Null is rejected before the pattern match, and any other text must match Android's
     * EMAIL_ADDRESS pattern in full.
     */
    public static final Boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Handler for a 'NO' service answer that goes on to save the transaction.
     */
    private void SaveNoResponse(final String StoreID, final String SalesRepID) {
        SaveTransHold();
    }

    /**
     * Handler for a 'SI' answer: confirms with a toast, closes the contact form if it is open, and
     * saves the transaction.
     */
    private void SaveYesResponse(final String StoreID, final String SalesRepID, final String FullName,
                                 final String Phone, final String Email, final String Preference) {
        Toast.makeText(QA,"Datos enviados",Toast.LENGTH_SHORT).show();
        if (contactDialog.isShowing()) {
            contactDialog.dismiss();
        }
        SaveTransHold();
    }

    /**
     * Saves as a held transaction, type 'T'. A taxable line with 0 available blocks the save with
     * a warning, unless it is item type 7. With no blocking line, the ship-to question or the
     * direct save follows.
     */
    public static void SaveTransHold() {

        forType = "T";
        Integer procede=0;

        try {
            if (items.size() > 0) {
                for (Integer i=0; i < items.size(); i++) {
                    Log.e("Taxable", items.get(i).getTaxable());
                    Log.e("Dispo", items.get(i).getDispo());
                    // Item type 7 (installment, service and type-7 tag-along lines) is left out of
                    // the stock check, as are non-taxable lines.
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
     * Saves with no delivery block: ship flag 'N' and an empty address list. Order and quote types
     * show the progress dialog first and transactions do not. act 'C' creates and 'A' updates.
     */
    private static void NoAskForShip(final String type, final String act) {

        final ArrayList<ShipClass> empty = new ArrayList<ShipClass>();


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
    }

    /**
     * Asks whether to enter delivery instructions. No saves as NoAskForShip does, with flag 'N'
     * and no addresses. Yes opens ShipTo for the same action.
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

    static Dialog alertDialog;

    /**
     * Chooser for the account's stored addresses in contactDialog. Picking one makes its ID the
     * ship-to for later saves and shows it in the header, and New opens the new-address form.
     */
    static public void InShipTo(final ArrayList<ShipClass> aShips){

        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contactDialog.setTitle("Escoja una dirección de entrega");
                contactDialog.setContentView(R.layout.options_delivery);

                Button mBtODCan = (Button) contactDialog.findViewById(R.id.btODCancel);
                Button mBtODNew = (Button) contactDialog.findViewById(R.id.btODNewDir);
                ListView mLvAddress = (ListView) contactDialog.findViewById(R.id.lvAddress);

                shipAdapter = new ShipAdapter(QA, R.layout.ship_list, aShips);
                mLvAddress.setAdapter(shipAdapter);

                mLvAddress.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        TextView mTvSID = (TextView) view.findViewById(R.id.tvSID);
                        TextView mTvSDir1 = (TextView) view.findViewById(R.id.tvSDir1);
                        TextView mTvSDir2 = (TextView) view.findViewById(R.id.tvSDir2);
                        TextView mTvSName = (TextView) view.findViewById(R.id.tvSName);

                        // The chosen ID becomes sDirID, so later saves skip the delivery question
                        // and send this ID.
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

                        // Yellow marks the header address as a chosen delivery address.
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
     * New-address form in warningDialog. Name and first address line are required. A valid entry
     * closes the chooser and registers the address for the account shown in the header.
     */
    static public void InNewDir(){

        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                warningDialog.setContentView(R.layout.options_newdir);

                Button mBtONCancel = (Button) warningDialog.findViewById(R.id.btONCancel);
                Button mBtONReg = (Button) warningDialog.findViewById(R.id.btONReg);
                // Created once per dialog opening and shared by every press of Register; each press
                // replaces its entry, so the address sent is the one typed last.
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

                        String nombre = mEtSNombre.getText().toString();
                        String dir1 = mEtSDir1.getText().toString();
                        String dir2 = mEtSDir2.getText().toString();
                        String city = mEtSCity.getText().toString();
                        String company = mEtSComp.getText().toString();
                        String phone = mEtSPhone.getText().toString();
                        String faxNumber = mEtSFax.getText().toString();
                        String id = "";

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
                            // The list is cleared before the add, so it holds exactly one address.
                            enviar.clear();
                            enviar.add(new ShipClass(nombre, dir1, dir2, city, company, phone, faxNumber, id));

                            if(contactDialog.isShowing()){
                                contactDialog.dismiss();
                            }

                            // ShipID is the method that applies a registered address's ID and
                            // label.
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
     * Applies a newly registered address: its ID becomes the ship-to for later saves, its label
     * goes into the header, and the new-address form closes.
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
     * Delivery dialog used during a save. The seller either types an address, saved with flag 'C',
     * or taps one of the account's addresses, flag 'S'. type is the action, 'C' to create and 'A'
     * to update. Both paths copy the fields into the n-prefixed statics and pass the one-entry
     * list to GuardarOrden or Actualizar.
     */
    private static void ShipTo(final String type)
    {
        editDialog.setTitle("Información de entrega");
        editDialog.setContentView(R.layout.shipto);
        // Shared by the button and list handlers; each tap replaces its entry, so the address
        // sent is the one chosen last.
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

        mBtShips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nombre = mEtSNombre.getText().toString();
                String dir1 = mEtSDir1.getText().toString();
                String dir2 = mEtSDir2.getText().toString();
                String city = mEtSCity.getText().toString();
                String company = mEtSComp.getText().toString();
                String phone = mEtSPhone.getText().toString();
                String faxNumber = mEtSFax.getText().toString();
                String id = "";

                nnombre = nombre;
                ndir1 = dir1;
                ndir2 = dir2;
                ncity = city;
                ncompany = company;
                nphone = phone;
                nfaxNumber = faxNumber;

                boolean valid = true;

                // Name and first address line are required, and nothing is sent while either is
                // empty.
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
                    enviar.clear();
                    enviar.add(new ShipClass(nombre, dir1, dir2, city, company, phone, faxNumber, id));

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

                // A tapped row supplies only its ID. The other fields come from the form inputs.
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

                enviar.clear();
                enviar.add(new ShipClass(nombre, dir1, dir2, city, company, phone, faxNumber, id));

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

        // aShips now refers to the list that the handlers above fill.
        aShips = enviar;

        editDialog.show();

        // Requests the account's addresses. DisplayShips is the method that fills this dialog's
        // list.
        LoginActivity.BusShips(mTvCCuenta.getText().toString());
    }

    /**
     * Fills the delivery dialog's address list. An empty result leaves the list as it was.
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
     * Exit confirmation in defaultDialog. Yes opens the menu screen and finishes this one, and No
     * closes the prompt.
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
     * Showing dialogs are dismissed before the activity goes away, because a dialog still showing
     * on a destroyed activity's window leaks it.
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

    /**
     * Refreshes the seller ID each time the screen returns to the foreground, so lines added
     * afterwards carry the current Lid.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            String SaID = sharedPreferences.getString("Lid", "");
            sSaleID = SaID;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a new document to LoginActivity.StoreID with the account, totals, lines, type,
     * comment, ship flag and addresses, price level, employee flag, ship-to ID and installment
     * count. The comment, flag and addresses are also kept in statics, so errores can resend the
     * same request.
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
            // mEtQcomment exists only once finalizar has inflated it. Before that the null
            // reference throws, the exception is printed, and the comment stays empty.
            if(mEtQcomment.getText().length()>0) {
                comment = mEtQcomment.getText().toString();
                sComent = comment;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        aEnviarA = enviar;
        sShipSt = strShip;

        LoginActivity.StoreID(mTvCCuenta.getText().toString(), SaID, forItbms, forTotal, items, forType, comment, strShip, enviar, pLevel, employee, sDirID, zCoutas);
    }

    /**
     * Sends an update of the loaded document (strID and strType) through StoreID4Update with the
     * same kind of data GuardarOrden sends. Here the seller ID is a local value read from Lid.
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
            // Without a save-type dialog having been built, the exception is swallowed and an
            // empty comment is sent.
            comment = mEtQcomment.getText().toString();
        } catch (Exception e){
        }

        LoginActivity.StoreID4Update(strID, strType, mTvCCuenta.getText().toString(), SalesRepID, forItbms, forTotal, items, forType, comment, strShip, enviar, pLevel, employee, sDirID, zCoutas);
    }

    /**
     * Formats the sums with grouping and two decimals, for example 2705 as '2,705.00', and stores
     * forItbms and forTotal, the strings that the save calls and the installment dialog read.
     */
    private static void Totales() {

        DecimalFormat formatter = new DecimalFormat("#,##0.00");
        String forSubTotal   = formatter.format(SubTotal).toString();
        forItbms   = formatter.format(Itbms).toString();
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
     * Returns to the menu screen and finishes this one. It can be called from outside through the
     * static QA.
     */
    public static void cerrar()
    {
        Intent intent = new Intent(QA, MenuActivity.class);
        QA.startActivity(intent);

        QA.finish();
    }



    public static void generarPDF(String oSuc, final String quoteId, String oTel, ArrayList<ShipClass> someoneToShip){

        String singleQuote;
        String sTel;


        // An empty branch phone is replaced by a fixed number.
        if (TextUtils.isEmpty(oTel)){
            sTel = "555-0100";
        }else{
            sTel = oTel;
        }

        // mkdirs creates the folder, with any missing parents, on first use.
        File dir = new File(path + "/rodelag/");
        if (!dir.exists()){
            dir.mkdirs();
        }

        Document documento = new Document();
        singleQuote = path + "/rodelag/" + "rodelag_quote.pdf";

        try {
            PdfWriter docWriter = PdfWriter.getInstance(documento, new FileOutputStream(singleQuote));
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

            // The logo drawable is encoded as a full-quality JPEG in memory so that iText can load
            // it from bytes, and it is then scaled to half size.
            Bitmap bm = BitmapFactory.decodeResource(QA.getResources(), R.drawable.rodelagq);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bitmapdata = stream.toByteArray();

            Image Logo = Image.getInstance(bitmapdata);
            Logo.scalePercent(50f);
            Logo.setAlignment(Element.ALIGN_LEFT);

            Font f13b = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);
            Font f9 = new Font(Font.FontFamily.HELVETICA, 10);
            Font f8 = new Font(Font.FontFamily.HELVETICA, 9);
            Font f10 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);

            Paragraph Titulo = new Paragraph();
            Titulo.setFont(f13b);
            Titulo.add("COTIZACIÓN");
            Titulo.setAlignment(Element.ALIGN_CENTER);

            Paragraph nCotizacion = new Paragraph();
            nCotizacion.setFont(f9);
            // Left block: document number and the customer data exactly as the header shows it.
            nCotizacion.add("COTIZACIÓN No.: " + quoteId + "\n");
            nCotizacion.add("No. CUENTA: " + mTvCCuenta.getText().toString() + "\n");
            nCotizacion.add("CLIENTE: " + mTvCNombre.getText().toString() + "\n");
            nCotizacion.add("TELÉFONO: " + mTvCTel.getText().toString() + "\n");
            nCotizacion.add("DIRECCIÓN: " + mTvCDir.getText().toString() + "\n");
            nCotizacion.setAlignment(Element.ALIGN_LEFT);


            // Right block: print time, branch, branch phone, upper-cased seller name and a
            // non-fiscal notice.
            Paragraph DocInfo = new Paragraph();
            DocInfo.setFont(f9);
            DocInfo.add("FECHA: " + timeStamp + "\n");
            DocInfo.add("SUCURSAL: " + oSuc + "\n");
            DocInfo.add("TELÉFONO SUCURSAL.: " + sTel + "\n");
            DocInfo.add("VENDEDOR: " + lName.toUpperCase() + "\n");
            DocInfo.add("DOCUMENTO NO FISCAL\n");
            DocInfo.setAlignment(Element.ALIGN_RIGHT);

            // Two borderless cells place the customer block on the left and the document block on
            // the right.
            PdfPTable tablaLibre = new PdfPTable(2);
            tablaLibre.setWidthPercentage(100);

            PdfPCell A = new PdfPCell();
            PdfPCell B = new PdfPCell();

            A.addElement(nCotizacion);
            B.addElement(DocInfo);
            B.setHorizontalAlignment(Element.ALIGN_RIGHT);

            A.setBorder(0);
            B.setBorder(0);
            tablaLibre.addCell(A);
            tablaLibre.addCell(B);

            // Five-column header row: code, description, quantity, price and line total, with the
            // numeric headers right-aligned.
            PdfPTable Htable = new PdfPTable(5);
            Htable.setWidthPercentage(100);

            //Aqui se llevan los títulos de las columnas en el encabezado con respectivos frases
            Paragraph Hart = new Paragraph("Articulo", f10);
            PdfPCell HArt = new PdfPCell(Hart);

            Paragraph Hdes = new Paragraph("Descripción", f10);
            PdfPCell HDes = new PdfPCell(Hdes);

            Paragraph Hcan = new Paragraph("Cantidad", f10);
            PdfPCell HCant = new PdfPCell(Hcan);

            Paragraph HP = new Paragraph("Precio", f10);
            PdfPCell HPrecio = new PdfPCell(HP);

            Paragraph HPT = new Paragraph("Precio Total", f10);
            PdfPCell HPrecioT = new PdfPCell(HPT);

            HCant.setHorizontalAlignment(Element.ALIGN_RIGHT);
            HPrecio.setHorizontalAlignment(Element.ALIGN_RIGHT);
            HPrecioT.setHorizontalAlignment(Element.ALIGN_RIGHT);

            HArt.setBorder(0);
            HDes.setBorder(0);
            HCant.setBorder(0);
            HPrecio.setBorder(0);
            HPrecioT.setBorder(0);

            //aqui se añaden a una tabla las columnas

            Htable.addCell(HArt);
            Htable.addCell(HDes);
            Htable.addCell(HCant);
            Htable.addCell(HPrecio);
            Htable.addCell(HPrecioT);

            //************
            //Tablas extras creadas para la impresión en más paginas
            PdfPTable Dtable = new PdfPTable(5);
            Dtable.setWidthPercentage(100);

            PdfPTable Dtable2 = new PdfPTable(5);
            Dtable2.setWidthPercentage(100);

            PdfPTable Dtable3 = new PdfPTable(5);
            Dtable3.setWidthPercentage(100);

            PdfPTable Dtable4 = new PdfPTable(5);
            Dtable4.setWidthPercentage(100);

            PdfPTable Dtable5 = new PdfPTable(5);
            Dtable5.setWidthPercentage(100);
            //************

            PArt.setFont(f8);
            PDes.setFont(f8);
            PCant.setFont(f8);
            PPrecio.setFont(f8);
            PPrecioT.setFont(f8);
            PComment.setFont(f8);

            PCant.setAlignment(Element.ALIGN_RIGHT);
            PPrecio.setAlignment(Element.ALIGN_RIGHT);
            PPrecioT.setAlignment(Element.ALIGN_RIGHT);

            Paragraph Footer = new Paragraph();
            Footer.setAlignment(Element.ALIGN_RIGHT);
            Footer.setFont(f9);

            String tot, subT, itb;

            // The footer prints the displayed label texts, 'B/. ' included, after a padding of
            // spaces.
            tot = ("              " + mTvTotal.getText().toString());
            subT = ("              " + mTvSub.getText().toString());
            itb = ("               " + mTvItbm.getText().toString());

            Footer.add("SUBTOTAL: " + subT + "\n");
            Footer.add("ITBMS: " + itb + "\n");
            Footer.add("TOTAL: " + tot + "\n");

            Paragraph msg = new Paragraph();
            msg.setFont(f8);
            msg.add("  R.U.C. 000-000-00000 D.V. 00");

            Paragraph msg2 = new Paragraph();
            msg2.setAlignment(Element.ALIGN_CENTER);
            msg2.setFont(f8);
            msg2.add("Gracias por su compra" + "\n" + "Lo esperamos pronto!"+ "\n" + "Los precios puede variar sin previo aviso." + "\n" + "Cotización válida por 15 días" + "\n" + " ");

            Paragraph msg3 = new Paragraph();
            msg3.setAlignment(Element.ALIGN_RIGHT);
            msg3.setFont(f8);
            msg3.add("");
            // The thanks message sits in a bordered cell next to an empty borderless one, and this
            // two-column box closes every page.
            PdfPCell E = new PdfPCell();
            E.addElement(msg2);
            PdfPCell F = new PdfPCell();
            F.setBorder(0);

            F.addElement(msg3);
            PdfPTable table2Columnas = new PdfPTable(2);
            table2Columnas.setWidthPercentage(100);

            table2Columnas.addCell(E);
            table2Columnas.addCell(F);

            Paragraph sEnviar = new Paragraph();
            sEnviar.setAlignment(Element.ALIGN_LEFT);
            sEnviar.setFont(f8);
            sEnviar.add("");

            String aName, aAddress, aAddress2, aCity, aCompany, aPhoneNumber, aFaxNumber;
            // Only the first address in someoneToShip is printed, and empty fields are left out.
            if (someoneToShip.size() > 0){
                sEnviar.add("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n");
                sEnviar.add("ENVIAR A: \n");

                aName = someoneToShip.get(0).getNombre();
                aAddress = someoneToShip.get(0).getDir1();
                aAddress2 = someoneToShip.get(0).getDir2();
                aCity = someoneToShip.get(0).getCity();
                aCompany = someoneToShip.get(0).getCompany();
                aPhoneNumber = someoneToShip.get(0).getPhone();
                aFaxNumber = someoneToShip.get(0).getFax();

                if (!TextUtils.isEmpty(aName)){
                    sEnviar.add(" - " + aName + "\n");
                }

                if (!TextUtils.isEmpty(aAddress)){
                    sEnviar.add(" - " + aAddress + "\n");
                }

                if (!TextUtils.isEmpty(aAddress2)){
                    sEnviar.add(" - " + aAddress2 + "\n");
                }

                if (!TextUtils.isEmpty(aCity)){
                    sEnviar.add(" - " + aCity + "\n");
                }

                if (!TextUtils.isEmpty(aCompany)){
                    sEnviar.add(" - " + aCompany + "\n");
                }

                if (!TextUtils.isEmpty(aPhoneNumber)){
                    sEnviar.add(" - " + aPhoneNumber + "\n");
                }

                if (!TextUtils.isEmpty(aFaxNumber)){
                    sEnviar.add(" - " + aFaxNumber + "\n");
                }

            }

            // The document must be open before content is added and before the page-text helper
            // below reads its margins.
            documento.open();
            //columnas
            float[] columnWidths = new float[] { 1f, 2.4f, 0.6f, 1f, 1f};

            // Writes the header and footer text of the current page as soon as it is created
            class MyFooter extends PdfPageEventHelper {
                Font ffont = new Font(Font.FontFamily.UNDEFINED, 8, Font.ITALIC);

                /**
                 * The text is drawn in the constructor, so each instance writes once, on the page
                 * current when it is created: the header is centered 10 points above the top
                 * margin and the footer 10 points below the bottom margin.
                 */
                public MyFooter(PdfWriter writer, Document document, String head, String foot) {
                    PdfContentByte cb = writer.getDirectContent();
                    Phrase header = new Phrase(head, ffont);
                    Phrase footer = new Phrase(foot, ffont);
                    ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, header,
                            (document.right() - document.left()) / 2 + document.leftMargin(),
                            document.top() + 10, 0);
                    ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, footer,
                            (document.right() - document.left()) / 2 + document.leftMargin(),
                            document.bottom() - 10, 0);
                }
            }

            //If para dar inicio al documento con un formato basado en la cantidad de elementos que se va añadir.
            if (items.size() > 0){
                // Up to 11 lines fit on a single page.
                if (items.size() <=11){
                    String sCotizacion = "Cotización #: " + quoteId;
                    MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina 1 de 1");
                    docWriter.setPageEvent(event);
                    // Widths 1, 2.4, 0.6, 1 and 1 are relative and sum to 6, so the description
                    // column gets 40% of the width and the quantity column 10%.
                    Htable.setWidths(columnWidths);
                    documento.add(Logo);
                    documento.add(msg);
                    documento.add(Titulo);
                    documento.add(tablaLibre);
                    documento.add(new Phrase("______________________________________________________________________________"));
                    documento.add(Htable);
                    documento.add(new Phrase("______________________________________________________________________________"));

                    // Each line becomes five borderless cells: code, description with any comment
                    // on a second line, quantity, price and total.
                    for (Integer x=0; x < items.size() ; x++){

                        PdfPCell A2 = new PdfPCell();
                        PdfPCell B2 = new PdfPCell();
                        PdfPCell C3 = new PdfPCell();
                        PdfPCell D3 = new PdfPCell();
                        PdfPCell B3 = new PdfPCell();

                        String sCommet = items.get(x).getComment();
                        PArt.add(items.get(x).getCodigo() + "\n");
                        if (!TextUtils.isEmpty(sCommet)){
                            PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                        }else{
                            PDes.add(items.get(x).getDescrip() + "\n");
                        }
                        PCant.add(items.get(x).getCant() + "\n");
                        PPrecio.add(items.get(x).getPrecio() + "\n");
                        PPrecioT.add(items.get(x).getTotal() + "\n");
                        A2.addElement(PArt);
                        B2.addElement(PDes);
                        C3.addElement(PCant);
                        D3.addElement(PPrecio);
                        B3.addElement(PPrecioT);
                        C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        B3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        A2.setBorder(0);
                        B2.setBorder(0);
                        C3.setBorder(0);
                        D3.setBorder(0);
                        B3.setBorder(0);
                        Dtable.addCell(A2);
                        Dtable.addCell(B2);
                        Dtable.addCell(C3);
                        Dtable.addCell(D3);
                        Dtable.addCell(B3);
                        // The shared paragraphs are cleared after each row, so the next row's
                        // cells start empty.
                        PArt.clear();
                        PDes.clear();
                        PCant.clear();
                        PPrecio.clear();
                        PPrecioT.clear();
                    }

                    Dtable.setWidths(columnWidths);
                    documento.add(Dtable);

                    documento.add(new Phrase(""));
                    documento.add(new Phrase("______________________________________________________________________________"));
                    documento.add(new Phrase(""));
                    // On the last page the totals footer, the thanks box and any delivery block
                    // follow the rows.
                    documento.add(Footer);

                    documento.add(new Phrase(""));
                    documento.add(new Phrase(""));
                    documento.add(table2Columnas);
                    documento.add(new Phrase(""));
                    documento.add(sEnviar);

                }else if(items.size() <22 ){
                    Htable.setWidths(columnWidths);
                    int x = 0;
                    // One pass per line. The page-one header is added when x reaches 1. That is
                    // still in time, because row cells only go into Dtable and the table itself is
                    // added at x == 10.
                    while (x < items.size()){
                        //Se da inicio al documento, el cual comprende los artículos de la posición 0 a 10
                        if (x == 1){
                            //evento para los pie de página
                            final int EventPage = 0;
                            String sCotizacion = "Cotización #: " + quoteId;
                            MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 2");
                            docWriter.setPageEvent(event);

                            documento.add(Logo);
                            documento.add(msg);
                            documento.add(Titulo);
                            documento.add(tablaLibre);
                            documento.add(new Phrase("______________________________________________________________________________"));
                            documento.add(Htable);
                            documento.add(new Phrase("______________________________________________________________________________"));
                        }

                        if (x < 11){

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);
                            Dtable.addCell(A2);
                            Dtable.addCell(B2);
                            Dtable.addCell(C3);
                            Dtable.addCell(D3);
                            Dtable.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();

                            if (x == 10){
                                Dtable.setWidths(columnWidths);
                                documento.add(Dtable);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 11 a 20
                        if (x > 10){
                            if (x == 11){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 1;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 2");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));

                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable2.addCell(A2);
                            Dtable2.addCell(B2);
                            Dtable2.addCell(C3);
                            Dtable2.addCell(D3);
                            Dtable2.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            // The last line closes page two with the totals, the thanks box and
                            // the delivery block.
                            if (x== items.size()-1){

                                Dtable2.setWidths(columnWidths);
                                documento.add(Dtable2);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(Footer);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                                documento.add(new Phrase(""));
                                documento.add(sEnviar);
                            }
                        }
                        x = x+1;
                    }

                }else if(items.size() <32){
                    Htable.setWidths(columnWidths);
                    int x = 0;
                    while (x < items.size()){
                        //Se da inicio al documento, el cual comprende los artículos de la posición 0 a 10
                        if (x == 1){
                            //evento para los pie de página
                            final int EventPage = 0;
                            String sCotizacion = "Cotización #: " + quoteId;
                            MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 3");
                            docWriter.setPageEvent(event);

                            documento.add(Logo);
                            documento.add(msg);
                            documento.add(Titulo);
                            documento.add(tablaLibre);
                            documento.add(new Phrase("______________________________________________________________________________"));
                            documento.add(Htable);
                            documento.add(new Phrase("______________________________________________________________________________"));
                        }

                        if (x < 11){

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);
                            Dtable.addCell(A2);
                            Dtable.addCell(B2);
                            Dtable.addCell(C3);
                            Dtable.addCell(D3);
                            Dtable.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();

                            if (x == 10){
                                Dtable.setWidths(columnWidths);
                                documento.add(Dtable);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 11 a 20
                        if (x > 10 && x < 21){
                            if (x == 11){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 1;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 3");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));

                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable2.addCell(A2);
                            Dtable2.addCell(B2);
                            Dtable2.addCell(C3);
                            Dtable2.addCell(D3);
                            Dtable2.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            if (x== 20){

                                Dtable2.setWidths(columnWidths);
                                documento.add(Dtable2);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 21 a 30
                        if (x > 20 && x < 31){
                            if (x == 21){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 2;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 3");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));
                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable3.addCell(A2);
                            Dtable3.addCell(B2);
                            Dtable3.addCell(C3);
                            Dtable3.addCell(D3);
                            Dtable3.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            // The last line closes page three with the totals and delivery block.
                            if (x== items.size()-1){

                                Dtable3.setWidths(columnWidths);
                                documento.add(Dtable3);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(Footer);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                                documento.add(new Phrase(""));
                                documento.add(sEnviar);
                            }
                        }
                        x = x+1;
                    }

                }else if(items.size() <42){
                    Htable.setWidths(columnWidths);

                    int x = 0;
                    while (x < items.size()){

                        //Se da inicio al documento, el cual comprende los artículos de la posición 0 a 10
                        if (x == 1){
                            //evento para los pie de página
                            final int EventPage = 0;
                            String sCotizacion = "Cotización #: " + quoteId;
                            MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 4");
                            docWriter.setPageEvent(event);

                            documento.add(Logo);
                            documento.add(msg);
                            documento.add(Titulo);
                            documento.add(tablaLibre);
                            documento.add(new Phrase("______________________________________________________________________________"));
                            documento.add(Htable);
                            documento.add(new Phrase("______________________________________________________________________________"));
                        }

                        if (x < 11){

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);
                            Dtable.addCell(A2);
                            Dtable.addCell(B2);
                            Dtable.addCell(C3);
                            Dtable.addCell(D3);
                            Dtable.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();

                            if (x == 10){
                                Dtable.setWidths(columnWidths);
                                documento.add(Dtable);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 11 a 20
                        if (x > 10 && x < 21){
                            if (x == 11){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 1;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 4");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));

                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable2.addCell(A2);
                            Dtable2.addCell(B2);
                            Dtable2.addCell(C3);
                            Dtable2.addCell(D3);
                            Dtable2.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            if (x== 20){

                                Dtable2.setWidths(columnWidths);
                                documento.add(Dtable2);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 21 a 30
                        if (x > 20 && x < 31){
                            if (x == 21){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 2;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 4");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));
                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable3.addCell(A2);
                            Dtable3.addCell(B2);
                            Dtable3.addCell(C3);
                            Dtable3.addCell(D3);
                            Dtable3.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            if (x== 30){

                                Dtable3.setWidths(columnWidths);
                                documento.add(Dtable3);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);

                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 31 a 40
                        if (x > 30 && x < 41){
                            if (x == 31){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 3;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 4");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));
                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable4.addCell(A2);
                            Dtable4.addCell(B2);
                            Dtable4.addCell(C3);
                            Dtable4.addCell(D3);
                            Dtable4.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            // The last line closes page four with the totals and delivery block.
                            if (x== items.size()-1){

                                Dtable4.setWidths(columnWidths);
                                documento.add(Dtable4);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(Footer);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                                documento.add(new Phrase(""));
                                documento.add(sEnviar);

                            }
                        }
                        x = x+1;
                    }

                }else if(items.size() <52){
                    Htable.setWidths(columnWidths);

                    int x = 0;
                    while (x < items.size()){

                        //Se da inicio al documento, el cual comprende los artículos de la posición 0 a 10
                        if (x == 1){
                            //evento para los pie de página
                            final int EventPage = 0;
                            String sCotizacion = "Cotización #: " + quoteId;
                            MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 5");
                            docWriter.setPageEvent(event);

                            documento.add(Logo);
                            documento.add(msg);
                            documento.add(Titulo);
                            documento.add(tablaLibre);
                            documento.add(new Phrase("______________________________________________________________________________"));
                            documento.add(Htable);
                            documento.add(new Phrase("______________________________________________________________________________"));
                        }

                        if (x < 11){

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);
                            Dtable.addCell(A2);
                            Dtable.addCell(B2);
                            Dtable.addCell(C3);
                            Dtable.addCell(D3);
                            Dtable.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();

                            if (x == 10){
                                Dtable.setWidths(columnWidths);
                                documento.add(Dtable);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 11 a 20
                        if (x > 10 && x < 21){
                            if (x == 11){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 1;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 5");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));

                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable2.addCell(A2);
                            Dtable2.addCell(B2);
                            Dtable2.addCell(C3);
                            Dtable2.addCell(D3);
                            Dtable2.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            if (x== 20){

                                Dtable2.setWidths(columnWidths);
                                documento.add(Dtable2);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 21 a 30
                        if (x > 20 && x < 31){
                            if (x == 21){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 2;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 5");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));
                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable3.addCell(A2);
                            Dtable3.addCell(B2);
                            Dtable3.addCell(C3);
                            Dtable3.addCell(D3);
                            Dtable3.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            if (x== 30){

                                Dtable3.setWidths(columnWidths);
                                documento.add(Dtable3);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);

                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 31 a 40
                        if (x > 30 && x < 41){
                            if (x == 31){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 3;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 5");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));
                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable4.addCell(A2);
                            Dtable4.addCell(B2);
                            Dtable4.addCell(C3);
                            Dtable4.addCell(D3);
                            Dtable4.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            if (x== 40){

                                Dtable4.setWidths(columnWidths);
                                documento.add(Dtable4);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 41 a 50
                        if (x > 40 && x < 51){
                            if (x == 41){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 4;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 5");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));
                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable5.addCell(A2);
                            Dtable5.addCell(B2);
                            Dtable5.addCell(C3);
                            Dtable5.addCell(D3);
                            Dtable5.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            // The last line closes page five with the totals and delivery block.
                            if (x== items.size()-1){

                                Dtable5.setWidths(columnWidths);
                                documento.add(Dtable5);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(Footer);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                                documento.add(new Phrase(""));
                                documento.add(sEnviar);
                            }
                        }
                        x = x+1;
                    }

                }
            }

            // Closing finishes the file, and only then is the share dialog opened. An exception
            // anywhere above is printed and skips both steps.
            documento.close();

            questBeforeShare();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirmation before changing the customer, shown in editDialog. Yes remembers the current
     * employee flag and opens the customer search.
     */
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
                // The current employee flag is kept so that CambioCliente can tell whether the new
                // customer's flag differs.
                lastEmp = employee;
                CambioCliente();
                editDialog.dismiss();
            }
        });
        editDialog.show();
    }

    /**
     * Customer search in contactDialog. Search asks BusCustos for matches, and DisplayCustos is
     * the method that fills the list. Picking a row loads that customer into the header and
     * requests its credit, and Create hands off to customer creation.
     */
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
                // An empty search term does nothing.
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
                try {
                    name = mTvCname.getText().toString();
                    account = mTvCAcct.getText().toString();
                    phone = mTvCPhone.getText().toString();
                    address = mTvCAddress.getText().toString();
                    email = ((TextView)view.findViewById(R.id.tvCEmail)).getText().toString();
                    employee = mTvCEmployee.getText().toString();
                    // The lines were priced for the previous employee flag, which is passed to
                    // product search and history adds. A customer with a different flag empties
                    // the quote and zeroes the totals.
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
                // the earlier customer's value on screen. The e-mail is always taken, so Mail never
                // goes to the earlier customer.
                mTvCEmail.setText(email);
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
                // Credit data is requested for the new account, and mostrarCredito compares the
                // new price level with oLevel.
                LoginActivity.Credito(account);
                contactDialog.dismiss();
            }
        });
        mBtBusCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer creation goes through revisarIP with the source 'Q' for this screen.
                LoginActivity.revisarIP(tienda,"Q");
                contactDialog.dismiss();
            }
        });

        contactDialog.show();
    }

    /**
     * Fills the customer search list. An empty result leaves the list as it was.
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

    /**
     * Customer creation form in alertDialog. habilitado '1' shows the coupon checkbox and '0'
     * hides it. ID and first name are required, and the ID buttons prefill common prefixes.
     */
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

                if (habilitado.equals("1")) {
                    mCbCupon.setVisibility(View.VISIBLE);
                } else if (habilitado.equals("0")) {
                    mCbCupon.setVisibility(View.GONE);
                }

                // Leaving a non-empty ID field checks whether that customer already exists.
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
                        // The coupon choice travels as a fixed tag in the zip argument of the
                        // create call, or as empty text.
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
                        // E-, N- and PE- replace the field with a prefix and put the cursor after
                        // it. DV appends to what is typed and needs some text first.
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
     * Shows a customer returned by creation or lookup. The static account and employee fields are
     * always taken, header views only from non-empty values, and then credit is requested for the
     * account.
     */
    public static void mostrarCliente(final String nombre, final String cuenta, final String telefono,
                                      final String direccion,final String correo,final String employee) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                account = cuenta;
                QuoteActivity.employee = employee;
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

    /**
     * The credit figures are formatted when the Runnable is built, on the calling thread. A limit
     * of 1.00 shows not available, 0.00 turns the label into a customer-type label, and any other
     * shows the available credit. Account type '9' shows the installment count. pLevel is then set
     * off the UI thread, and if oLevel was saved by a customer change and differs, existing lines
     * are repriced.
     */
    public static void mostrarCredito(final Double available, final Double creditLimit, final String priceLeve,final String accType,final String aType) {
        QA.runOnUiThread(new Runnable() {
            DecimalFormat formatter = new DecimalFormat("#,##0.00");
            String cr = formatter.format(creditLimit);
            String ava = formatter.format(available);

            @Override
            public void run() {
                accountType = aType;
                if (cr.equals("1.00")) {
                    mTvCCredito.setText( "NO DISPONIBLE - " + accType);
                } else if (cr.equals("0.00")) {
                    mTvCLabel.setText("Tipo Cliente:");
                    mTvCCredito.setText(accType);
                } else {
                    mTvCCredito.setText("B/. " + ava + " - " + accType);
                }
                if (aType.equals("9")) {
                    mTvCQuota.setVisibility(View.VISIBLE);
                    mTvCQuota.setText("Cuotas:" + zCoutas);
                } else {
                    mTvCQuota.setVisibility(View.INVISIBLE);
                }

            }
        });
        pLevel = priceLeve;
        // oLevel is set only by the long-press customer change, so loading a customer any other
        // way does not reprice.
        if (!TextUtils.isEmpty(oLevel)) {
            if (!oLevel.equals(pLevel)) {
                if (items.size() > 0) {
                    LoginActivity.PriceUpdate(pLevel,items);
                }
            }
        }
    }

    /**
     * Warning in alertDialog that stock is insufficient for these products.
     */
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

    /**
     * Adds each kit part as a line in mode 'e', so editar offers no delete for them and editarCant
     * hides the quantity. Each incoming price must be plain numeric text, since it is parsed
     * before formatting: '1234.5' is stored as '1,234.50', which populateLV parses after removing
     * the commas.
     */
    public static void EnsableReturn(final ArrayList<QuoteClass> aEnsam) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // populateLV at the end rebuilds both sums from every line, so this reset and the
                // additions below are replaced.
                Itbms = 0.0;

                for (Integer i=0; i<aEnsam.size(); i++) {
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
                    Double db = (Double.valueOf(quantity) * Double.valueOf(precio));
                    String Total = formatter.format(db).toString();
                    String Price = formatter.format(Double.valueOf(precio));
                    QuoteClass qc;
                    qc = (new QuoteClass(descrip,codigo,Price,quantity,Total,taxable,comment,modo,salesrepid,dispo,type,emp,sSRID));
                    items.add(qc);
                    // The subtotal is read back from the formatted string, so it is the rounded
                    // two-decimal value that gets summed. A line of 1234.5 formats as "1,234.50",
                    // so the grouping comma is dropped before parsing.
                    SubTotal = SubTotal + Double.valueOf(Total.replace(",", ""));

                    if (taxable.equals("1")) {
                        Itbms = Itbms + (Double.valueOf(Total.replace(",", "")) * 0.07);
                    }
                }
                populateLV();
            }
        });
    }

    /**
     * Replaces the lines with the repriced list from the caller and recomputes the totals.
     */
    public static void PriceUpdate(final ArrayList<QuoteClass> losItems) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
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

        // One prompt covers all three permissions when either checked one is missing. The request
        // does not block, so code that runs right after may still lack access.
        if (permissionS != PackageManager.PERMISSION_GRANTED || permissionP != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS,
                    REQUEST_PERMISSIONS
            );
        }
    }

    /**
     * Purchase history in the full-screen dHist, reusing the product search layout with its search
     * controls hidden and the add button turned into Back. Search reveals the field on the first
     * press and searches on a later press with text. Long-press asks for a quantity to add that
     * product to the quote.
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
                // An empty history leaves the list with the adapter it had before.
                if(aCustHis.size()>0){
                    CustHisAdapter custHisAdapter = new CustHisAdapter(QA,R.layout.sales_history,aCustHis);
                    mLvHProds.setAdapter(custHisAdapter);
                }
                // Clear empties the search text, or, when it is already empty, hides the field and
                // reloads the full history in mode 'C'.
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
                // The first press only reveals and focuses the field. A press with text runs the
                // search for this account.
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
                // Long-press sends the row's code and description to CantidadHist. CantHis is this
                // class's quantity dialog for history items.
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
     * Warning naming the search term that found no history.
     */
    public static void NoHayHis(final String busq){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noticeDialog.setCancelable(false);
                noticeDialog.setContentView(R.layout.warning);
                mTvWDescrip = (TextView)noticeDialog.findViewById(R.id.tvWDescrip);
                mBtOK = (Button)noticeDialog.findViewById(R.id.btWOk);
                mTvWDescrip.setText("No hay productos bajo este criterio: "+busq);
                mBtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        noticeDialog.dismiss();
                    }
                });
                noticeDialog.show();
            }
        });
    }
    /**
     * Replaces the history list with search results. An empty result keeps the current list.
     */
    public static void CustomeHis(final ArrayList<CustHisClass> aCustHis){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(aCustHis.size()>0){
                    CustHisAdapter custHisAdapter = new CustHisAdapter(QA, R.layout.sales_history, aCustHis);
                    mLvHProds.setAdapter(custHisAdapter);
                }
            }
        });
    }
    /**
     * Quantity dialog for a product picked from history, shown in mainDialog. It shares etCant,
     * etComm and tvDispo with editarCant, so only one of the two can be in use at a time.
     */
    public static void CantHis(final String codi,final String desc,final String dispo){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainDialog.setCancelable(false);
                mainDialog.setContentView(R.layout.cantidad);
                mBtCan = (Button)mainDialog.findViewById(R.id.btPCan);
                mBtAcept = (Button)mainDialog.findViewById(R.id.btPAcept);
                etCant = (EditText)mainDialog.findViewById(R.id.etPCant);
                etComm = (EditText)mainDialog.findViewById(R.id.etPComment);
                tvDispo = (TextView)mainDialog.findViewById(R.id.tvPDispo);
                mTvQDetails = (TextView)mainDialog.findViewById(R.id.tvPDesc);
                // Empty stock text becomes '0', so any positive quantity then needs confirmation.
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
                        // empty quantity is asked for, as on the product search.
                        if (TextUtils.isEmpty(etCant.getText().toString())) {
                            Toast.makeText(QA, "Debe ingresar la cantidad", Toast.LENGTH_LONG).show();
                            return;
                        }
                        final Integer dis = Integer.valueOf(tvDispo.getText().toString());
                        final Integer cant = Integer.valueOf(etCant.getText().toString());
                        final String sComm = etComm.getText().toString();
                        // Quantities up to the available amount go straight through. A larger
                        // quantity needs confirmation in secondDialog, and both paths send the same
                        // values to BusquedaHist.
                        if(dis.equals(cant) || dis > cant){
                            LoginActivity.BusquedaHist(codi, String.valueOf(cant), sComm, pLevel,employee);
                        }else if (dis < cant) {
                            secondDialog.setTitle("");
                            secondDialog.setCancelable(false);
                            secondDialog.setContentView(R.layout.quest);
                            mTvTexto = (TextView) secondDialog.findViewById(R.id.tvQuest);
                            mBtdYes = (Button) secondDialog.findViewById(R.id.btYes);
                            mBtdNo = (Button) secondDialog.findViewById(R.id.btNo);
                            mTvTexto.setText("La cantidad ingresada es mayor a la disponible, ¿desea continuar?");
                            mBtdYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The quantity dialog, mainDialog, stays open here. TraerInfoHis
                                    // dismisses it once the item comes back.
                                    LoginActivity.BusquedaHist(codi, String.valueOf(cant), sComm, pLevel,employee);
                                    secondDialog.dismiss();
                                }
                            });
                            mBtdNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    secondDialog.dismiss();
                                }
                            });
                            secondDialog.show();
                        }
                    }
                });
                mBtCan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainDialog.dismiss();
                    }
                });
                mainDialog.show();
            }
        });
    }
    /**
     * Adds a history product as a normal line. Both history dialogs close, modo returns to 'n',
     * and tag-along items for the code and quantity are requested. The line keeps the srid passed
     * in, while its last field is this seller's sSRID.
     */
    public static void TraerInfoHis(final String cod,final String des,final String prec,final String cant,final String tax,final String sComm0,final String srid
                                    ,final String sDis,final String sTyp,final String sEmp) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mainDialog.isShowing()) {
                    mainDialog.dismiss();
                }
                if(dHist.isShowing()){
                    dHist.dismiss();
                }
                modo = "n";
                LoginActivity.TagAlongItem(cod,cant);
                DecimalFormat formatter = new DecimalFormat("#,##0.00");
                // The line total is quantity times unit price, both parsed from strings (the
                // price with its grouping commas dropped), so non-numeric text makes
                // Double.valueOf throw. For example, cant "2" and prec "10.50" give 21.0, which
                // the formatter shows as "21.00", and 1234.5 shows as "1,234.50".
                Double db = Double.valueOf(cant) * Double.valueOf(prec.replace(",", ""));
                String Total = formatter.format(db);
                items.add(new QuoteClass(des, cod,prec, cant, Total, tax, sComm0, modo,srid,sDis,sTyp,sEmp,sSRID));
                // The running sums are rebuilt anyway by populateLV below.
                SubTotal = SubTotal + db;
                if(tax.equals("1")){
                    Itbms = Itbms + (db*0.07);
                }
                populateLV();
            }
        });
    }
    /**
     * Passport entry in inputDialog. A non-empty value fills the ID field of the creation form,
     * moves focus to the first name, and checks whether that customer already exists.
     */
    public static void passport(){
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inputDialog.setTitle("Ingrese el pasaporte");
                inputDialog.setContentView(R.layout.pasaporte);
                inputDialog.setCancelable(false);
                mEtPassport = (EditText)inputDialog.findViewById(R.id.etPassport);
                mBtCancelar = (Button)inputDialog.findViewById(R.id.btCancel);
                mBtReg = (Button)inputDialog.findViewById(R.id.btReg);
                mBtReg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String pass = mEtPassport.getText().toString();
                        // An empty passport keeps the dialog open.
                        if(!pass.equals("")){
                            mEtFirstName.requestFocus();
                            mEtID.setText(pass);
                            mEtID.setSelection(mEtID.getText().length());
                            inputDialog.dismiss();
                            LoginActivity.InQuoteVerificaCliente(pass);
                        }
                    }
                });
                mBtCancelar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        inputDialog.dismiss();
                    }
                });
                inputDialog.show();
            }
        });
    }

    /**
     * Output choices for the written PDF, shown in secondDialog once the progress dialog is
     * closed. The cancel button is hidden, so a choice must be made.
     */
    public static void questBeforeShare() {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog.dismiss();
                secondDialog.setTitle("Enviar cotización...");
                secondDialog.setCancelable(false);
                secondDialog.setContentView(R.layout.share_options);
                mIvEmail =(ImageView)secondDialog.findViewById(R.id.ivMail);
                mIvShare = (ImageView)secondDialog.findViewById(R.id.ivShare);
                mIvPrint = (ImageView)secondDialog.findViewById(R.id.ivPrint);
                mIvPrintServer = (ImageView)secondDialog.findViewById(R.id.ivPrintServer);
                mBtShCancel = (Button)secondDialog.findViewById(R.id.btCancel);
                mBtShCancel.setVisibility(View.INVISIBLE);
                // Share, mail and print open the menu screen, hand it the file through a static
                // MenuActivity method and finish this screen. startActivity does not wait, so
                // those methods run before the menu screen has started.
                mIvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                        // A '@' is the only mail check here. Without one, the seller is offered to
                        // store an address for the account first.
                        if (stEmail.contains("@")) {
                            File quote = new File(path + "/rodelag/rodelag_quote.pdf");
                            Intent intent = new Intent(QA,MenuActivity.class);
                            QA.startActivity(intent);
                            MenuActivity.emailPDF(quote, stEmail);
                            QA.finish();
                        } else {
                            //Preguntar si desean actualizar el correo del cliente
                            noticeDialog.setTitle("Cliente sin correo...");
                            noticeDialog.setCancelable(false);
                            noticeDialog.setContentView(R.layout.quest);
                            mTvQuest = (TextView) noticeDialog.findViewById(R.id.tvQuest);
                            mBtYes = (Button) noticeDialog.findViewById(R.id.btYes);
                            mBtNo = (Button) noticeDialog.findViewById(R.id.btNo);
                            mTvQuest.setText("Este cliente no tiene correo, ¿desea actualizarlo?");
                            mBtNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    noticeDialog.dismiss();
                                }
                            });
                            // Yes opens the mail form and closes both prompts. resultados then
                            // sends the mail once the address is stored.
                            mBtYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    updateMail(stAccnt);
                                    noticeDialog.dismiss();
                                    secondDialog.dismiss();
                                }
                            });
                            noticeDialog.show();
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
                // Server printing first lists the server's printers. showPrinters is this class's
                // chooser for them.
                mIvPrintServer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Lista las impresoras del servidor
                        LoginActivity.PrinterList();
                        secondDialog.dismiss();
                    }
                });
                mBtShCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        secondDialog.dismiss();
                    }
                });
                secondDialog.show();
            }
        });
    }

    // Shared dialog and quote state, and the helpers that show printer, mail, and error dialogs
    // and handle quote results.

    private void genPdfFile() {}

    /**
     * Reuses mainDialog for the mail form; Cancel only closes it, and Update does nothing when the
     * field is empty.
     */
    public static void updateMail(final String account) {
        QA.runOnUiThread( new Runnable(){
            public void run(){
                mainDialog.setTitle("Ingrese el correo del cliente...");
                mainDialog.setCancelable(false);
                mainDialog.setContentView(R.layout.mailupdate);
                mEtCorreo = (EditText) mainDialog.findViewById(R.id.etCorreo);
                mBtUCancel = (Button) mainDialog.findViewById(R.id.btCancel);
                mBtUpdate =(Button) mainDialog.findViewById(R.id.btUpdate);
                mBtUCancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        mainDialog.dismiss();
                    }
                });
                mBtUpdate.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // An empty address does nothing, and the form stays open.
                        String stcorreo = mEtCorreo.getText().toString();
                        if (!TextUtils.isEmpty(stcorreo))
                        {
                            // The address is saved for the account with the source tag 'QA'.
                            // resultados is this screen's handler for the outcome.
                            LoginActivity.updateMail(account,stcorreo,"QA");
                        }
                    }
                });
                mainDialog.show();

            }
        });

    }
    /**
     * Result 0 means the address was stored: the quote is mailed to that address and this screen
     * closes. Any other value only asks for another try, and the mail form stays open.
     */
    public static void resultados(final Integer result, final String stCorreo)
    {
        QA.runOnUiThread(new Runnable() {
            public void run()
            {
                if (result.equals(0))
                {
                    Toast.makeText(QA, "Se actualizo el correo con exito", Toast.LENGTH_SHORT).show();
                    File quote = new File(path + "/rodelag/rodelag_quote.pdf");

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
     * Reuses questDialog for a retry prompt that shows mess; Cancel only closes it.
     */
    public static void errores(final Integer iErrores, final String mess)
    {
        QA.runOnUiThread(new Runnable() {
            public void run()
            {
                questDialog.setTitle("Vuelva a intentar...");
                questDialog.setCancelable(false);
                questDialog.setContentView(R.layout.quest);
                mTvQuest = (TextView)questDialog.findViewById(R.id.tvQuest);
                mBtYes = (Button) questDialog.findViewById(R.id.btYes);
                mBtNo = (Button)questDialog.findViewById(R.id.btNo);
                mBtYes.setText("Reintentar");
                mBtNo.setText("Cancelar");
                mTvQuest.setText(mess);
                mBtYes.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The progress dialog is shown for the retry and is dismissed again in the
                        // else branch below.
                        pDialog.setTitle("Re-Intentando...");
                        pDialog.setMessage("Espere unos segundos mientras se genera el documento...");
                        pDialog.show();
                        // Codes 1 to 7 mean the document was not written, so the whole quote is
                        // resent through StoreID with the stored fields. After a failed line (8)
                        // the dialogs close, and the quote can be saved again.
                        if(iErrores < 8){
                            LoginActivity.StoreID(mTvCCuenta.getText().toString(), sSaleID,forItbms,forTotal,items, forType, sComent, sShipSt, aEnviarA, pLevel, employee,sDirID, zCoutas);
                        }else {
                            pDialog.dismiss();
                            questDialog.dismiss();
                        }

                    }
                });
                mBtNo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        questDialog.dismiss();
                    }
                });
                questDialog.show();

            }
        });

    }
    /**
     * Printer chooser in inputDialog. A tap asks for confirmation in mainDialog. Yes opens the
     * menu, sends the print job and finishes this screen, and No returns to the list.
     */
    public static void showPrinters(final ArrayList<PrinterClass> aPrinters) {

        QA.runOnUiThread( new Runnable(){
            public void run(){
                inputDialog.setContentView( R.layout.printers_list);
                inputDialog.setCancelable(false);
                ListView mLvPrinters = (ListView)inputDialog.findViewById(R.id.lvPrinters);
                PrinterAdapter printerAdapter = new PrinterAdapter(QA,R.layout.printers,aPrinters);
                mLvPrinters.setAdapter(printerAdapter);
                mLvPrinters.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                        TextView mTvPrinter = (TextView) view.findViewById(R.id.tvPrinter);
                        // The chosen printer name is kept in the static impr for the Yes handler.
                        impr =  mTvPrinter.getText().toString();
                        mainDialog.setTitle("Confirme su selección:");
                        mainDialog.setContentView(R.layout.quest);
                        mainDialog.setCancelable(false);
                        TextView mTvQuest = (TextView)mainDialog.findViewById(R.id.tvQuest);
                        Button mBtYes = (Button) mainDialog.findViewById(R.id.btYes);
                        Button mBtNo = (Button)mainDialog.findViewById(R.id.btNo);
                        mTvQuest.setText(impr);

                        mBtNo.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                mainDialog.dismiss();
                            }
                        });
                        mBtYes.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                Intent intent = new Intent(QA, MenuActivity.class);
                                QA.startActivity(intent);
                                // The order ID comes from LoginActivity's static sOrderID, and the
                                // seller name is upper-cased as on the PDF.
                                LoginActivity.PrintJob(LoginActivity.sOrderID,lName.toUpperCase(),impr);
                                QA.finish();
                            }
                        });
                        mainDialog.show();
                    }
                });
                inputDialog.show();
            }
        });
    }
    /**
     * Strips leading zeros only: '0050' gives '50', '000' gives '' and '' stays ''.
     */
    public static String removeZero(String str)
    {
        int i = 0;
        // The length check stops the scan at the end of a string made only of zeros.
        while (i < str.length() && str.charAt(i) == '0'){
            i++;
        }
        StringBuffer sb = new StringBuffer(str);
        sb.replace(0, i, "");
        return sb.toString();
    }
    /**
     * Adds qty to the running service count, so a negative qty lowers it. finalizar checks only
     * whether the count is above zero.
     */
    public static void needService(int qty)
    {

        hasService = hasService + qty;
        Log.e("ItHasService", String.valueOf(hasService));
    }
    /**
     * Keeps navigation inside the workshop WebView.
     */
    private static class NewWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // false lets the WebView load the link itself instead of handing it to another app.
            return false;
        }
    }
}
