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

/**
 * Most state is static, so it is shared across instances and outlives the activity. onCreate
 * resets the totals, the lists and the mode on every launch.
 */
public class QuoteActivity extends AppCompatActivity {
    private static final int REQUEST_PERMISSIONS = 1;
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    //declaracion de elementos
    static TextView mTvCNombre,mTvCCuenta,mTvCTel,mTvCDir,mTvCEmail,mTvCEmployee,mTvSub,mTvItbm,mTvTotal,mTvCLabel, tvDispo;
    static TextView mTvWDescrip,mTvPDesc,mTvSNombre,mTvSComp,mTvSDir1,mTvSDir2,mTvQuest,mTvCAcct,mTvQDetails,mTvCAddress, mTvCPhone,mTvCname, mTvHLabel, mTvTexto, mTvSCity, mTvSID, mTvSPhone,mTvSFax,mTvCQuota,mTvCCredito;
    TextView mTvAdQuest,mTvQQuest,mTvSaID,mTvSaName,mTvSaNumber;
    static String impr,sStoreID,sDesc,sCod,oLevel,serviceHQ,lName,name,account, strID,strType,forItbms,forTotal,forType,ncity,phone,address,nphone,ncompany,ndir1,ndir2,nfaxNumber,nnombre,email,modo,sSaleID,sDirID ,storeName, sShipSt, sComent;
    static  Double SubTotal,Itbms,Total;

    static Button mBtAddProd,mBtSaveTrans,mBtHis,mBtSave, mBtAcept, mBtCanc, mBtUCancel, mBtCancel, mBtBusCusto, mBtYes, mBtNo, mBtdYes, mBtdNo,mBtUpdate,mBtHProdSearch, mBtHAddProd,mBtReg,mBtSav,mBtBusCreate,mBtDocType, mBtExtDesc, mBtShCancel, mBtCancelar, mBtShips,mBtSaveOrder, mBtCan,mBtCan1,mBtOK;
    Button mBtSaCancel,mBtAdEdit,mBtAdElim,mBtAdCancel;
    static EditText mEtSCity,mEtCorreo, mEtBusCusto,etCant, etComm, mEtHProdBusq, mEtEmail, mEtID, mEtFirstName, mEtLastName, mEtAddress, mEtPhone, mEtPassport,mEtQcomment, mEtSNombre,mEtSComp,mEtSDir1,mEtSDir2,mEtSPhone,mEtSFax;
    static CheckBox mCbCupon;
    static ListView mLvBusCusto, mLvHProds,mLvShips,mLvProds;
    ListView mLvSalesRep;
    static ImageView mIvHBar, mIvHClear,mIvEmail,mIvShare,mIvPrint,mIvPrintServer;
    static String SalesRepID, pLevel,zCoutas,sSRID, tienda,serviceServer,servicePort;
    static String employee, accountType, lastEmp,emplo;
    static Integer hasService;
    ArrayList<SalesRepClass> vende;
    static int indice;
    static String zip;
    String pCode,pDescrip,pType,pEmpPrice,pPrecio,pTaxable,pDispo,pCant, pComment;
    static ProgressDialog pDialog;
    static Dialog dHist;
    Dialog b,s;
    static Dialog a,c,d,e,p,z;
    static ApiCalls apiCalls;
    static ArrayList<QuoteClass> items;
    static ArrayList<CustClass> custos;
    static ArrayList<ShipClass> aShips,aEnviarA;
    static String path;
    static QuoteAdapter quoteAdapter;
    static CustAdapter custAdapter;
    static ShipAdapter shipAdapter;
    SalesRepAdapter salesRepAdapter;
    static SharedPreferences sharedPreferences;
    static InputMethodManager imm;
    static int eCuota,iServiceQty;

    static Paragraph PArt, PDes,PCant,PPrecio,PPrecioT,PComment;

