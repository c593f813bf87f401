/*
 * Main menu screen after login. It reads the saved session and server settings from shared
 * preferences, then sends each button to another screen, a dialog or a request. Static fields hold
 * the current instance (MA), the shared dialogs, the list views and the progress dialog, so static
 * methods here and in other classes can reach the UI. verVentas and verComis must build their
 * dialog before DesplegarVentas or DesplegarComis fill it. A customer survey runs inside
 * mainDialog as a ViewFlipper driven by the next and quest counters; it collects answers in aEnc
 * and sends them one at a time through ApiCalls. On each resume a background thread reads a remote
 * version file and, if the version is newer, downloads the APK with DownloadManager and opens it
 * for install.
 */
package com.selvaza.rodelagventas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.selvaza.rodelagventas.adapters.ComiAdapter;
import com.selvaza.rodelagventas.adapters.VentasAdapter;
import com.selvaza.rodelagventas.classes.ComiClass;
import com.selvaza.rodelagventas.classes.EncuestaClass;
import com.selvaza.rodelagventas.classes.VentasClass;
import com.selvaza.rodelagventas.helpers.ApiCalls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Most state is static so that static helpers (printing, sharing, result display, survey) can
 * reach the activity and its dialogs without holding an instance; MA is set in onCreate and must
 * be set before any of them run.
 */
