/*
 * Runs the product lookup screen of a sales app. The user types or scans a code or description,
 * the search button or Enter passes it to LoginActivity.EnsambleSearch, and displayProds later
 * closes the progress dialog and fills the result list. Tapping a row copies its fields into the
 * static p* fields and opens the quantity dialog built by preguntCant, which returns the item to
 * the calling activity with result code 1 and then finishes. Long-pressing a row starts an offer
 * lookup shown by verOfertasDispo, and verEnsamble, ItemComp and NoHay show assembly lists,
 * component details and a stock warning. Nearly all state is static, so these public static
 * methods reach views and dialogs through psa, the last created instance, and post their UI work
 * with runOnUiThread.
 */
package com.selvaza.rodelagventas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvaza.rodelagventas.adapters.CruzAdapter;
import com.selvaza.rodelagventas.adapters.DispoAdapter;
import com.selvaza.rodelagventas.adapters.ItemCompAdapter;
import com.selvaza.rodelagventas.adapters.ProdAdapter;
import com.selvaza.rodelagventas.classes.DispoClass;
import com.selvaza.rodelagventas.classes.ItemCompClass;
import com.selvaza.rodelagventas.classes.ProdClass;
import com.selvaza.rodelagventas.helpers.ApiCalls;

import java.util.ArrayList;

/**
 * Because the fields are static, a newly created instance replaces context, psa and the shared
 * view and dialog references for every static method, and values such as pLevel or pressed carry
 * over from earlier instances.
 */
public class ProdsearchActivity extends AppCompatActivity{