    static WebView wb;
    static QuoteActivity QA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);

        path = Environment.getExternalStorageDirectory().toString();

        sharedPreferences = getSharedPreferences("com.selvaza.rodelagventas", Context.MODE_PRIVATE);
        // This static reference lets static callbacks reach this activity. It is overwritten each
        // time the screen is created.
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



        apiCalls = new ApiCalls();

        zCoutas = "20";
        hasService = 0;
        items = new ArrayList<>();
        custos = new ArrayList<>();
        aShips = new ArrayList<>();
        aEnviarA = new ArrayList<>();
        sDirID = "0";
        modo = "n";
        iServiceQty = 1;

        // The dialogs are built once per creation and reused. Each caller resets their content
        // before showing them.
        a = new Dialog(this,R.style.DialogTheme);
        b = new Dialog(this);
        c = new Dialog(this);
        d = new Dialog(this);
        e = new Dialog(this);
        p = new Dialog(this);
        z = new Dialog(this);
        dHist = new Dialog(this,R.style.DialogTheme);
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

        strID = null;

        // Missing preferences default to empty strings. Any exception here is swallowed, which
        // leaves the affected fields null. That would make serviceHQ.equals below throw.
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

        // An empty or missing port falls back to 3001.
        if (TextUtils.isEmpty(servicePort)) {
            servicePort = "3001";
        }

        // When the HQ server matches this one fixed host, the service server is forced to a paired
        // host and any stored serviceServer is ignored. Otherwise the stored value is used, with a
        // fixed host as the fallback only when it is empty.
        if (serviceHQ.equals("192.168.1.124")) {
            serviceServer = "192.168.1.107";
        }else{
            if (TextUtils.isEmpty(serviceServer)) {
                serviceServer = "203.0.113.100";
            }
        }

        // An empty store name falls back to "Pruebas".
        if (TextUtils.isEmpty(storeName)) {
            storeName = "Pruebas";
        }

        // Without extras, getExtras() returns null, and the catch leaves strID null. That null is
        // what marks a new quote.
        try {
            strID = getIntent().getExtras().getString("HistID");
            strType = getIntent().getExtras().getString("HistType");

        }catch (Exception e){}

        // A non-null HistID means the screen was opened for an existing document. It shows a
        // blocking progress dialog and starts the customer lookup for that document. New quotes
        // instead get zCoutas "24" rather than the "20" set earlier.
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
            zCoutas = "24";
        }

        // If custemployee is missing, Log.e throws on the null message. The catch skips only what
        // follows; the fields assigned before it keep their values.
        try {
            name = getIntent().getExtras().getString("custname");
            account = getIntent().getExtras().getString("custaccount");
            phone = getIntent().getExtras().getString("custphone");
            address = getIntent().getExtras().getString("custaddress");
            email = getIntent().getExtras().getString("custemail");
            employee = getIntent().getExtras().getString("custemployee");
            Log.e("Empleado",employee);

        }catch (Exception e){}

        // The credit lookup runs only when an account was passed in. The options dialog later
        // reads its result from mTvCCredito.
        if (!TextUtils.isEmpty(account)){
            LoginActivity.Credito(account);
        }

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


        // The totals start at zero, and the instalment check compares against this exact text.
        mTvSub.setText("B/. 0.00");
        mTvItbm.setText("B/. 0.00");
        mTvTotal.setText("B/. 0.00");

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
                if (!items.isEmpty()){
                    // An existing document goes through the ship-to step. The address is asked for
                    // only when no direction id is set, either empty or the "0" set in onCreate. A
                    // new quote goes straight to finalizar with the current service quantity.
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

                c.setTitle("Opciones:");
                c.setContentView(R.layout.options_quotes);
                final Button mBtOHis =(Button)c.findViewById(R.id.btOHistorial);
                final Button mBtODir =(Button)c.findViewById(R.id.btODireccion);
                final Button mBtOTalleres =(Button)c.findViewById(R.id.btOTalleres);
                final Button mBtOCan =(Button)c.findViewById(R.id.btOCancelar);
                final Button mBtOCuotas =(Button)c.findViewById(R.id.btOCuotas);
                // Instalments are hidden for cash customers. This depends on the credit label
                // holding exactly "CONTADO".
                if (mTvCCredito.getText().toString().equals("CONTADO")){
                    mBtOCuotas.setVisibility(View.GONE);
                }

                mBtODir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginActivity.InBusShips(mTvCCuenta.getText().toString());
                        c.dismiss();
                    }
                });

                mBtOHis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pDialog.setTitle("Buscando...");
                        pDialog.setMessage("Por favor espere unos segundos");
                        pDialog.show();
                        LoginActivity.CustoHist(account,"N");
                        c.dismiss();
                    }
                });

                mBtOTalleres.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        talleres ();
                        c.dismiss();
                    }
                });

                mBtOCan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        c.dismiss();
                    }
                });

                mBtOCuotas.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            indice = 0;
                            int cont = items.size();
                            for (int i = 0; cont > i; i++) {
                                QuoteClass qItem = items.get(i);
                                // This records the position of the last line whose code is
                                // 9998000000006. indice stays 0 when there is no such line, so 0
                                // cannot tell "absent" apart from "first row".
                                if (qItem.getCodigo().equals("9998000000006")) {
                                    indice = i;
                                }
                            }

                            String sTotal = mTvTotal.getText().toString();
                            Log.e("sTOTAL", sTotal);
                            // The label check depends on the exact "B/. 0.00" text written in
                            // onCreate. Any change to that format silently lets an empty quote
                            // reach the calculation.
                            if (sTotal.equals("B/. 0.00")) {
                                MensajeToSales("Por favor agregue un producto a la cotizaci\u00f3n");
                            } else {
                                Log.e("calculocuotas", String.valueOf(forTotal));
                                // Thousands separators are stripped before parsing. A null
                                // forTotal, or a total with another format, throws here, and the
                                // catch below only prints the stack trace.
                                String total = forTotal.replaceAll(",", "");
                                Log.e("calculocuotas", total);

                                calculocuotas(zCoutas, Double.valueOf(total));
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });


                c.show();
            }
        });

        mLvProds.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TextView mTvQSalesRepID = (TextView) view.findViewById(R.id.tvQSalesRepID);
                TextView mtvQType = (TextView) view.findViewById(R.id.tvQType);
                TextView mTvQItem = (TextView) view.findViewById(R.id.tvQDCod);
                TextView mTvQDDesc = (TextView) view.findViewById(R.id.tvQDDescrip);

                sCod = mTvQItem.getText().toString();
                sDesc = mTvQDDesc.getText().toString();
                String qSalesRepId = mTvQSalesRepID.getText().toString();
                modo = mtvQType.getText().toString();

                // The item with this code cannot be edited from the list and is sent to the
                // OPCIONES menu instead. Other lines can be edited only by the sales rep whose Lid
                // matches the rep id stored on the row.
                if (sCod.equals("9998000000006")) {
                    MensajeToSales("Las cuotas debe editarlas desde el menu OPCIONES");
                } else {
                    if (qSalesRepId.equals(sSRID)) {
                        editar(position);
                    } else if (!qSalesRepId.equals(sSRID)) {
                        MensajeToSales("Este producto fue agregado por otro vendedor");
                    }
                }
                // Returning false leaves the long click unconsumed, so a normal click may also
                // fire after it.
                return false;
            }
        });

        mTvCNombre.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The customer can be changed only on a new quote. oLevel keeps the current price
                // level so PreguntarCambio can compare it or restore it.
                if (strID == null) {
                    oLevel = pLevel;
                    PreguntarCambio();
                }
                return false;
            }
        });

        // The document-type button is greyed out for new quotes, but its click listener stays
        // active.
        if (TextUtils.isEmpty(strID)) {
            mBtDocType.setBackgroundColor(Color.LTGRAY);
        }

        mBtDocType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cambioDoc();
            }
        });

        verifyPermissions(this);

        apiCalls.getStoreID(this,tienda,servicePort);
    }

    /**
     * This is a static callback target, so the store id lands in a shared field rather than on a
     * particular activity instance.
     */
    public static void receiveStoreID(String storeID){
        try {
            sStoreID = storeID;
        }catch (Exception e){}
    }
}