public class MenuActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    /**
     * Last created instance, assigned in onCreate; every static method that shows UI, starts an
     * activity or posts to the UI thread goes through it.
     */
    static MenuActivity MA;
    private static final int REQUEST_PERMISSIONS = 1;
    /**
     * Path of the file to print; doPrint writes it and the print adapter's onWrite reads it, so it
     * must be set before the print job asks for content.
     */
    static String mFileName;
    static EditText mEtOldPass, mEtNewPass;
    static Button mBtSave, mBtCancel, mBtBack, mBtSendSur;
    /**
     * passDialog is reused for password change; mainDialog is reused for sales, commissions,
     * workshops and the survey, each replacing its content view before showing it.
     */
    static Dialog passDialog, mainDialog;
    /**
     * Reassigned whenever verVentas or verComis inflates its layout, so they always point at the
     * list in the dialog currently shown.
     */
    static ListView mLvVentas, mLvComis;
    static String strLPass, lUid, tienda;
    String lName;
    Button mBtQuotes, mBtLogout, mBtHist, mBtPassChange, mBtVentas, mBtComi, mBtTalleres, mBtEncuesta;
    TextView mTvName, mTvVersion;
    String strTV;
    /**
     * Shown by verVentas and verComis and dismissed by DesplegarVentas and DesplegarComis.
     */
    static ProgressDialog pDialog;
    static ApiCalls apiCalls;
    /**
     * Fetches the body of a URL as plain text off the UI thread; the result comes back through
     * get() in checkNewVer.
     */
    public class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            // Text builds up one character at a time; the empty string is returned if the stream
            // has no data.
            String result = "";
            URL url;

            HttpURLConnection urlConnection;

            try {
                url = new URL(urls[0]);
                urlConnection = (HttpURLConnection) url.openConnection();

                InputStream in = urlConnection.getInputStream();

                InputStreamReader reader = new InputStreamReader(in);

                // read() returns a single UTF-16 char as an int and -1 at end of stream, which
                // ends the loop below.
                int data = reader.read();

                while (data != -1) {
                    char current = (char) data;
                    result += current;
                    data = reader.read();
                }

                //EL TEXTO PLANO DESCARGADO DIRECTAMENTE DESDE A WEB
                return result;

            } catch (Exception e) {
                e.printStackTrace();

                // Any failure, including a bad URL or HTTP error, becomes the literal "Failed";
                // checkNewVer then fails to parse it as a number and starts no update.
                return "Failed";
            }

        }

    }
    /**
     * Passed as a whole to requestPermissions, so storage read, storage write and camera are asked
     * for together.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Only logs the quantity it receives; nothing else in this class reads it.
     */
    public static void result(int qty) {

        int quantity = qty;

        Log.e("Resultado", String.valueOf(quantity));

    }
    /**
     * Builds the workshops page inside mainDialog on the UI thread, so it can be called from any
     * thread as long as MA is set.
     */
    private static void talleres() {
        MA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainDialog.setTitle("Talleres");
                mainDialog.setContentView(R.layout.webview);

                // Stored in the static wb, so each call replaces the previous reference with the
                // WebView from the freshly inflated layout.
                wb = (WebView) mainDialog.findViewById(R.id.webv);

                Button mBtClose = (Button) mainDialog.findViewById(R.id.btClose);
                mBtClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mainDialog.dismiss();

                    }
                });

                // Scale 1 together with overview mode and a wide viewport makes the page start
                // zoomed out to fit the screen width, with built-in zoom for reading.
                wb.setInitialScale(1);

                wb.getSettings().setJavaScriptEnabled(true); // enable javascript
                wb.getSettings().setLoadWithOverviewMode(true);
                wb.getSettings().setUseWideViewPort(true);
                wb.getSettings().setBuiltInZoomControls(true);
                wb.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                wb.setScrollbarFadingEnabled(false);
                // Keeps link clicks inside this WebView instead of handing them to an external
                // browser.
                wb.setWebViewClient(new HelloWebViewClient());
                wb.loadUrl("https://portal.example/proveedores/informacion/lista/");

                mainDialog.show();


            }
        });

    }
    private static class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false tells WebView to load the URL itself.
            return false;
        }
    }
    static WebView wb;
    /**
     * Built once in onCreate and reused for every doPrint call; it prints whatever file mFileName
     * names at the time of writing.
     */
    static PrintDocumentAdapter mPrintDocumentAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Must come before any button can run a static helper, since they all use MA.
        MA = this;

        sharedPreferences = this.getSharedPreferences("com.selvaza.rodelagventas", Context.MODE_PRIVATE);

        mBtQuotes = (Button) findViewById(R.id.btMQuotes);
        mBtLogout = (Button) findViewById(R.id.btMLogout);
        mBtHist = (Button) findViewById(R.id.btMHist);
        mBtPassChange = (Button) findViewById(R.id.btChangePass);
        mBtVentas = (Button) findViewById(R.id.btVentas);
        mBtComi = (Button) findViewById(R.id.btComi);
        mBtTalleres = (Button) findViewById(R.id.btTalleres);
        mBtEncuesta = (Button) findViewById(R.id.btEncuesta);
        mTvName = (TextView) findViewById(R.id.tvName);
        mTvVersion = (TextView) findViewById(R.id.tvMVer);
        apiCalls = new ApiCalls();

        // Survey answers collected by encuesta; it is cleared only by the survey button before
        // each new survey is requested.
        aEnc = new ArrayList<>();

        // Print content is an existing file copied byte for byte, so layout only reports a
        // document type and never renders pages itself.
        mPrintDocumentAdapter = new PrintDocumentAdapter()
        {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras)
            {
                // A layout request cancelled by the print framework must be answered with
                // onLayoutCancelled rather than a result.
                if (cancellationSignal.isCanceled() )
                {
                    callback.onLayoutCancelled();
                    return;
                }
                // No page count is set, so the print framework works it out from the written file.
                PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("myFile").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
                // true reports that the layout changed, so the framework asks onWrite for fresh
                // content.
                callback.onLayoutFinished(pdi, true);
            }
            @Override
            public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback)
            {
                InputStream input = null;
                OutputStream output = null;
                try {
                    // Reads from the path set by doPrint; a missing file throws and the catch
                    // returns without calling the callback.
                    input = new FileInputStream(mFileName);
                    output = new FileOutputStream(destination.getFileDescriptor());
                    // Copies in 1 KB chunks; read returns -1 at end of file, which stops the loop.
                    byte[] buf = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = input.read(buf)) > 0)
                    {
                        output.write(buf, 0, bytesRead);
                    }
                    // Reports all pages written regardless of the requested pageRanges, since the
                    // whole file was copied.
                    callback.onWriteFinished( new PageRange[]{PageRange.ALL_PAGES} );
                }
                catch (Exception e) {
                    return;
                }
                finally {
                    try
                    {
                        if (input != null) input.close();
                        if (output != null) output.close();
                    }catch (Exception e2){e2.printStackTrace();}
                }
            }
        };

        // Dialogs are created once per activity and their content is swapped per feature.
        passDialog = new Dialog(this);
        // mainDialog uses the app's DialogTheme style, unlike passDialog.
        mainDialog = new Dialog(this, R.style.DialogTheme);

        pDialog = new ProgressDialog(this);

        try {

            mTvVersion.setText("1.9.10");

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Every key falls back to the empty string, so the defaults below apply both when a
            // key is missing and when it is stored empty.
            lName = sharedPreferences.getString("Lname", "");
            mTvName.setText(lName);
            lUid = sharedPreferences.getString("Lusr", "");
            tienda = sharedPreferences.getString("dbServ", "");
            serviceHQ = sharedPreferences.getString("HQServ", "");
            storeName = sharedPreferences.getString("storeName", "");
            serviceServer = sharedPreferences.getString("serviceServer", "");
            servicePort = sharedPreferences.getString("servicePort", "");

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Example: with no stored "servicePort" the value becomes "3001" before any survey call
        // uses it.
        if (TextUtils.isEmpty(servicePort)) {

            servicePort = "3001";
        }

        // A specific HQ server value forces a fixed service server and overrides any stored one;
        // otherwise an empty service server gets a default.
        if (serviceHQ.equals("192.168.1.124")) {

            serviceServer = "192.168.1.107";
        } else if (TextUtils.isEmpty(serviceServer)) {

            serviceServer = "203.0.113.100";
        }

        if (TextUtils.isEmpty(storeName)) {

            storeName = "Pruebas";
        }

        // The commissions button is shown only when the stored dbServ equals this one address;
        // INVISIBLE still keeps its space in the layout.
        if (tienda.equals("203.0.113.3")) {

            mBtComi.setVisibility(View.VISIBLE);

        } else {

            mBtComi.setVisibility(View.INVISIBLE);
        }

        mBtQuotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MenuActivity.this, CustomerActivity.class);
                startActivity(intent);
            }
        });

        mBtLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Marks the session as logged out before leaving, so the login screen can read it.
                sharedPreferences.edit().putString("logIn", "out").apply();

                Intent intent = new Intent(MenuActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes the menu from the back stack, so Back from the login screen
                // does not return here.
                MenuActivity.this.finish();
            }

        });
        mBtHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MenuActivity.this, HistoryActivity.class);
                startActivity(intent);
            }
        });

        mBtPassChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                passChange();
            }
        });

        mBtVentas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the dialog, list and progress spinner before the request starts;
                // DesplegarVentas reads mLvVentas and dismisses pDialog, so it depends on this
                // having run first.
                verVentas();

                // Static call into LoginActivity; no user id is passed, unlike the commissions
                // request.
                LoginActivity.VentasPorVendedor();
            }
        });

        mBtComi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same order as sales: the commissions dialog and spinner come first, then the
                // request for this user id.
                verComis(lUid);

                LoginActivity.Comisiones(lUid);
            }
        });

        mBtTalleres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                talleres();
            }
        });

        mBtEncuesta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the previous survey's answers before requesting a new survey id, so a new
                // survey does not resend old answers.
                aEnc.clear();

               // Passes this activity so ApiCalls can call back; the survey dialog itself is built
               // later by encuesta.
               apiCalls.getSurveyID(storeName, lName, serviceServer, servicePort, MenuActivity.this);

            }
        });

        // Runs on every creation; it may show the system permission prompt over the menu.
        verifyPermissions(this);
    }

    @Override
    public void onBackPressed() {

        // Back closes whichever feature dialog is open instead of leaving the screen.
        if (mainDialog.isShowing()) {

            mainDialog.dismiss();

        } else {

            // Sends the whole task to the background without finishing, so the menu stays alive
            // and logged in.
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The version check waits on the network, so it runs off the UI thread.
        new Thread() {
            public void run() {
                checkNewVer();
            }
        }.start();
    }

    public static void sharePDF(File imageFile) {
        Intent share = new Intent(Intent.ACTION_SEND);

        share.setType("application/pdf");
        share.setAction(Intent.ACTION_SEND);
        // Attaches the PDF as a stream extra rather than as the intent data.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));

        MA.startActivity(Intent.createChooser(share, "Abrir PDF"));
    }

    /**
     * Opens a mail composer pre-filled with one recipient, a fixed subject and the PDF attached.
     */
    public static void emailPDF(File imageFile, String email) {

        try {

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("vnd.android.cursor.item/email");
            String to[] = {email};

            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Cotización solicitada");

            MA.startActivity(emailIntent);

        } catch (Exception e) {

            // Any exception, such as ActivityNotFoundException when no app accepts the intent,
            // ends in this toast.
            Toast.makeText(MA, "No tiene ningun cliente de correo configurado", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Static entry for printing a file by path; it uses the shared adapter built in onCreate.
     */
    public static void doPrint(String fileName) {

        PrintManager printManager = (PrintManager) MA.getSystemService(Context.PRINT_SERVICE);
        // Set before print() so the adapter's onWrite, which runs later, reads this file.
        mFileName = fileName;
        String jobName = MA.getString(R.string.app_name) + " Imprimir Coti...";

        printManager.print(jobName, mPrintDocumentAdapter, null);
    }

    /**
     * Shows a password change dialog that checks the old password against the copy stored in
     * shared preferences.
     */
    private void passChange() {

        passDialog.setTitle("Cambio de contraseña");
        passDialog.setContentView(R.layout.passchange);
        // Not cancelable, so the only ways out are the Cancel and Save buttons.
        passDialog.setCancelable(false);

        mEtOldPass = (EditText) passDialog.findViewById(R.id.etOldPass);
        mEtNewPass = (EditText) passDialog.findViewById(R.id.etNewPass);

        mBtCancel = (Button) passDialog.findViewById(R.id.btPassCancel);
        mBtSave = (Button) passDialog.findViewById(R.id.btPassSave);

        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                passDialog.dismiss();
            }
        });
        mBtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read at click time so a password saved by an earlier change is used.
                strLPass = sharedPreferences.getString("Lpass", "");

                String oldPass = mEtOldPass.getText().toString();

                // The check is only local: the typed old password must match the stored "Lpass"
                // exactly, including case.
                if (strLPass.equals(oldPass)) {

                    // The server request and the local update below run one after the other; no
                    // result from changePass is checked before the new password is stored.
                    LoginActivity.changePass(lUid, oldPass, mEtNewPass.getText().toString());

                    // Stores the new password so the next change compares against it.
                    sharedPreferences.edit().putString("Lpass", mEtNewPass.getText().toString()).apply();
                    passDialog.dismiss();

                    Toast.makeText(MA, "La se ha actualizado la contraseña", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(MA, "La contraseña actual es incorrecta", Toast.LENGTH_SHORT).show();

                    // Leaves the dialog open, flags the field and selects its text so the user can
                    // retype straight away.
                    mEtOldPass.setError("verifique");
                    mEtOldPass.selectAll();
                    mEtOldPass.requestFocus();
                }
            }
        });

        passDialog.show();
    }

    /**
     * Checks storage-write and camera permissions and may ask for the full PERMISSIONS set.
     */
    public static void verifyPermissions(Activity activity) {

        int permissionS = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permissionP = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);

        // The request is made only when neither storage-write nor camera is granted; if either one
        // is already granted, no prompt appears.
        if (permissionS != PackageManager.PERMISSION_GRANTED && permissionP != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS,
                    REQUEST_PERMISSIONS
            );
        }
    }

    /**
     * Prepares mainDialog to show per-seller sales and starts the progress spinner that
     * DesplegarVentas later dismisses.
     */
    private static void verVentas() {

        // Not cancelable, so Back goes to onBackPressed, which dismisses mainDialog, or the user
        // taps the back button.
        mainDialog.setCancelable(false);
        mainDialog.setContentView(R.layout.ventas_details);

        mBtBack = (Button) mainDialog.findViewById(R.id.btVBack);
        mLvVentas = (ListView) mainDialog.findViewById(R.id.lvVentas);

        mBtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mainDialog.dismiss();
            }
        });

        mainDialog.show();

        pDialog.setTitle("Buscando información...");
        pDialog.setMessage("Espere unos segundos");
        pDialog.setCancelable(false);
        // The spinner is not cancelable; it stays up until DesplegarVentas dismisses it.
        pDialog.show();
    }

    /**
     * Same flow as verVentas for commissions; userID is not used in this method, only by the
     * separate request call.
     */
    private static void verComis(String userID) {

        mainDialog.setCancelable(false);
        mainDialog.setContentView(R.layout.comisiones);

        mBtBack = (Button) mainDialog.findViewById(R.id.btCoBack);
        mLvComis = (ListView) mainDialog.findViewById(R.id.lvComi);

        mBtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mainDialog.dismiss();
            }
        });

        mainDialog.show();

        pDialog.setTitle("Buscando información...");
        pDialog.setMessage("Espere unos segundos");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Fills the sales list on the UI thread, so it can be called from a worker thread.
     */
    public static void DesplegarVentas(final ArrayList<VentasClass> aVentas) {

        MA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // An empty list leaves the list view as it was, but the spinner is still
                // dismissed.
                if (aVentas.size() > 0) {

                    VentasAdapter ventasAdapter = new VentasAdapter(MA, R.layout.ventas, aVentas);
                    mLvVentas.setAdapter(ventasAdapter);
                }

                // Dismissed in every case so the user is never left behind the non-cancelable
                // spinner.
                pDialog.dismiss();
            }
        });
    }

    /**
     * Same as DesplegarVentas for commissions, using mLvComis set up by verComis.
     */
    public static void DesplegarComis(final ArrayList<ComiClass> aComis) {

        MA.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (aComis.size() > 0) {

                    ComiAdapter comiAdapter = new ComiAdapter(MA, R.layout.comi_details, aComis);
                    mLvComis.setAdapter(comiAdapter);
                }

                pDialog.dismiss();
            }
        });
    }

    /**
     * Runs on the thread started in onResume and blocks it until the version file is read.
     */
    private void checkNewVer() {

        DownloadTask task = new DownloadTask();

        String result = null;

        try {

            // get() waits for DownloadTask; if it is interrupted or fails, result stays null.
            result = task.execute("https://updates.example/app/version.txt").get();

        } catch (InterruptedException e) {

            e.printStackTrace();

        } catch (ExecutionException e) {

            e.printStackTrace();
        }

        try {

            // Fixed code compared with the first token of the remote file.
            Integer currentCode = 49;
            Log.e("BuildConfig", String.valueOf(currentCode));
            Log.e("Contents Of URL", result);

            // Example: "50 app.apk" splits into "50" and "app.apk"; 49 < 50, so
            // updateApp("app.apk") runs. A null result, "Failed", or a first token that is not a
            // number throws inside this try and is caught, so no update starts.
            String datos[] = result.split(" ");
            //version file example:
            //Version APKDownloadName like (20 app.apk)

            Integer updateCode = Integer.valueOf(datos[0]);
            // A file with only one token throws ArrayIndexOutOfBoundsException here and also ends
            // in the catch.
            String updateName = datos[1];

            // Only a strictly higher remote code starts an update; an equal or lower one does
            // nothing.
            if (currentCode < updateCode) {

                // updateApp registers a receiver and uses activity services, so it is posted to
                // the UI thread from this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateApp(updateName);
                    }
                });

                Log.e("Update", "Ejecutandose");
            }

            Log.e("CodeVer", datos[0]);
            Log.e("AppName", datos[1]);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Non-null while a download is pending; updateApp checks it so a second resume does not start
     * a second download.
     */
    BroadcastReceiver onComplete;

    /**
     * Downloads the named APK into the public Downloads folder as SalesApp.apk and opens it for
     * install when that download finishes.
     */
    private void updateApp(String appName) {

        // One update at a time: its receiver stays registered until its download completes.
        if (onComplete != null) {

            return;
        }

        // A fixed file name is used whatever appName is, so each update overwrites the same path.
        String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        final String fileName = "SalesApp.apk";
        destination += fileName;

        final Uri uri = Uri.parse("file://" + destination);

        //Delete update file if exists
        File file = new File(destination);

        // Removes any leftover file at the fixed path before the new download writes there.
        if (file.exists()) {

            file.delete();
        }
        //Get the File
        String url = "https://updates.example/app/" + appName;

        //Create a download request
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription("Descargando SalesApp...");
        request.setTitle(getString(R.string.app_name));

        // Download goes to the same Uri that the install intent opens later.
        request.setDestinationUri(uri);

        final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // The id returned here is captured by the receiver so it can ignore completion broadcasts
        // for other downloads.
        final long downloadId = manager.enqueue(request);

        //Set BroadcastReceiver to install app when complete

        onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                    // DOWNLOAD_COMPLETE is sent for every finished download, so any id other than
                    // this one is ignored.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {

                        return;
                    }

                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    install.setDataAndType(uri, manager.getMimeTypeForDownloadedFile(downloadId));
                    // The MIME type comes from DownloadManager for this download, which lets the
                    // package installer pick up the APK.
                    startActivity(install);

                    // Unregistered after handling its own download, so it fires at most once.
                    unregisterReceiver(this);

                    // Closes the menu so it is not left behind the installer.
                    finish();
            }
        };

        //REGISTER RECEIVER IN Activity

        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    //REPORTE DE ENCUESTA
    static String serviceHQ, serviceServer, servicePort, storeName;

    /**
     * Survey state: next selects what the send button does (0 cancel, 1 advance, 2 waiting for a
     * choice, 3 send); quest1, quest2 and quest3 hold the length of the typed free-text answers
     * for questions 1, 2 and 3.
     */
    static int next, quest1, quest2, quest3, val;
    /**
     * Each entry is one answer: store, seller, question id "1" to "4", and answer text.
     */
    static ArrayList<EncuestaClass> aEnc;

    /**
     * Builds the survey in mainDialog; the tienda parameter hides the static tienda field, so
     * answers use the store name passed in here.
     */
    public static void encuesta(final String surveyID, final String tienda, final String vendedor, final String sServer, final String sPort) {

        Log.e("ID ENC", surveyID);

        mainDialog.setContentView(R.layout.encuesta_cliente);

        final ViewFlipper viewFlipper = (ViewFlipper)mainDialog.findViewById(R.id.vSwitch);
        final Animation in = AnimationUtils.loadAnimation(MA, android.R.anim.slide_in_left);
        final Animation out = AnimationUtils.loadAnimation(MA, android.R.anim.slide_out_right);

        mBtSendSur = (Button) mainDialog.findViewById(R.id.BtSendSur);

        // Resetting the counters makes the send button start as Cancel (next 0) and discards typed
        // lengths from an earlier survey.
        next = 0;

        quest1 = 0;
        quest2 = 0;
        quest3 = 0;
        View tv = mainDialog.findViewById(R.id.rlTv);

        Button mBtCanal2 = (Button) tv.findViewById(R.id.btCanal2);
        Button mBtCanal4 = (Button) tv.findViewById(R.id.btCanal4);
        Button mBtCanal13 = (Button) tv.findViewById(R.id.btCanal13);
        Button mBtCanal21 = (Button) tv.findViewById(R.id.btCanal21);
        Button mBtCanalCable = (Button) tv.findViewById(R.id.btCanalCable);
        final Button mBtCanalOtro = (Button) tv.findViewById(R.id.btCanalOtro);
        final EditText mEtCanalOtro = (EditText) tv.findViewById(R.id.etCanalOtro);

        // Typing in the "other channel" field records its length in quest1 and lets the send
        // button advance; the text itself is added only when the button is pressed.
        TextWatcher twTV = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String sChar = String.valueOf(charSequence);

                if (sChar.length() > 0) {

                    mBtSendSur.setText("Siguiente");
                    next = 1;

                    // Holds the latest length; example: typing "Canal 7" leaves quest1 at 7 and
                    // next at 1.
                    quest1 = sChar.length();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Fires on every change, so next and quest1 follow the user's typing as it happens.
        mEtCanalOtro.addTextChangedListener(twTV);

        mBtCanal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtCanal2.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                // Disabling the button after one tap keeps the same option from being added to
                // aEnc twice.
                mBtCanal2.setClickable(false);

                mBtSendSur.setText("Siguiente");
                next = 1;

                String resp = mBtCanal2.getText().toString();

                // Question id "1" is the TV channel question; several different channel buttons
                // can each add their own answer.
                aEnc.add(new EncuestaClass(tienda, vendedor, "1", resp));

                Log.e("PRESSED", "CANAL 2");
            }
        });

        mBtCanal4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtCanal4.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtCanal4.setClickable(false);


                mBtSendSur.setText("Siguiente");
                next = 1;

                String resp = mBtCanal4.getText().toString();

                aEnc.add(new EncuestaClass(tienda, vendedor, "1", resp));
            }
        });

        mBtCanal13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtCanal13.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtCanal13.setClickable(false);

                mBtSendSur.setText("Siguiente");
                next = 1;

                String resp = mBtCanal13.getText().toString();

                aEnc.add(new EncuestaClass(tienda, vendedor, "1", resp));
            }
        });

        mBtCanal21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtCanal21.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtCanal21.setClickable(false);

                mBtSendSur.setText("Siguiente");
                next = 1;

                String resp = mBtCanal21.getText().toString();

                aEnc.add(new EncuestaClass(tienda,vendedor,"1", resp));
            }
        });

        mBtCanalCable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtCanalCable.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtCanalCable.setClickable(false);

                mBtSendSur.setText("Siguiente");
                next = 1;

                String resp = mBtCanalCable.getText().toString();

                aEnc.add(new EncuestaClass(tienda,vendedor,"1",resp));
            }
        });

        // Unlike the other options, this one adds nothing to aEnc; it enables the text field, and
        // the typed text is saved when the user advances.
        mBtCanalOtro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtCanalOtro.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));

                // Focus moves to the field so the user can type at once; the TextWatcher then sets
                // next.
                mEtCanalOtro.setEnabled(true);
                mEtCanalOtro.requestFocus();
            }
        });

        //FRAGMENT RADIO
        View radio = mainDialog.findViewById(R.id.rlRadio);

        Button mBtNoRadio = (Button) radio.findViewById(R.id.btNoRadio);
        final EditText mEtRadio = (EditText) radio.findViewById(R.id.etRadio);

        // Typed radio station: its length goes into quest2 and the text is added as question "2"
        // when the user advances.
        TextWatcher tWRadio = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String sChar = String.valueOf(charSequence);

                if (sChar.length() > 0) {

                    mBtSendSur.setText("Siguiente");
                    next = 1;

                    // Only set for non-empty text; clearing the field keeps the last length.
                    quest2 = sChar.length();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mEtRadio.addTextChangedListener(tWRadio);

        mBtNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtNoRadio.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtNoRadio.setClickable(false);

                mBtSendSur.setText("Siguiente");
                next = 1;

                String resp = mBtNoRadio.getText().toString();

                // The "no radio" choice is recorded as question "2" with the button's label as the
                // answer.
                aEnc.add(new EncuestaClass(tienda, vendedor, "2", resp));
            }
        });

        //FRAGMENT Promoción Canal
        View promo = mainDialog.findViewById(R.id.rlPromo);

        Button mBtPTv = (Button) promo.findViewById(R.id.btPTv);
        Button mBtPRadio = (Button) promo.findViewById(R.id.btPRadio);
        Button mBtPWeb = (Button) promo.findViewById(R.id.btPWeb);
        Button mBtPInsta = (Button) promo.findViewById(R.id.btPInsta);
        Button mBtPFace = (Button) promo.findViewById(R.id.btPFace);
        Button mBtPTwit = (Button) promo.findViewById(R.id.btPTwit);
        Button mBtPOtros = (Button) promo.findViewById(R.id.btPOtros);
        final EditText mEtPromoOtros = (EditText) promo.findViewById(R.id.etPromoOtros);
        // Starts disabled and is enabled only by the "other" promo button.
        mEtPromoOtros.setEnabled(false);

        TextWatcher tWPromo = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String sChar = String.valueOf(charSequence);

                if (sChar.length() > 0) {

                    mBtSendSur.setText("Enviar encuesta");
                    // next 3 turns the button into the final send; this page does not advance with
                    // a "next" step.
                    next = 3;

                    quest3 = sChar.length();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mEtPromoOtros.addTextChangedListener(tWPromo);

        mBtPTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtPTv.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtPTv.setClickable(false);

                mBtSendSur.setText("Enviar encuesta");
                next = 3;

                String resp = mBtPTv.getText().toString();

                aEnc.add(new EncuestaClass(tienda, vendedor,"3",resp));
            }
        });
        mBtPRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtPRadio.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtPRadio.setClickable(false);

                mBtSendSur.setText("Enviar encuesta");
                next = 3;

                String resp = mBtPRadio.getText().toString();

                aEnc.add(new EncuestaClass(tienda, vendedor,"3",resp));
            }
        });

        mBtPWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtPWeb.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtPWeb.setClickable(false);

                mBtSendSur.setText("Enviar encuesta");
                next = 3;

                String resp = mBtPWeb.getText().toString();

                aEnc.add(new EncuestaClass(tienda, vendedor,"3",resp));
            }
        });

        mBtPInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtPInsta.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtPInsta.setClickable(false);

                mBtSendSur.setText("Enviar encuesta");
                next = 3;

                String resp = mBtPInsta.getText().toString();

                aEnc.add(new EncuestaClass(tienda, vendedor,"3",resp));
            }
        });

        mBtPFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtPFace.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtPFace.setClickable(false);

                mBtSendSur.setText("Enviar encuesta");
                next = 3;

                String resp = mBtPFace.getText().toString();

                aEnc.add(new EncuestaClass(tienda, vendedor,"3",resp));
            }
        });

        mBtPTwit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtPTwit.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtPTwit.setClickable(false);

                mBtSendSur.setText("Enviar encuesta");
                next = 3;

                String resp = mBtPTwit.getText().toString();

                aEnc.add(new EncuestaClass(tienda, vendedor,"3",resp));
            }
        });

        mBtPOtros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtPOtros.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));

                // Typed text here is saved as question "3" only at send time, through quest3.
                mEtPromoOtros.setEnabled(true);
                mEtPromoOtros.requestFocus();
            }
        });

        //FRAGMENT Medio que acostumbra a ver
        View medio = mainDialog.findViewById(R.id.rlMedio);

        Button mBtDigital = (Button) medio.findViewById(R.id.btDigital);
        Button mBtImpreso = (Button) medio.findViewById(R.id.btImpreso);

        mBtDigital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtDigital.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtDigital.setClickable(false);
                mBtSendSur.setText("Siguiente");
                // Medium answers set next back to 1, so the send button advances the flipper again
                // instead of sending.
                next = 1;

                String resp = mBtDigital.getText().toString();

                aEnc.add(new EncuestaClass(tienda, vendedor,"4",resp));
            }
        });

        mBtImpreso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBtImpreso.setBackground(ContextCompat.getDrawable(MA, R.drawable.my_bt_bg_blue));
                mBtImpreso.setClickable(false);
                mBtSendSur.setText("Siguiente");
                next = 1;

                String resp = mBtImpreso.getText().toString();

                aEnc.add(new EncuestaClass(tienda, vendedor,"4",resp));
            }
        });

        //Listener para Siguiente
        mBtSendSur.setText("Cancelar");
        // One button drives the whole survey; the meaning of each press depends on next, which the
        // option handlers set.
        mBtSendSur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // next is 0 only before any option was chosen on the first page, so the button
                // acts as Cancel.
                if (next == 0) {

                    mainDialog.dismiss();

                } else if (next == 1) {

                    viewFlipper.setInAnimation(in);
                    viewFlipper.setOutAnimation(out);

                    viewFlipper.showNext();
                    // quest1 is checked before quest2, so one press saves at most one typed
                    // answer; if both are set, the TV text is saved now and the radio text on a
                    // later advance.
                    mBtSendSur.setText("Escoja una opción");

                    //CASOS

                    if (quest1 > 0) {

                        //TV
                        String resp = mEtCanalOtro.getText().toString();
                        aEnc.add(new EncuestaClass(tienda, vendedor,"1", resp));

                        quest1 = 0;

                    } else if (quest2 > 0) {

                        //RADIO
                        String resp = mEtRadio.getText().toString();
                        aEnc.add(new EncuestaClass(tienda, vendedor,"2", resp));

                        quest2 = 0;
                    }

                    // The new page needs a choice, so further presses only show a toast until an
                    // option handler sets next again.
                    next = 2;

                } else if (next == 2) {

                    // Reached when the user presses the button on a new page without choosing
                    // anything.
                    Toast.makeText(MA, "Debe escojer una opción", Toast.LENGTH_SHORT).show();

                } else if (next == 3) {

                    try {

                        // The typed promo text is added before sending so it goes out with the
                        // button answers.
                        if (quest3 > 0) {

                            //PROMO OTROS

                            String resp = mEtPromoOtros.getText().toString();
                            aEnc.add(new EncuestaClass(tienda, vendedor, "3", resp));

                            quest3 = 0;

                        }

                        // Sends every answer collected so far; aEnc is not cleared here, only by
                        // the survey button before a new survey.
                        SurvayAnswer(aEnc, surveyID, sServer, sPort);

                    } catch (UnsupportedEncodingException e) {

                        e.printStackTrace();
                    }

                }

            }
        });

        mainDialog.show();
    }

    /**
     * Sends each answer as a separate ApiCalls request, then closes the survey and confirms.
     */
    private static void SurvayAnswer(ArrayList<EncuestaClass> aEncuesta, String surveyID, String sServer, String sPort) throws UnsupportedEncodingException {

        Log.e("ID ENC2", surveyID);

        // Calls go out in the order the answers were added; an empty list sends nothing but still
        // shows the confirmation.
        for (int i = 0; i < aEncuesta.size(); i++) {

            String store = aEncuesta.get(i).getTienda();
            String salesRep = aEncuesta.get(i).getVendedor();
            String quesID = aEncuesta.get(i).getPreguntaID();
            String answer = aEncuesta.get(i).getRespuesta();

            Log.e("Trigger:" + String.valueOf(i + 1), answer);

            //Use the Values created for answers to send the interface on response to the server
            apiCalls.setSimpleSurvey(surveyID, store, salesRep, quesID, answer, sServer, sPort, MA);
        }

        // Guarded so the dismiss is skipped if the dialog is already closed.
        if (mainDialog.isShowing()) {

            mainDialog.dismiss();
        }

        // Shown once all calls have been made; no result from setSimpleSurvey is checked here.
        Toast.makeText(MA, "Encuesta enviada", Toast.LENGTH_SHORT).show();

    }

    private void SurvayResponde(Integer sent) {

        sent.intValue();

    }
}