    Button mBtSearch, mBtTalleres;
    CheckBox mCbExist;
    static EditText mEtProdSearch;
    static ListView mLvProd;
    ImageView mIvBarcode;
    static TextView mTvProdSearch, mTvCode, mTvDesc, mTvPrecio, mTvTax, mTvCant, mTvTypo, mTvEmpPrice;
    static TextView mTvDispo, mTvPDesc, mTvTexto, mTvCatID;
    static ProdAdapter prodAdapter;
    static SharedPreferences sharedPreferences;
    static Context context;
    public static ProgressDialog prodSearDia;
    /**
     * Set in onCreate, so any static method below that calls runOnUiThread, setResult or finish
     * through it needs onCreate to have run first.
     */
    static ProdsearchActivity psa;
    /**
     * Each is created once per onCreate and reused. Every display method calls setContentView
     * again, which swaps in new views, so listeners from an earlier showing are dropped with the
     * old views rather than stacked.
     */
    static Dialog dialog, dCant, dQuest, dCustomer, dEnsamble, dSelection,dWebList, ensDetails;
    static String pLevel, employee;
    static WebView wb;
    static String storeName;
    /**
     * Fields of the product picked now. A row tap fills them, as does displayProds when exactly
     * one match arrives or a tap in the assembly list. preguntCant and the result Intent read
     * them.
     */
    static String pCode,pDescrip,pPrecio,pTaxable,pCant,pType, pComment, pEmpPrice;
    static int pCategoryID;
    static String pDispo;
    static TextView mWarning;
    static Button mOK;
    /**
     * Code of the row last long-pressed. The assembly button in verOfertasDispo passes it to
     * EnsambleLookUp.
     */
    static String strCode;
    static ArrayList<ProdClass> Items;
    static ArrayList<ProdClass> enItems;
    private static final int REQUEST_PERMISSIONS = 1;
    private static String[] PERMISSIONS = {Manifest.permission.CAMERA};
    static InputMethodManager imm;
    static ListView mLvDispo, mLvEnsam, mLvEnsDetails;
    static DispoAdapter dispoAdapter;
    static ProdAdapter enAdapter;
    static Button mBtEnsam, mBtBack, mBtYes, mBtNo, mBtCancel, mBtAcept, mBtTest, mBtExtDesc, mBtOK;
    static Button mBtEnBack, mBtEBack, mBtEIng;
    static TextView mTvWDescrip, mTvMSRP, mTvEnOfer, mTvOferIni, mTvOferFin, mTvPreReg, mTvPreOfer, mTvOferPre,  mTvRegPre;
    static TextView mTvInOfer, mTvFinOfer, mTvEnsTitle;
    static TextView mTvEnsamble, mTvEItemID;
    static EditText mEtCant, mEtComment, mEtECant;
    /**
     * Gate for taps on mLvProd. With "0" a tap opens the quantity dialog. A long press sets "1",
     * and only the two buttons of the selection dialog set it back to "0", so taps are ignored
     * while that dialog is in use.
     */
    static String pressed = "0";
    static ArrayList<DispoClass> dispo;
    /**
     * Same gate for the assembly list. A long press there sets 1, and the back button of the
     * ItemComp dialog resets it to 0, so row taps are ignored while component details are open.
     */
    static Integer pres = 0;
    Button mBtPercent, mBtDash, mBtSlash;
    ImageView mIvClear;
    static ApiCalls apiCalls;
    static String serviceHQ;
    static String servicePort;
    static String serviceServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prodsearch);
        // Server settings and store name are read from this private preferences file a few lines
        // below. Missing keys come back as empty strings.
        sharedPreferences = getSharedPreferences("com.selvaza.rodelagventas", Context.MODE_PRIVATE);
        context = this;
        psa = this;

        mTvProdSearch = (TextView) findViewById(R.id.tvProdDesc);
        mLvProd = (ListView) findViewById(R.id.lvProds);
        mBtSearch = (Button) findViewById(R.id.btProdSearch);
        mBtTalleres = (Button) findViewById(R.id.btTalleres);
        mEtProdSearch = (EditText) findViewById(R.id.etProdbusq);
        mIvBarcode = (ImageView) findViewById(R.id.ivBarcode);
        mIvClear = (ImageView) findViewById(R.id.ivClear);
        mCbExist = (CheckBox) findViewById(R.id.cbExist);
        mBtPercent = (Button) findViewById(R.id.btPercent);
        mBtDash = (Button) findViewById(R.id.btDash);
        mBtSlash = (Button) findViewById(R.id.btSlash);

        dCant = new Dialog(this);
        dialog = new Dialog(this);
        prodSearDia = new ProgressDialog(this);
        dQuest = new Dialog(this);
        dCustomer = new Dialog(this);
        dEnsamble = new Dialog(this, R.style.DialogTheme);
        dWebList  = new Dialog(this, R.style.DialogTheme);
        ensDetails = new Dialog(this, R.style.DialogTheme);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // If the activity was started without extras, getExtras returns null and the exception is
        // swallowed. pLevel and employee then keep whatever static values they already had, which
        // is null on the first launch.
        try {
            pLevel = getIntent().getExtras().getString("pLevel");
            employee = getIntent().getExtras().getString("employee");
            Log.e("employee", employee);
        } catch (Exception e) {

        }
        try {
            serviceHQ = sharedPreferences.getString("HQServ", "");
            storeName = sharedPreferences.getString("storeName", "");
            serviceServer = sharedPreferences.getString("serviceServer", "");
            servicePort = sharedPreferences.getString("servicePort", "");
        } catch (Exception e) {

        }
        // Empty preferences fall back to defaults: port 3001 and a default store name.
        if(TextUtils.isEmpty(servicePort)) {
            servicePort = "3001";
        }
        // When HQServ matches one specific address, serviceServer is always replaced with a fixed
        // address. Otherwise a fixed fallback is used only when no server is stored.
        if(serviceHQ.equals("192.168.1.124")) {
            serviceServer = "192.168.1.107";
        } else {
            if(TextUtils.isEmpty(serviceServer)) {
                serviceServer = "203.0.113.100";
            }
        }
        if(TextUtils.isEmpty(storeName)) {
            storeName = "Pruebas";
        }

        // New lists on each creation, so rows from an earlier instance are not shown again.
        Items = new ArrayList<>();
        enItems = new ArrayList<>();
        mTvProdSearch.setText("");

        // Asks for the camera up front, because the barcode scanner started from mIvBarcode needs
        // it.
        verifyPermissions(ProdsearchActivity.this);

        dSelection = new Dialog(ProdsearchActivity.this);


        mBtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old results are cleared before the query is checked, so the list empties
                // even when an empty query is rejected below.
                Items.clear();
                mLvProd.setAdapter(null);
                final String busqueda = mEtProdSearch.getText().toString();
                if(!TextUtils.isEmpty(busqueda)) {

                    // If showing the progress dialog fails, the error is only logged and the
                    // search still goes ahead.
                    try {
                        prodSearDia.setTitle("Buscando...");
                        prodSearDia.setMessage("Espere unos segundos mientras buscamos la información");
                        prodSearDia.setCancelable(false);
                        prodSearDia.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The state of the checkbox becomes the fourth argument of the search.
                    Boolean checked = false;
                    if (mCbExist.isChecked()) {
                        checked = true;
                    }

                    LoginActivity.EnsambleSearch(busqueda, pLevel, employee, checked);
                } else {
                    Toast.makeText(ProdsearchActivity.this, "Debe ingresar el codigo o descripción del producto",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        mBtTalleres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talleres();
            }
        });

        // Values are read from the tapped row's views rather than from Items, so the row layout
        // must contain every one of these ids.
        mLvProd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(pressed.equals("0")) {
                    mTvCode = (TextView) view.findViewById(R.id.tvPCodigo);
                    mTvDesc = (TextView) view.findViewById(R.id.tvPDescrip);
                    mTvPrecio = (TextView) view.findViewById(R.id.tvPPrice);
                    mTvTax = (TextView) view.findViewById(R.id.tvPTax);
                    mTvCant = (TextView) view.findViewById(R.id.tvPQuant);
                    mTvTypo = (TextView) view.findViewById(R.id.tvPType);
                    mTvEmpPrice = (TextView) view.findViewById(R.id.tvPEmp);
                    mTvCatID = (TextView) view.findViewById(R.id.tvPCatID);

                    pCode = mTvCode.getText().toString();
                    pDescrip = mTvDesc.getText().toString();
                    pPrecio = mTvPrecio.getText().toString();
                    pTaxable = mTvTax.getText().toString();
                    pCant = mTvCant.getText().toString();
                    pType = mTvTypo.getText().toString();
                    pEmpPrice = mTvEmpPrice.getText().toString();

                    mTvProdSearch.setText(pDescrip);
                    // The category text must be an integer. Otherwise Integer.valueOf throws
                    // NumberFormatException and the quantity dialog is not opened.
                    pCategoryID = Integer.valueOf(mTvCatID.getText().toString());
                    preguntCant();
                }
            }
        });

        mLvProd.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Blocks row taps until one of the selection dialog's buttons resets the flag to
                // "0".
                pressed = "1";
                mTvCode = (TextView) view.findViewById(R.id.tvPCodigo);
                strCode = mTvCode.getText().toString();
                LoginActivity.enOferta(mTvCode.getText().toString());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        mIvBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scanner = new Intent(ProdsearchActivity.this, BarcodeActivity.class);
                // Request code 0 is the one onActivityResult checks to read the scanned barcode.
                startActivityForResult(scanner, 0);
            }
        });

        mEtProdSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is tested, so the down and up events of one Enter press trigger
                // only one search.
                if(event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Unlike the search button, this path does not reject an empty query; getText
                    // is checked only for null.
                    if(mEtProdSearch.getText() != null) {
                        Items.clear();
                        mLvProd.setAdapter(null);
                        final String busqueda = mEtProdSearch.getText().toString();

                        prodSearDia.setTitle("Buscando...");
                        prodSearDia.setMessage("Espere unos segundos mientras buscamos la información");
                        prodSearDia.setCancelable(false);
                        prodSearDia.show();

                        Boolean checked = false;
                        if (mCbExist.isChecked()) {
                            checked = true;
                        }

                        LoginActivity.EnsambleSearch(busqueda, pLevel, employee, checked);

                    }

                }
                // Returning false leaves the key event to the EditText's normal handling as well.
                return false;
            }
        });

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtProdSearch.setText("");
                mEtProdSearch.requestFocus();
            }
        });

        // Each of these three buttons appends one wildcard or separator character. setSelection
        // moves the cursor to the end, because setText would otherwise leave it at the start.
        mBtPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String busqueda = mEtProdSearch.getText().toString();
                busqueda += "%";
                mEtProdSearch.setText(busqueda);
                mEtProdSearch.setSelection(mEtProdSearch.length());
            }
        });

        mBtDash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String busqueda = mEtProdSearch.getText().toString();
                busqueda += "-";
                mEtProdSearch.setText(busqueda);
                mEtProdSearch.setSelection(mEtProdSearch.length());
            }
        });
        mBtSlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String busqueda = mEtProdSearch.getText().toString();
                busqueda += "/";
                mEtProdSearch.setText(busqueda);
                mEtProdSearch.setSelection(mEtProdSearch.length());
            }
        });


    }

    /**
     * Builds the web list dialog each time it is opened, loads a fixed page in its WebView and
     * wires the close button to dismiss the dialog.
     */
    private static void talleres() {
        psa.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dWebList.setTitle("Talleres");
                dWebList.setContentView(R.layout.webview);
                wb = (WebView) dWebList.findViewById(R.id.webv);
                Button mBtClose = (Button) dWebList.findViewById(R.id.btClose);

                mBtClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dWebList.dismiss();
                    }
                });

                // An initial scale of 1 together with overview mode and a wide viewport shows the
                // page zoomed out to fit the screen. Built-in zoom lets the user enlarge it.
                wb.setInitialScale(1);
                wb.getSettings().setJavaScriptEnabled(true);

                wb.getSettings().setLoadWithOverviewMode(true);
                wb.getSettings().setUseWideViewPort(true);

                wb.getSettings().setBuiltInZoomControls(true);
                wb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                wb.setScrollbarFadingEnabled(false);

                // Keeps link navigation inside this WebView instead of launching another app.
                wb.setWebViewClient(new NewWebViewClient());
                wb.loadUrl("https://portal.example/proveedores/informacion/lista/");

                dWebList.show();

            }
        });

    }

    /**
     * Returning false from shouldOverrideUrlLoading tells the WebView to load each clicked URL
     * itself.
     */
    private static class NewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String busqueda = null;
        if(requestCode == 0) {
            try {
                // If the scanner returned no Intent, data is null, the exception is swallowed and
                // busqueda stays null.
                busqueda = data.getStringExtra("Barcode");
            } catch (Exception e) {

            }

            // selectAll makes the next typed text replace the scanned code.
            mEtProdSearch.setText(busqueda);
            mEtProdSearch.selectAll();
            Boolean checked = false;
            if(mCbExist.isChecked()) {
                checked = true;
            }

            // Unlike the button and Enter paths, this path neither clears Items nor shows the
            // progress dialog before the search is issued, even when busqueda is null.
            LoginActivity.EnsambleSearch(busqueda, pLevel, employee, checked);
        }
    }

    /**
     * Expects count entries in bProds under the keys "1" to count. Each entry is a string array
     * whose first element holds nine semicolon-separated fields: code, description, price,
     * taxable, quantity, on-sale, type, employee price and category ID. Rows are appended to Items
     * and shown through ProdAdapter. A count of 0 shows a not-found warning instead.
     */
    public static void displayProds(final Integer count, final Bundle bProds) {
        psa.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissed before either branch, so the dialog also closes when count is negative
                // and nothing else happens.
                if(prodSearDia.isShowing()) {
                    prodSearDia.dismiss();
                }
                Log.e("QtyProd", String.valueOf(count));

                if (count > 0) {
                    // The loop is 1-based and inclusive. For example, a count of 3 reads the keys
                    // "1", "2" and "3".
                    for (Integer i = 1; i < count +1; i++) {
                        String key = String.valueOf(i);
                        String[] aProds =  bProds.getStringArray(key);

                        try {
                            // Example: "A1;Pipe;10.00;T;5;0;P;9.00;3" yields code A1 and catID 3.
                            // Too few fields, a missing key or a non-numeric ninth field throws
                            // inside the try, so only that row is skipped and the others still
                            // load.
                            String[] vItems = aProds[0].split(";");

                            if(vItems.length > 0) {
                                String pCodigo = vItems[0];
                                String pDescrip = vItems[1];
                                String pPrecio = vItems[2];
                                String pTaxable = vItems[3];
                                String pCant = vItems[4];
                                String pOnSale = vItems[5];
                                String iType = vItems[6];
                                String pEmpPrice = vItems[7];
                                int catID = Integer.valueOf(vItems[8]);

                                Items.add(new ProdClass(pCodigo, pDescrip, pPrecio, pTaxable, pCant, pOnSale,
                                        iType, pEmpPrice, catID));

                                // With exactly one match, that match becomes the selection and the
                                // quantity dialog opens at once. The list below is still filled
                                // behind it.
                                if (count.equals(1)) {
                                    pCode = pCodigo;
                                    ProdsearchActivity.pDescrip = pDescrip;
                                    ProdsearchActivity.pPrecio = pPrecio;
                                    ProdsearchActivity.pTaxable = pTaxable;
                                    ProdsearchActivity.pCant = pCant;
                                    pType = iType;
                                    ProdsearchActivity.pEmpPrice = pEmpPrice;
                                    pCategoryID = catID;
                                    preguntCant();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The adapter is built from the whole of Items once the loop ends, so it
                    // includes any rows already in the list.
                    prodAdapter = new ProdAdapter(context, (R.layout.products), Items);
                    // This code already runs on the UI thread, so runOnUiThread executes the
                    // Runnable at once rather than queuing it.
                    psa.runOnUiThread(new Runnable() {
                        @Override

                        public void run() {
                            mLvProd.setAdapter(prodAdapter);
                            hideSoftKeyboard(psa);
                        }
                    });




                } else if (count.equals(0)) {
                    // Reuses the shared warning dialog. It cannot be cancelled, so only its OK
                    // button closes it.
                    psa.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(prodSearDia.isShowing()) {
                                prodSearDia.dismiss();
                            }
                            dialog.setContentView(R.layout.warning);
                            dialog.setCancelable(false);

                            mOK = (Button) dialog.findViewById(R.id.btWOk);
                            mWarning = (TextView) dialog.findViewById(R.id.tvWDescrip);

                            mWarning.setText("Este código no existe");

                            mOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                            hideSoftKeyboard(psa);
                        }
                    });
                }
            }
        });
    }

    public static void displayProdsNew(ArrayList<ProdClass> aProds) {

    }

    /**
     * Needs a view in the activity to hold focus, because its window token is what the keyboard is
     * hidden from.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Activity activity) {
    }

    /**
     * Must run on the UI thread after the p* fields are set, since the header and every value
     * returned read them. Both the row tap and displayProds call it.
     */
    private static void preguntCant() {


        dCant.setTitle("Ingrese la cantidad");
        dCant.setContentView(R.layout.cantidad);
        dCant.setCancelable(false);
        mEtCant = (EditText) dCant.findViewById(R.id.etPCant);
        mEtComment = (EditText) dCant.findViewById(R.id.etPComment);
        mTvDispo = (TextView) dCant.findViewById(R.id.tvPDispo);
        mBtCancel = (Button) dCant.findViewById(R.id.btPCan);
        mBtAcept = (Button) dCant.findViewById(R.id.btPAcept);
        mBtExtDesc = (Button) dCant.findViewById(R.id.btPExtDesc);

        final TextView tvdis = (TextView) dCant.findViewById(R.id.textView5);
        mTvPDesc = (TextView) dCant.findViewById(R.id.tvPDesc);

        mTvPDesc.setText(pCode + " - " + pDescrip);

        // For taxable "E" the availability views are hidden. The comment box is made INVISIBLE,
        // which keeps its space in the layout, and the stock check on accept is skipped.
        if(pTaxable.equals("E")) {
            mTvDispo.setVisibility(View.GONE);
            mEtComment.setVisibility(View.INVISIBLE);
            tvdis.setVisibility(View.GONE);
        }

        // An empty quantity is shown as "0", so the Integer.valueOf of this text in the accept
        // handler has digits to parse.
        if(!TextUtils.isEmpty(pCant)) {
            mTvDispo.setText(pCant);
        } else {
            mTvDispo.setText("0");
        }

        // Validates the typed quantity against the availability shown, then puts the selection
        // into an Intent, sets result code 1 and finishes the activity.
        mBtAcept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String valido = mEtCant.getText().toString();
                final String comment = mEtComment.getText().toString();
                Integer dispo = Integer.valueOf(mTvDispo.getText().toString());
                // The availability travels as text in the pDispo extra, alongside the typed
                // quantity in pCant.
                pDispo = mTvDispo.getText().toString();


                if(!TextUtils.isEmpty(valido)) {
                    // For "E" any non-empty text is accepted as the quantity, without a numeric or
                    // stock check.
                    if(pTaxable.equals("E")) {
                        Intent proSUp = new Intent();
                        proSUp.putExtra("pCode", pCode);
                        proSUp.putExtra("pDescrip", pDescrip);
                        proSUp.putExtra("pPrecio", pPrecio);
                        proSUp.putExtra("pTaxable", pTaxable);
                        proSUp.putExtra("pCant", valido);
                        proSUp.putExtra("pComment", comment);
                        proSUp.putExtra("pDispo", pDispo);
                        proSUp.putExtra("pType", pType);
                        proSUp.putExtra("pEmpPrice", pEmpPrice);
                        proSUp.putExtra("pCategoryID", pCategoryID);

                        psa.setResult(1, proSUp);
                        psa.finish();
                    } else {
                        // With availability 5: entering 3 or 5 returns at once, entering 7 asks
                        // for confirmation, and entering 0 shows the must-be-greater-than-0 toast.
                        if(Integer.valueOf(valido) > 0) {
                            if(Integer.valueOf(valido) < dispo || Integer.valueOf(valido).equals(dispo)) {
                                Intent proSUp = new Intent();
                                proSUp.putExtra("pCode", pCode);
                                proSUp.putExtra("pDescrip", pDescrip);
                                proSUp.putExtra("pPrecio", pPrecio);
                                proSUp.putExtra("pTaxable", pTaxable);
                                proSUp.putExtra("pCant", valido);
                                proSUp.putExtra("pComment", comment);
                                proSUp.putExtra("pDispo", pDispo);
                                proSUp.putExtra("pType", pType);
                                proSUp.putExtra("pEmpPrice", pEmpPrice);
                                proSUp.putExtra("pCategoryID", pCategoryID);
                                psa.setResult(1, proSUp);
                                psa.finish();
                            } else {
                                // Reaching this else means the quantity is neither below nor equal
                                // to the availability, so this test always holds here.
                                if(Integer.valueOf(valido) > dispo) {
                                    dQuest.setTitle("");
                                    dQuest.setCancelable(false);
                                    dQuest.setContentView(R.layout.quest);
                                    mTvTexto = (TextView) dQuest.findViewById(R.id.tvQuest);
                                    mBtYes = (Button) dQuest.findViewById(R.id.btYes);
                                    mBtNo = (Button) dQuest.findViewById(R.id.btNo);

                                    mTvTexto.setText("La cantidad ingresada es mayor a la disponible, ¿desea continuar?");

                                    // Confirming returns the same extras as the direct path, with
                                    // the typed quantity even though it exceeds the availability.
                                    mBtYes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent proSUp = new Intent();
                                            proSUp.putExtra("pCode", pCode);
                                            proSUp.putExtra("pDescrip", pDescrip);
                                            proSUp.putExtra("pPrecio", pPrecio);
                                            proSUp.putExtra("pTaxable", pTaxable);
                                            proSUp.putExtra("pCant", valido);
                                            proSUp.putExtra("pComment", comment);
                                            proSUp.putExtra("pDispo", pDispo);
                                            proSUp.putExtra("pType", pType);
                                            proSUp.putExtra("pEmpPrice", pEmpPrice);
                                            proSUp.putExtra("pCategoryID", pCategoryID);

                                            psa.setResult(1, proSUp);
                                            psa.finish();
                                        }
                                    });

                                    // Declining closes only the question. The quantity dialog
                                    // stays open for another try.
                                    mBtNo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dQuest.dismiss();
                                        }
                                    });

                                    dQuest.show();

                                }
                            }

                        } else {
                            Toast.makeText(psa, "La cantidad debe ser mayor a 0", Toast.LENGTH_LONG).show();
                        }
                    }

                } else {
                    Toast.makeText(psa, "Debe ingresar la cantidad", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Clears the description shown on the main screen and closes the dialog. Nothing is
        // returned and the activity stays open.
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvProdSearch.setText("");
                dCant.dismiss();
            }
        });

        mBtExtDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the extended description of the current product. ShowExtDesc is the
                // method here that writes such text into the comment field.
                LoginActivity.DescExtentida(pCode, "P");
            }
        });

        dCant.show();

    }

    /**
     * Reuses dQuest for a yes/no question. Yes opens the customer data dialog and then closes the
     * question.
     */
    public static void showServices() {
        dQuest.setContentView(R.layout.quest);

        final TextView mTvQuest = (TextView) dQuest.findViewById(R.id.tvQuest);
        Button mBtYes = (Button) dQuest.findViewById(R.id.btYes);


        mTvQuest.setText("¿El cliente desea servicio de instalación por SETMUSA?");


        mBtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCustInfo();
                dQuest.dismiss();
            }
        });

        dQuest.show();


    }

    /**
     * Only loads and shows the customer data layout. No fields or buttons of it are wired here.
     */
    public static void getCustInfo() {
        dCustomer.setContentView(R.layout.datos_cliente);



        dCustomer.show();
    }

    /**
     * Fills the web list dialog with a product list of two fixed rows. Only code, description and
     * price are set on each row, and the rows are shown through CruzAdapter.
     */
    public static void showCruzados() {
        dWebList.setContentView(R.layout.listar_productos);
        ListView mLvProds = (ListView) dWebList.findViewById(R.id.lvProds);

        ArrayList<ProdClass> aProds = new ArrayList<>();

        String Codigo = "889296132332";
        String Descrip = "Multifuncional deskjet ink advantage 2135";
        String Precio = "B/. 29.99";

        aProds.add(new ProdClass(Codigo, Descrip, Precio, "", "", "", "", "", 0));

        String Codigo1 = "013803291667";
        String Descrip1 = "Multif inalts3110 bk canon";
        String Precio1 = "B/. 42.95";

        aProds.add(new ProdClass(Codigo1, Descrip1, Precio1, "", "", "", "", "", 0));

        CruzAdapter cruzAdapter = new CruzAdapter(psa, R.layout.productos_cruzados, aProds);
        mLvProds.setAdapter(cruzAdapter);

        dWebList.show();
    }

    /**
     * Writes into the comment box of the quantity dialog, so preguntCant must have run first to
     * set mEtComment.
     */
    public static void ShowExtDesc(final String extDesc) {
        psa.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEtComment.setText(extDesc);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Dismissing open dialogs before the activity goes avoids Android's leaked window error
        // for dialogs still attached to it.
        if(dCant.isShowing()) {
            dCant.dismiss();
        }
        if(dQuest.isShowing()) {
            dQuest.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Asks only when the camera is not yet granted. The user's answer comes back later through the
     * permission result, not from this call.
     */
    public static void verifyPermissions(Activity activity) {
        // Check if we have camera permission
        int permissionP = ActivityCompat.checkSelfPermission(activity,Manifest.permission.CAMERA);

        if (permissionP != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS,
                    REQUEST_PERMISSIONS
            );
        }
    }

    /**
     * Shows the selection dialog after a long press: offer prices and dates, MSRP and a
     * per-location availability list. Its buttons either return to the search list or start an
     * assembly lookup for strCode.
     */
    public static void verOfertasDispo(final String Codigo, final String Descrip, final String EnOferta,
                                       final String OferIni, final String OferFin, final String Oferta,
                                       final String Precio, final ArrayList<DispoClass> dispon, final Integer conteo, final String msrp) {
        // Kept in the static dispo before the UI work is posted, so the list stays reachable after
        // this call returns.
        dispo = dispon;
        psa.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dSelection.setCancelable(false);
                dSelection.setContentView(R.layout.seleccion);
                mBtEnsam = (Button) dSelection.findViewById(R.id.btEnsam);
                mBtTest = (Button) dSelection.findViewById(R.id.btTest);
                mTvEnOfer = (TextView) dSelection.findViewById(R.id.tvEnOferta);
                mTvInOfer = (TextView) dSelection.findViewById(R.id.tvIniOfert);
                mTvFinOfer = (TextView) dSelection.findViewById(R.id.tvFinOfert);
                mTvOferIni = (TextView) dSelection.findViewById(R.id.tvOfertaIni);
                mTvOferFin = (TextView) dSelection.findViewById(R.id.tvOfertaFin);
                mTvPreReg = (TextView) dSelection.findViewById(R.id.tvPreReg);
                mTvPreOfer = (TextView) dSelection.findViewById(R.id.tvPreOferta);
                mTvOferPre = (TextView) dSelection.findViewById(R.id.tvOferta);
                mTvRegPre = (TextView) dSelection.findViewById(R.id.tvRegular);
                mTvMSRP = (TextView) dSelection.findViewById(R.id.tvMSRP);


                mLvDispo = (ListView) dSelection.findViewById(R.id.lvDisponible);

                // A conteo of 0 hides the assembly button, so no assembly lookup can start from
                // this dialog.
                if(conteo.equals(0)) {
                    mBtEnsam.setVisibility(View.GONE);
                }

                // EnOferta "0" hides every offer view. The offer price view is made INVISIBLE
                // rather than GONE, so it keeps its space.
                if(EnOferta.equals("0")) {
                    mTvEnOfer.setVisibility(View.GONE);
                    mTvInOfer.setVisibility(View.GONE);
                    mTvFinOfer.setVisibility(View.GONE);
                    mTvOferIni.setVisibility(View.GONE);
                    mTvOferFin.setVisibility(View.GONE);
                    mTvPreReg.setVisibility(View.GONE);
                    mTvPreOfer.setVisibility(View.GONE);
                    mTvOferPre.setVisibility(View.INVISIBLE);
                    mTvRegPre.setVisibility(View.GONE);
                } else {
                    mTvOferIni.setText(OferIni);
                    mTvOferFin.setText(OferFin);
                    mTvOferPre.setText(Oferta);
                    mTvRegPre.setText(Precio);
                }

                mTvMSRP.setText("B/. " + msrp);

                // An empty availability list leaves mLvDispo without a new adapter.
                if(dispon.size() > 0) {
                    dispoAdapter = new DispoAdapter(psa, R.layout.disponibilidad, dispon);
                    mLvDispo.setAdapter(dispoAdapter);
                }


                // Closes the dialog and re-enables taps on the main list.
                mBtTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pressed = "0";

                        dSelection.dismiss();


                    }
                });

                // Re-enables taps and asks for assemblies of the long-pressed code. This dialog
                // stays open; NoHay is the method here that dismisses it.
                mBtEnsam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pressed = "0";
                        LoginActivity.EnsambleLookUp(strCode, employee);
                    }
                });

                dSelection.show();

            }
        });
    }

    /**
     * Shows the assemblies for sCode. Tapping a row selects it and reveals the quantity box,
     * long-pressing opens its component details, and the enter button sends the selection and
     * quantity on with the employee.
     */
    public static void verEnsamble(final ArrayList<ProdClass> enIt, final String sCode) {
        psa.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dEnsamble.setCancelable(false);
                dEnsamble.setContentView(R.layout.ensambles);

                mBtEBack = (Button) dEnsamble.findViewById(R.id.btEBack);
                mBtEIng = (Button) dEnsamble.findViewById(R.id.btEIng);
                mTvEItemID = (TextView) dEnsamble.findViewById(R.id.tvEItemID);
                mTvEnsamble = (TextView) dEnsamble.findViewById(R.id.tvEnsamble);
                mLvEnsam = (ListView) dEnsamble.findViewById(R.id.lvEnsambles);
                mEtECant = (EditText) dEnsamble.findViewById(R.id.etECant);

                // With an empty list the ListView keeps no new adapter, so nothing can be
                // selected.
                if(enIt.size() > 0) {
                    enAdapter = new ProdAdapter(psa, R.layout.products, enIt);
                    mLvEnsam.setAdapter(enAdapter);
                }


                // Each showing starts with no assembly chosen and the quantity box hidden until a
                // row is tapped.
                mTvEItemID.setTextColor(Color.DKGRAY);
                mTvEItemID.setText(sCode);
                mEtECant.setTextColor(Color.BLACK);
                mTvEnsamble.setText("");
                mEtECant.setVisibility(View.INVISIBLE);

                mBtEBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the keyboard that a row tap may have forced open before the dialog
                        // goes.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        dEnsamble.dismiss();
                    }
                });

                mBtEIng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String ensam = mTvEnsamble.getText().toString();
                        String cant = mEtECant.getText().toString();

                        // Both a tapped row (its description in mTvEnsamble) and a quantity are
                        // required. Otherwise the tap does nothing.
                        if(!TextUtils.isEmpty(ensam) && !TextUtils.isEmpty(cant)) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            // The typed quantity replaces pCant, so the following lookup uses it
                            // together with the pCode chosen by the row tap.
                            pCant = cant;
                            LoginActivity.buscarEnsable(pCode, pCant, employee);
                        }


                    }
                });

                mLvEnsam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Taps are ignored while a long press has component details open (pres is
                        // 1).
                        if(pres.equals(0)) {
                            mTvCode = (TextView) view.findViewById(R.id.tvPCodigo);
                            mTvDesc = (TextView) view.findViewById(R.id.tvPDescrip);
                            mTvPrecio = (TextView) view.findViewById(R.id.tvPPrice);
                            mTvTax = (TextView) view.findViewById(R.id.tvPTax);
                            mTvCant = (TextView) view.findViewById(R.id.tvPQuant);

                            // The row sets pCode, pDescrip, pPrecio, pTaxable and pCant, which
                            // replaces the selection made on the main list.
                            String tax = mTvTax.getText().toString();

                            pCode = mTvCode.getText().toString();
                            pDescrip = mTvDesc.getText().toString();
                            pPrecio = mTvPrecio.getText().toString();
                            // Only the last character of the tax text is kept. For example, text
                            // ending in "E" gives pTaxable "E". An empty tax text would throw
                            // StringIndexOutOfBoundsException here.
                            pTaxable = tax.substring(tax.length()-1);
                            pCant = mTvCant.getText().toString();
                            mTvEnsamble.setText(pDescrip);
                            mEtECant.setVisibility(View.VISIBLE);
                            mEtECant.requestFocus();
                            // SHOW_FORCED opens the keyboard for the quantity box, and it stays
                            // open until hidden by the back or enter button.
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                        }
                    }
                });

                mLvEnsam.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        // Blocks row taps until the back button of the ItemComp dialog resets pres
                        // to 0.
                        pres = 1;
                        TextView mTvECod = (TextView) view.findViewById(R.id.tvPCodigo);
                        String sCodig = mTvECod.getText().toString();

                        LoginActivity.EnsamDetails(sCodig, employee);

                        return false;
                    }
                });

                dEnsamble.show();

            }
        });
    }

    /**
     * Reuses dQuest as a warning that cannot be cancelled. Its OK button closes the selection,
     * assembly and warning dialogs together, returning to the search list.
     */
    public static void NoHay() {
        psa.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dQuest.setCancelable(false);
                dQuest.setTitle("");
                dQuest.setContentView(R.layout.warning);
                mTvWDescrip = (TextView) dQuest.findViewById(R.id.tvWDescrip);
                mBtOK = (Button) dQuest.findViewById(R.id.btWOk);

                mTvWDescrip.setText("No hay suficiente inventario de estos productos");

                mBtOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dSelection.dismiss();
                        dEnsamble.dismiss();
                        dQuest.dismiss();
                    }
                });

                dQuest.show();
            }
        });


    }

    /**
     * Also closes the selection and assembly dialogs, which onDestroy does not handle.
     */
    @Override
    public void onDetachedFromWindow() {
        if(dSelection.isShowing()) {
            dSelection.dismiss();
        }
        if(dEnsamble.isShowing()) {
            dEnsamble.dismiss();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Lists the components of one assembly in ensDetails, titled with its code. Closing it resets
     * pres, so taps on the assembly list work again.
     */
    public static void ItemComp(final ArrayList<ItemCompClass> aItemC, final String codigo) {
        psa.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ensDetails.setCancelable(false);
                ensDetails.setContentView(R.layout.itemcomp);

                // The static mBtEBack now points to this dialog's button. The assembly dialog's
                // back button keeps the listener it was given earlier.
                mBtEBack = (Button) ensDetails.findViewById(R.id.btBack);
                mTvEnsTitle = (TextView) ensDetails.findViewById(R.id.tvEnsTitle);
                mLvEnsDetails = (ListView) ensDetails.findViewById(R.id.lvEnsamDetails);

                mTvEnsTitle.setText("Productos para este ensamble: " + codigo);

                // With an empty list no adapter is set, so the dialog shows only its title and
                // back button.
                if(aItemC.size() > 0) {
                    ItemCompAdapter itemCompAdapter = new ItemCompAdapter(psa, R.layout.itemcomp_details, aItemC);

                    mLvEnsDetails.setAdapter(itemCompAdapter);
                }

                mBtEBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ensDetails.dismiss();
                        pres = 0;
                    }
                });

                ensDetails.show();
            }
        });

    }
}
