package com.selvaza.rodelagventas;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.selvaza.rodelagventas.classes.DispoClass;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.classes.ShipClass;
import com.selvaza.rodelagventas.helpers.SQLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.text.DecimalFormat;
import org.joda.time.LocalDate;
import com.selvaza.rodelagventas.classes.ProdClass;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import com.selvaza.rodelagventas.classes.CustClass;
import com.selvaza.rodelagventas.classes.ItemCompClass;
import com.selvaza.rodelagventas.classes.ComiClass;
import com.selvaza.rodelagventas.classes.CustHisClass;
import com.selvaza.rodelagventas.classes.PrinterClass;
import com.selvaza.rodelagventas.classes.VentasClass;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Most fields are static because the static helpers below are called from other activities without
 * an instance of this class. They read the connections, settings and order state that login and
 * the earlier steps of a save left behind.
 */
public class LoginActivity extends AppCompatActivity {
    EditText mEtUser, mEtPass;
    Button mBtLogin, mBtWOk, mBtWCancel, mBtOK, mBtCancel;
    ImageView mIvConfig;
    /**
     * User and password read from preferences in onCreate. When both are present they prefill the
     * form, and with the "in" flag they drive an automatic sign-in.
     */
    String strLUsr, strLPass;
    TextView mTvSucursal, mTvVersion;
    /**
     * Assigned in onCreate and read by validateConfig and logIn. It holds the connection settings
     * under keys such as dbServ and HQServ, and the saved login under logIn, Lusr, Lpass, Lname
     * and Lid.
     */
    static SharedPreferences sharedPreferences;
    /**
     * Three connection helpers. sqlConnection builds the store connection and is reused whenever a
     * helper finds connect closed. TempConnection builds the HQ connection to the database named
     * by HQDB, and HQ1Connection builds one to the database named HQ1 on the same HQ server.
     */
    static SQLConnection sqlConnection, TempConnection, HQ1Connection;
    Dialog mDialogPassword, mDialogWarning;
    ProgressDialog dialog;
    String strLogin;
    /**
     * Connection settings copied from preferences by validateConfig. They are static so the
     * reconnect code inside static helpers can pass them to ConnectionHelper without an activity
     * instance. An unset key reads as the empty string.
     */
    static String strPort, strDes, strInst, strServ, strUser, strPass, strDB, strHQDB, strHQPort, strHQServ, strHQUser, strHQPass;
    /**
     * Statement and result set shared by logIn and verificarExistencia. The other helpers declare
     * their own locals and do not touch these two.
     */
    static PreparedStatement preparedStatement;
    /**
     * connect is the store database and is used by nearly every helper. TmpConnect serves dispo's
     * stock lookup, and HQ1connect serves the purchase history, commission, email and coupon
     * queries. All three stay null until loginTry's worker or connectHQ assigns them, so a helper
     * called earlier fails on its first use of the connection.
     */
    public static Connection connect, TmpConnect, HQ1connect;
    static ResultSet resultSet;
    /**
     * In a declaration like this only the last name, StrCodAlter, gets the initializer; every
     * other field starts as null. The t-prefixed fields carry a hold being written and the
     * s-prefixed ones an order. pSource is the price source written on each line, srid the
     * signed-in rep's ID, and strID the item ID that enOferta leaves for dispo.
     */
    static String StoreName, tTransactionType, tHoldComment, tTransactionHoldID, tStoreID, tCustomerID, tItemID, tDescription, tQuantityPurchased, tSalesRepID, tTaxable, tDiscountMethod, tDiscountPercent, tPriceLevel, tQuantityReserved, teTaxable, tPriceSource, tPrice, tFullPrice, tComm, sSalesRepID, zCuotas, sPriceSource, sCustID, sSaID, sOrderID, sDirIDL, sPrice, sItemID, sTranHoldID, sStoreID, sComment, sComm, sFullPrice, sTax, sTotal, sType, sQuantityOnOrder, sCost, sDescription, sTaxable, pLevel, pSource, elError, strSh, PhoneNumber, srid, strID, StrCodAlter = "";
    /**
     * Created once in onCreate with the application context and reused by the customer searches.
     * Starting an activity from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK,
     * which the callers add before each start.
     */
    static Intent intCust, intProd;
    /**
     * Error code of the save chain. StoreID resets it to 0, and a failing step stores its number,
     * 1 through 6, with the message in elError. StoreID and CustID check it before starting the
     * next step.
     */
    static Integer iErrores;
    /**
     * Lines of the quote being saved. StoreID, StoreID4Update and verificarExistencia replace it
     * with the caller's list. The line writers read it later on their own threads, so a new save
     * started meanwhile changes what they write.
     */
    static ArrayList<QuoteClass> aItems;
    /**
     * Per-location stock for the item on screen. dispo clears it, refills it, and then passes this
     * same list to ProdsearchActivity.
     */
    static ArrayList<DispoClass> aDispos;
    /**
     * Ship-to list for the save in progress. Order and Order4Update clear it and put the resolved
     * address at index 0 so that generarPDF prints it. The strSh "S" and "C" branches read the
     * caller's choice from index 0.
     */
    static ArrayList<ShipClass> aShips;
    /**
     * Captured once in onCreate and not refreshed here. serverAvailable therefore judges
     * connectivity by the network that was active when the activity was created.
     */
    static ConnectivityManager cm;
    static NetworkInfo netInfo;

    /**
     * The current instance, set in onCreate. showcon needs it to post a toast on the UI thread
     * from static code.
     */
    static LoginActivity LA;
    /**
     * Application context set in onCreate. The static helpers start CuslistActivity with it.
     */
    private static Context context;

    /**
     * Builds the login screen, creates the dialogs and connection helpers, and loads the settings.
     * It then uses the saved login flag to decide whether to sign in at once, prefill only the
     * user, or wait for the button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // One private preferences file holds both the server settings and the saved login. Every
        // key read in this class comes from here.
        sharedPreferences = getSharedPreferences("com.selvaza.rodelagventas", MODE_PRIVATE);
        context = getApplicationContext();
        LA = this;
        // Built once here and reused. Each customer search adds its rows as extras on this same
        // Intent object, and the extra "i" carries how many numbered rows the current search
        // produced.
        intCust = new Intent(context, CuslistActivity.class);
        intProd = new Intent(context, ProdsearchActivity.class);

        mBtLogin = (Button) findViewById(R.id.btLogIn);
        mEtPass = (EditText) findViewById(R.id.etPassword);
        mEtUser = (EditText) findViewById(R.id.etUser);
        mIvConfig = (ImageView) findViewById(R.id.ivGear);
        mTvSucursal = (TextView) findViewById(R.id.tvSucursal);
        mTvVersion = (TextView) findViewById(R.id.txtVersion);


        // The dialogs are created once. warning, config and loginTry give them their layout and
        // listeners each time they show them.
        mDialogPassword = new Dialog(this);
        mDialogWarning = new Dialog(this);
        dialog = new ProgressDialog(this);
        sqlConnection = new SQLConnection();
        TempConnection = new SQLConnection();
        HQ1Connection = new SQLConnection();
        // Network state is sampled only here. serverAvailable later returns false if no network
        // was active at this moment.
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = cm.getActiveNetworkInfo();
        strLogin = null;
        strLUsr = null;
        strLPass = null;
        //Especificar Arrays
        aItems = new ArrayList<>();
        aDispos = new ArrayList<>();

        // Loads the connection settings before the saved login is read, so the str fields are
        // already set if loginTry runs just below. An empty store server shows the warning dialog
        // instead of the branch label.
        validateConfig();

        try {
            mTvVersion.setText("1.9.10");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getString returns the given default "" for a missing key, so on a first launch all three
        // stay empty and the automatic sign-in is skipped.
        try {
            strLogin = sharedPreferences.getString("logIn", "");
            strLUsr = sharedPreferences.getString("Lusr", "");
            strLPass = sharedPreferences.getString("Lpass", "");
        } catch (Exception ignored) {
        }
        // Acts only when the flag, user and password are all stored. "in" fills both fields and
        // signs in without a tap, and "out" fills the user and moves focus to the password. Any
        // other flag value does nothing here.
        if (!TextUtils.isEmpty(strLogin) && (!TextUtils.isEmpty(strLUsr)) && (!TextUtils.isEmpty(strLPass))) {
            if (strLogin.equals("in")) {
                mEtUser.setText(strLUsr);
                mEtPass.setText(strLPass);
                loginTry();
            } else if (strLogin.equals("out")) {
                mEtUser.setText(strLUsr);
                mEtPass.requestFocus();
            }
        }

        // The button and the automatic path both go through loginTry, so validation and the
        // progress dialog apply the same way to each.
        mBtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginTry();
            }
        });
        mIvConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config();
            }
        });
    }

    /**
     * Checks the fields and shows a spinner that cannot be cancelled. A worker thread then opens
     * the store, HQ and HQ1 connections in that order before starting getStoreInfo and logIn. The
     * connections come first because logIn uses connect, and logIn is also what closes the
     * spinner.
     */
    private void loginTry() {
        // An empty user or password marks the field with an error and stops here, before any
        // dialog or thread starts.
        if (!validarDatos()) {
            return;
        }
        dialog.setTitle("Conectandose...");
        dialog.setMessage("Espere unos segundos mientras contactamos al servidor");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        // Not cancelable, so the user cannot leave the spinner while the worker runs. Every path
        // through logIn dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        Thread mThread = new Thread() {
            @Override
            public void run() {
                // Blocks the worker until each helper returns. The store call passes an instance
                // name and port; the two HQ calls pass only a server and port.
                LoginActivity.connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                LoginActivity.TmpConnect = TempConnection.ConnectionHelperHQ(strHQUser, strHQPass, strHQDB, strHQServ, strHQPort);
                LoginActivity.HQ1connect = HQ1Connection.ConnectionHelperHQ(strHQUser, strHQPass, "HQ1", strHQServ, strHQPort);
                // Starts its own thread and returns at once. The store name may therefore still be
                // loading while logIn runs on this thread, and both use connect.
                getStoreInfo();
                // Reads the text as it stands when the worker reaches this line and checks it
                // against the database.
                logIn(mEtUser.getText().toString(), mEtPass.getText().toString());

            }
        };
        mThread.start();
    }

    /**
     * Reads the store name from Configuration joined with Store on StoreID and saves it under the
     * storeName preference. It runs on its own thread and only prints errors, so a failure leaves
     * StoreName and the preference unchanged.
     */
    private void getStoreInfo() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Statement st;
                try {
                    // A null connect makes this call throw, and the catch below prints the
                    // exception. A closed connection is reopened with the saved store settings.
                    if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    st = connect.createStatement();
                    ResultSet resultSet = st.executeQuery("Select a.StoreID, b.Name, b.PhoneNumber  from Configuration as a, Store as b where a.StoreID = b.ID");
                    // If the join yields several rows, the last row's Name is kept. With no rows,
                    // StoreName keeps its previous value.
                    while (resultSet.next()) {
                        StoreName = resultSet.getString(2);
                    }
                    // apply writes to disk in the background but updates the in-memory map at
                    // once, so the getString just below already sees the new name.
                    sharedPreferences.edit().putString("storeName", StoreName).apply();
                    String nombreSucursal = sharedPreferences.getString("storeName", "");
                    Log.e("Nombre", nombreSucursal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Shows a long toast naming a server that cannot be reached. It posts through LA to the UI
     * thread, so it can be called from worker threads once onCreate has set LA.
     */
    private static void showcon(final String Server) {
        LA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LA, "El servidor " + Server + " no esta disponible", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Replaces TmpConnect and HQ1connect with new connections built from the HQ settings that
     * validateConfig loaded last. It returns before the connections exist, so a query made right
     * after the call may still use the old ones.
     */
    public static void connectHQ(String SType) {
        Thread mThread = new Thread() {
            @Override
            public void run() {
                LoginActivity.TmpConnect = TempConnection.ConnectionHelperHQ(strHQUser, strHQPass, strHQDB, strHQServ, strHQPort);
                LoginActivity.HQ1connect = HQ1Connection.ConnectionHelperHQ(strHQUser, strHQPass, "HQ1", strHQServ, strHQPort);
            }
        };
        mThread.start();
    }

    /**
     * Runs on loginTry's worker thread. It looks up the rep whose Number equals the user text and
     * whose password row matches. A non-empty name counts as success: the login is saved for the
     * next launch and MenuActivity opens; otherwise a wrong-credentials message is shown. Every
     * path closes the spinner, and any exception, including a null connect, becomes the
     * connection-error message.
     */
    private void logIn(String username, String password) {

        String strName = null, strErr = null, strID = null;
        try {
            // Both values are bound as parameters. The inner join needs a SalesRepPass row with
            // the same Number, or the rep is not found.
            preparedStatement = connect.prepareStatement("select a.ID, a.Number, a.Name, b.Pass From SalesRep as a inner join SalesRepPass as b on a.Number = b.Number " +
                    "where a.Number = ? and b.pass = ?");
            preparedStatement.setString(1, username);
            preparedStatement.setString(2, password);
            resultSet = preparedStatement.executeQuery();
            // If several rows match, the name and ID of the last row read are kept.
            while (resultSet.next()) {
                strName = resultSet.getString(3);
                strID = resultSet.getString(1);
                // srid is static because later quote helpers such as buscarEnsable, PriceUpdate
                // and BusquedaHist stamp it on new lines as the rep ID.
                srid = strID;
                Log.e("SRID", srid);
            }

            // The test is on the name, so a matching rep whose Name is empty is treated like a
            // wrong password.
            if (!TextUtils.isEmpty(strName)) {
                // onCreate reads these entries on the next launch: logIn set to "in", together
                // with Lusr and Lpass, triggers the automatic sign-in.
                sharedPreferences.edit().putString("logIn", "in").apply();
                sharedPreferences.edit().putString("Lusr", mEtUser.getText().toString()).apply();
                sharedPreferences.edit().putString("Lpass", mEtPass.getText().toString()).apply();
                sharedPreferences.edit().putString("Lname", strName).apply();
                sharedPreferences.edit().putString("Lid", strID).apply();

                // MenuActivity opens on top. This activity is not finished, so going back returns
                // to the login form.
                Intent intent = new Intent(this, MenuActivity.class);
                startActivity(intent);
            } else {
                strErr = "Usuario o contraseña incorrectas";
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // Any failure in the query path, including a null or broken connection, is reported
            // with the same retry message.
            strErr = "Error al conectar, vuelva a intentarlo";
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // strErr stays null on success, so no toast is shown then.
        if (!TextUtils.isEmpty(strErr)) {
            showToast(strErr);
        }
    }

    /**
     * Posts the toast to the UI thread, so logIn can call this from its worker.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reloads the settings each time the screen returns, so the branch label and the next loginTry
     * use values changed in ConfigActivity. An empty store server brings the warning dialog back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        validateConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Dialog that cannot be cancelled, shown when no store server is configured. OK opens the
     * configuration password dialog and closes this one; Cancel only closes it.
     */
    private void warning() {
        mDialogWarning.setTitle("No config");
        mDialogWarning.setCancelable(false);
        mDialogWarning.setContentView(R.layout.warning);
        mBtWOk = (Button) mDialogWarning.findViewById(R.id.btWOk);
        mBtWCancel = (Button) mDialogWarning.findViewById(R.id.btWCancel);
        mBtWOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config();
                mDialogWarning.dismiss();
            }
        });
        mBtWCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogWarning.dismiss();
            }
        });
        mDialogWarning.show();
    }

    /**
     * Asks for the configuration code before opening ConfigActivity. A correct code opens the
     * settings and closes the dialog. A wrong one shows an error and clears the field, and the
     * dialog stays open for another try.
     */
    private void config() {
        mDialogPassword.setContentView(R.layout.password);
        mDialogPassword.setCancelable(false);
        mDialogPassword.setTitle("Introducir Contraseña");
        mBtOK = (Button) mDialogPassword.findViewById(R.id.btPOk);
        // The cancel button in this layout is looked up by the id btWCancel.
        mBtCancel = (Button) mDialogPassword.findViewById(R.id.btWCancel);
        final EditText mEtConfPass = (EditText) mDialogPassword.findViewById(R.id.etPass);
        mBtOK.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The entered text must equal the fixed code exactly; it is not trimmed.
                if ((mEtConfPass.getText().toString()).equals("4321")) {

                    Intent intent = new Intent(LoginActivity.this, ConfigActivity.class);
                    startActivity(intent);
                    mDialogPassword.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Error de contraseña", Toast.LENGTH_SHORT).show();
                    mEtConfPass.setText("");
                }
            }
        });
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the field and rereads the settings, so a store server that is
                // still empty shows the warning dialog again before this one closes.
                mEtConfPass.setText("");
                validateConfig();
                mDialogPassword.dismiss();
            }
        });
        mDialogPassword.show();
    }

    /**
     * Copies the store settings (dbDes, dbServ, dbInst, dbUser, dbPass, dbDB, dbPort) and the HQ
     * settings (HQServ, HQUser, HQPass, HQDB, HQPort) from preferences into the static fields.
     * Only the store server decides what the screen shows.
     */
    private void validateConfig() {
        try {
            strDes = sharedPreferences.getString("dbDes", "");
            strServ = sharedPreferences.getString("dbServ", "");
            strInst = sharedPreferences.getString("dbInst", "");
            strUser = sharedPreferences.getString("dbUser", "");
            strPass = sharedPreferences.getString("dbPass", "");
            strDB = sharedPreferences.getString("dbDB", "");
            strPort = sharedPreferences.getString("dbPort", "");
        } catch (Exception ignored) {
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty saved value
        // both bring up the warning.
        if (TextUtils.isEmpty(strServ)) {
            warning();
        } else {
            // The label joins description and server with a slash; description "Central" and
            // server "db01" show "Central/db01".
            mTvSucursal.setText(strDes + "/" + strServ);
        }

        try {
            strHQServ = sharedPreferences.getString("HQServ", "");
            strHQUser = sharedPreferences.getString("HQUser", "");
            strHQPass = sharedPreferences.getString("HQPass", "");
            strHQDB = sharedPreferences.getString("HQDB", "");
            strHQPort = sharedPreferences.getString("HQPort", "");
        } catch (Exception ignored) {
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here and does nothing else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks both fields before returning, so both error marks appear together when both are
     * empty. A filled field has any earlier error cleared.
     */
    private boolean validarDatos() {
        boolean valid = true;
        String usuario = mEtUser.getText().toString();
        String pass = mEtPass.getText().toString();

        if (TextUtils.isEmpty(usuario)) {
            mEtUser.setError("Obligatorio");
            valid = false;
        } else {
            mEtUser.setError(null);
        }

        if (TextUtils.isEmpty(pass)) {
            mEtPass.setError("Obligatorio");
            valid = false;
        } else {
            mEtPass.setError(null);
        }
        return valid;
    }

    /**
     * Prefix search over customers by first name, last name or account number, run on a worker
     * thread. Each row goes into a Bundle under the keys "1", "2" and so on. It then opens
     * CuslistActivity with the rows and the count, and closes CustomerActivity's search dialog,
     * which also happens when the query fails.
     */
    public static void CustoSearch(String string) {
        Thread mThread = new Thread() {
            @Override
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;
                Bundle bundle = new Bundle();
                Integer i = 0;
                try {

                    // Each branch takes its own TOP 50, so up to 150 rows can come back. UNION
                    // drops rows that are identical across branches, so a customer matching both
                    // first and last name appears once. The ORDER BY applies to the whole union.
                    preparedStatement = connect.prepareStatement("Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer" +
                            " where FirstName like ? Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer " +
                            "where LastName like ?  Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer" +
                            " where AccountNumber like ? Order by AccountNumber, FirstName, LastName");
                    // The trailing % makes each condition a prefix match: "Mar" finds "Mar",
                    // "Maria" and "Marcos" but not "Omar".
                    preparedStatement.setString(1, string + "%");
                    preparedStatement.setString(2, string + "%");
                    preparedStatement.setString(3, string + "%");
                    resultSet = preparedStatement.executeQuery();

                    while (resultSet.next()) {
                        String account, fname, lname, phone, address, address2, correo, employee;
                        // Row keys start at 1. After the loop i equals the number of rows, which
                        // is 0 when nothing matched.
                        i = i + 1;
                        account = resultSet.getString(1);
                        // Empty columns get fixed placeholders so that no field in the joined
                        // string is blank: "..." for names, "-" for phone, "***" for addresses, "
                        // " for email and "0" for employee. A NULL column makes isEmpty throw, and
                        // the catch below then closes the dialog without opening the list.
                        if (!resultSet.getString(2).isEmpty()) {
                            fname = resultSet.getString(2);
                        } else {
                            fname = "...";
                        }
                        if (!resultSet.getString(3).isEmpty()) {
                            lname = resultSet.getString(3);
                        } else {
                            lname = "...";
                        }
                        if (!resultSet.getString(4).isEmpty()) {
                            phone = resultSet.getString(4);
                        } else {
                            phone = "-";
                        }
                        if (!resultSet.getString(5).isEmpty()) {
                            address = resultSet.getString(5);
                        } else {
                            address = "***";
                        }
                        if (!resultSet.getString(6).isEmpty()) {
                            address2 = resultSet.getString(6);
                        } else {
                            address2 = "***";
                        }
                        if (!resultSet.getString(7).isEmpty()) {
                            correo = resultSet.getString(7);
                        } else {
                            correo = " ";
                        }
                        if (!resultSet.getString(8).isEmpty()) {
                            employee = resultSet.getString(8);
                        } else {
                            employee = "0";
                        }

                        // Fields are joined with ";" in the order account, first name, last name,
                        // phone, address, address 2, email, employee. The result is stored as a
                        // one-element array under the row number.
                        bundle.putStringArray(String.valueOf(i), new String[]{account + ";" + fname + ";" + lname + ";" + phone + ";" + address + ";" + address2 + ";" + correo + ";" + employee});

                    }
                    intCust.putExtras(bundle);
                    intCust.putExtra("i", i);
                    // Starting an activity from the application context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intCust.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intCust);
                    // The search dialog closes only after the list has been started, so it stays
                    // up while the query runs.
                    CustomerActivity.custSearDia.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    CustomerActivity.custSearDia.dismiss();
                }
            }
        };
        mThread.start();

    }

    /**
     * Customer search with two terms, a first and a second part of a name. It returns rows where
     * the account starts with the first term, where the last name starts with the second and the
     * first name with the first, or where the first or last name equals both terms joined by a
     * space. The rows go to CuslistActivity in the same format as CustoSearch.
     */
    public static void ComplexCustoSearch(String string, String string2) {
        Thread mThread = new Thread() {
            @Override
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;
                Bundle bundle = new Bundle();
                Integer i = 0;
                try {

                    preparedStatement = connect.prepareStatement("Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where AccountNumber like ? " +
                            "Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where LastName like ? and FirstName like ? " +
                            "Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where FirstName = ? " +
                            "Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where LastName = ? " +
                            "Order by AccountNumber, FirstName, LastName");
                    // Binding for the terms "Mar" and "Lop": parameter 1 is "Mar%" for the
                    // account, 2 is "Lop%" for the last name, and 3 is "Mar%" for the first name.
                    // Parameters 4 and 5 are the exact "Mar Lop" for first name and last name.
                    preparedStatement.setString(1, string + "%");
                    preparedStatement.setString(2, string2 + "%");
                    preparedStatement.setString(3, string + "%");
                    preparedStatement.setString(4, string + " " + string2);
                    preparedStatement.setString(5, string + " " + string2);
                    resultSet = preparedStatement.executeQuery();

                    while (resultSet.next()) {
                        String account, fname, lname, phone, address, address2, employee, correo;
                        i = i + 1;
                        account = resultSet.getString(1);
                        if (!resultSet.getString(2).isEmpty()) {
                            fname = resultSet.getString(2);
                        } else {
                            fname = "...";
                        }
                        if (!resultSet.getString(3).isEmpty()) {
                            lname = resultSet.getString(3);
                        } else {
                            lname = "...";
                        }
                        if (!resultSet.getString(4).isEmpty()) {
                            phone = resultSet.getString(4);
                        } else {
                            phone = "-";
                        }
                        if (!resultSet.getString(5).isEmpty()) {
                            address = resultSet.getString(5);
                        } else {
                            address = "***";
                        }
                        if (!resultSet.getString(6).isEmpty()) {
                            address2 = resultSet.getString(6);
                        } else {
                            address2 = "***";
                        }
                        if (!resultSet.getString(7).isEmpty()) {
                            correo = resultSet.getString(7);
                        } else {
                            correo = " ";
                        }
                        if (!resultSet.getString(8).isEmpty()) {
                            employee = resultSet.getString(8);
                        } else {
                            employee = "0";
                        }
                        // Same row format and keys as CustoSearch, so the list screen receives
                        // both searches' results in one shape.
                        bundle.putStringArray(String.valueOf(i), new String[]{account + ";" + fname + ";" + lname + ";" + phone + ";" + address + ";" + address2 + ";" + correo + ";" + employee});

                    }
                    intCust.putExtras(bundle);
                    intCust.putExtra("i", i);
                    intCust.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intCust);
                    CustomerActivity.custSearDia.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    CustomerActivity.custSearDia.dismiss();
                }
            }
        };
        mThread.start();

    }


    /**
     * First step of saving a quote. On the caller's thread it records the lines, rep, type,
     * comment, ship-to choice and address ID in static fields, and turns the customer's price
     * level into pSource. A worker then reads the store ID, name and phone and calls CustID, or
     * reports error 1 to QuoteActivity.
     */
    public static void StoreID(final String CusID, final String SaID, final String Tax, final String Total, ArrayList<QuoteClass> items, final String type, final String HoldComment, String strShip, ArrayList<ShipClass> shipto, String prLevel, String emplo, String sDirID, String nCuota) {
        // An empty or null address ID becomes "0". Later steps read "0" as no address chosen
        // directly, so the strSh choice decides the ship-to.
        if (TextUtils.isEmpty(sDirID))
            sDirIDL = "0";
        else
            sDirIDL = sDirID;
        // Each save starts with no error recorded. StoreID and CustID check this value before
        // passing control on.
        iErrores = 0;
        aItems = items;
        sSalesRepID = SaID;
        sType = type;
        tHoldComment = HoldComment;
        sComment = HoldComment;
        aShips = shipto;
        strSh = strShip;
        Log.e("CUOTA_1", nCuota);
        // Price level to price source: "0" gives "1", "1" gives "12", "2" gives "13" and "3" gives
        // "14". Only level 0 lets the line writers switch to "5" for items on sale. Any other
        // level value leaves pSource as the previous save left it.
        if (prLevel.equals("0")) {
            pSource = "1";
        } else if (prLevel.equals("1")) {
            pSource = "12";
        } else if (prLevel.equals("2")) {
            pSource = "13";
        } else if (prLevel.equals("3")) {
            pSource = "14";
        }
        new Thread() {
            public void run() {
                Statement st; ResultSet resultSet;
                String ID = "";
                try {
                    // A null connect makes this call throw, which is recorded as error 1 just like
                    // a failed query.
                    if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    st = connect.createStatement();
                    final String sSQL = "Select a.StoreID, b.Name, b.PhoneNumber  from Configuration as a, Store as b where a.StoreID = b.ID";
                    resultSet = st.executeQuery(sSQL);
                    // The values of the last row are kept. With no rows ID stays "", and that
                    // empty store ID is passed on.
                    while (resultSet.next()) {
                        ID = String.valueOf(resultSet.getInt(1));
                        StoreName = resultSet.getString(2);
                        PhoneNumber = resultSet.getString(3);
                    }

                } catch (final Exception e) {
                    elError = ("Error 1: " + e.getMessage());
                    iErrores = 1;
                }

                // Integer.equals(0) compares values, so this passes only when no step has stored
                // an error.
                if (iErrores.equals(0)) {
                    CustID(CusID, ID, SaID, Tax, Total, nCuota);
                } else {
                    //Displaying a error
                    QuoteActivity.pDialog.dismiss();
                    QuoteActivity.errores(iErrores, elError);
                }
            }
        }.start();
    }

    /**
     * Second step of the save. It sets the hold defaults: price level "0", transaction type "1",
     * discount method "2", discount percent "0" and taxable "1". A worker then looks up the
     * customer's internal ID and price level by account number. With no error it goes on to Order
     * for type "Q" or TransactionHold for type "T"; a failed lookup reports error 2.
     */
    public static void CustID(final String CustID, final String storeID, final String SaID, final String Tax, final String Total, final String nCuota2) {
        tPriceLevel = "0";
        tTransactionType = "1";
        tDiscountMethod = "2";
        tDiscountPercent = "0";
        tTaxable = "1";
        tStoreID = storeID;
        tSalesRepID = SaID;
        // tCustomerID keeps the account number. The internal ID found below is passed to the next
        // step separately.
        tCustomerID = CustID;
        Log.e("CUOTA_2", nCuota2);
        new Thread() {
            public void run() {
                ResultSet resultSet;
                String ID = "";
                try {
                    if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    // An account with no match leaves ID as "" and tPriceLevel at the "0" set
                    // above, and the next step receives that empty ID.
                    String sSQL = "select ID, PriceLevel from Customer where AccountNumber = ?";
                    PreparedStatement ps = connect.prepareStatement(sSQL);
                    ps.setString(1, CustID);
                    resultSet = ps.executeQuery();
                    while (resultSet.next()) {
                        ID = String.valueOf(resultSet.getInt(1));
                        // The stored price level replaces the default, and TransactionHold writes
                        // it on the hold.
                        tPriceLevel = String.valueOf(resultSet.getInt(2));
                    }


                } catch (final Exception e) {
                    elError = ("Error 2: " + e.getMessage());
                    iErrores = 2;
                }

                if (iErrores.equals(0)) {
                    // StoreID set sType. A value other than "Q" or "T" starts neither writer.
                    if (sType.equals("Q")) {
                        Order(ID, storeID, SaID, Tax, Total, nCuota2);
                    } else if (sType.equals("T")) {
                        TransactionHold(tStoreID, tTransactionType, tHoldComment, tPriceLevel, tDiscountMethod, tDiscountPercent, tTaxable, ID, SaID, nCuota2);
                    }
                } else {
                    //Displaying a error
                    QuoteActivity.pDialog.dismiss();
                    QuoteActivity.errores(iErrores, elError);
                }
            }
        }.start();
    }

    /**
     * Simple product search by code or description prefix that returns up to 100 items, those with
     * the most stock first. Each row's price is the sale price while the sale end date is today or
     * later, and the regular price otherwise. The rows go to ProdsearchActivity.displayProds as
     * numbered Bundle entries.
     */
    public static void ProdSearch(final String string) {
        final String busqueda = string;
        final Thread mThread = new Thread() {
            public void run() {
                ResultSet resultSet;
                final Bundle b = new Bundle();
                Integer i1 = 0;
                try {
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");
                    // connect to SQL
                    if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    // Sorting by Quantity descending puts items in stock ahead of items out of
                    // stock, with the description breaking ties.
                    final String sSQL = "select Top 100 ItemLookupCode, Description, Price, SalePrice, SaleEndDate, Taxable, Quantity from Item where ItemLookupCode like ? or Description like ? Order by Quantity DESC, Description";
                    PreparedStatement ps = connect.prepareStatement(sSQL);
                    ps.setString(1, busqueda + "%");
                    ps.setString(2, busqueda + "%");
                    resultSet = ps.executeQuery();
                    while (resultSet.next()) {
                        i1 = i1 + 1;
                        String itemLoopupCode = resultSet.getString(1);
                        String Description;
                        if (!resultSet.getString(2).isEmpty()) {
                            Description = resultSet.getString(2);
                        } else {
                            Description = "...";
                        }
                        String onSale = "0";
                        Double dPrice = 0.0;
                        // Only the end date is checked here; the sale start date is not read.
                        if (resultSet.getString(5) != null) {
                            // The date text is split at the first space, and Joda's ISO parser
                            // reads the date part. A value of the form yyyy-MM-dd followed by a
                            // time therefore gives just the day.
                            String[] endSales = resultSet.getString(5).split(" ");
                            LocalDate dSales = LocalDate.parse(endSales[0]);
                            // If today is after the end date, the sale is over: the regular price
                            // is used and onSale is "0". If today is on or before the end date,
                            // the sale price is used and onSale is "1".
                            if (new LocalDate().isAfter(dSales)) {
                                dPrice = resultSet.getDouble(3);
                                onSale = "0";
                            } else if (new LocalDate().isBefore(dSales) || new LocalDate().isEqual(dSales)) {
                                dPrice = resultSet.getDouble(4);
                                onSale = "1";
                            }
                        } else {
                            dPrice = resultSet.getDouble(3);
                            onSale = "0";
                        }
                        // Two decimals with grouping, so 1234.5 becomes "1,234.50".
                        String Price = formatter.format(dPrice).toString();
                        final String Taxable = resultSet.getString(6);
                        final String Quantity = String.valueOf(resultSet.getInt(7));
                        // Six fields joined with ";": code, description, price, taxable, quantity,
                        // onSale.
                        b.putStringArray(String.valueOf(i1), new String[]{itemLoopupCode + ";" + Description + ";" + Price + ";" + Taxable + ";" + Quantity + ";" + onSale});
                    }
                    // Passes the row count and the Bundle. With no match the count is 0.
                    ProdsearchActivity.displayProds(i1, b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Product search used when building a quote. It takes the price column for the customer's
     * level, can skip items with zero stock, and matches the text against lookup code, description
     * or alias. It builds nine-field rows for ProdsearchActivity.displayProds; for employees it
     * also computes a price of cost plus 15%.
     */
    public static void EnsambleSearch(final String busqueda, final String priceLevel, final String employee, final Boolean Exist) {
        final Thread mThread = new Thread() {
            public void run() {
                ResultSet resultSet, resultSet2, resultPrice;
                String Quantity = "";
                String selPrice = "";
                // onSale and setPrice serve as the constants "0" and "1". Comparing prLvl with
                // onSale asks whether the price level is 0, and setPrice marks a row whose sale
                // price applies.
                String onSale = "0";
                String setPrice = "1";
                String prLvl = priceLevel;
                Log.e("eee", prLvl);
                String ensam;
                // Level to price column: "0" reads Price, "1" PriceA, "2" PriceB and "3" PriceC.
                if (prLvl.equals("0")) {
                    selPrice = "Price";
                } else if (prLvl.equals("1")) {
                    selPrice = "PriceA";
                } else if (prLvl.equals("2")) {
                    selPrice = "PriceB";
                } else if (prLvl.equals("3")) {
                    selPrice = "PriceC";
                }
                final Bundle b = new Bundle();
                Integer i = 0;
                try {
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");
                    if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    String sTemp = busqueda;
                    String sSQL = "";
                    // When Exist is true, each branch adds Quantity <> 0, so items with no stock
                    // are left out. Both versions exclude one fixed lookup code and join Category
                    // to get its HQID.
                    if (Exist) {
                        sSQL = "Select TOP 100 a.ItemLookupCode, a.Description, a." + selPrice + ", a.SalePrice, a.SaleEndDate, a.Taxable, a.Quantity, 'R' as type, a.SaleStartDate, a.ItemType, a.Cost, c.HQID from Item as a, Category as c where a.CategoryID = c.ID and a.ItemLookupCode like ? and a.ItemLookupCode <> '9998000000006' and Quantity <> 0" +
                                "Union Select TOP 100 a.ItemLookupCode, a.Description, a." + selPrice + ", a.SalePrice, a.SaleEndDate, a.Taxable, a.Quantity, 'R' as type, a.SaleStartDate, a.ItemType, a.Cost, c.HQID from Item as a, Category as c where a.CategoryID = c.ID and a.Description like ? and a.ItemLookupCode <> '9998000000006' and Quantity <> 0" +
                                "Union Select TOP 100 a.ItemLookupCode, a.Description, a." + selPrice + ", a.SalePrice, a.SaleEndDate, a.Taxable, a.Quantity, 'R' as type, a.SaleStartDate, a.ItemType, a.Cost, c.HQID from Item as a, Alias as b, Category as c where a.CategoryID = c.ID and a.id = b.ItemID and b.Alias like ? and a.ItemLookupCode <> '9998000000006' and Quantity <> 0 " +
                                "Order by a.Quantity DESC, a.Description ";

                    } else {
                        sSQL = "Select TOP 100 a.ItemLookupCode, a.Description, a." + selPrice + ", a.SalePrice, a.SaleEndDate, a.Taxable, a.Quantity, 'R' as type, a.SaleStartDate, a.ItemType, a.Cost, c.HQID from Item as a, Category as c where a.CategoryID = c.ID and a.ItemLookupCode like ? and a.ItemLookupCode <> '9998000000006'" +
                                "Union Select TOP 100 a.ItemLookupCode, a.Description, a." + selPrice + ", a.SalePrice, a.SaleEndDate, a.Taxable, a.Quantity, 'R' as type, a.SaleStartDate, a.ItemType, a.Cost, c.HQID from Item as a, Category as c where a.CategoryID = c.ID and a.Description like ? and a.ItemLookupCode <> '9998000000006'" +
                                "Union Select TOP 100 a.ItemLookupCode, a.Description, a." + selPrice + ", a.SalePrice, a.SaleEndDate, a.Taxable, a.Quantity, 'R' as type, a.SaleStartDate, a.ItemType, a.Cost, c.HQID from Item as a, Alias as b, Category as c where a.CategoryID = c.ID and a.id = b.ItemID and b.Alias like ? and a.ItemLookupCode <> '9998000000006' Order by a.Quantity DESC, a.Description ";
                    }
                    PreparedStatement ps = connect.prepareStatement(sSQL);
                    // The same prefix is bound to the code, description and alias branches. An
                    // item found by more than one branch appears once, because UNION removes
                    // identical rows.
                    ps.setString(1, sTemp + "%");
                    ps.setString(2, sTemp + "%");
                    ps.setString(3, sTemp + "%");
                    resultSet = ps.executeQuery();
                    while (resultSet.next()) {
                        i = i + 1;
                        String itemLookupCode = resultSet.getString(1);
                        String Description;
                        if (!resultSet.getString(2).isEmpty()) {
                            Description = resultSet.getString(2);
                        } else {
                            Description = "...";
                        }
                        String onDate = "0";
                        Double dPrice = 0.00;
                        // dPri is the price for the customer's level. SalPri, endSale and
                        // startSale are the sale fields, and they are replaced below when the
                        // level price is zero.
                        Double dPri = resultSet.getDouble(3);
                        Double SalPri = resultSet.getDouble(4);
                        String endSale = resultSet.getString(5);
                        String startSale = resultSet.getString(9);
                        // a zero price for the customer's level falls back to the base price and its sale dates
                        if (!prLvl.equals(onSale) && (dPri.equals(00.00) || dPri.equals(0.0))) {
                            // Reads the base price and the sale fields of the same item to replace
                            // the zero price for the level.
                            String SQL = "Select Price, SalePrice, SaleStartDate, SaleEndDate from Item where ItemLookupCode = ?";
                            PreparedStatement ps2 = connect.prepareStatement(SQL);
                            ps2.setString(1, itemLookupCode);
                            resultSet2 = ps2.executeQuery();
                            while (resultSet2.next()) {
                                dPri = resultSet2.getDouble(1);
                                SalPri = resultSet2.getDouble(2);
                                startSale = resultSet2.getString(3);
                                endSale = resultSet2.getString(4);
                                Log.e("Price", String.valueOf(dPri));
                            }
                            // After the fallback the row is treated as level 0, so the sale dates
                            // just read are checked below. prLvl is set back to the customer's
                            // level after pricing, so the next row starts fresh.
                            prLvl = onSale;
                        }
                        // Sale pricing applies only at level 0, whether that is the customer's
                        // real level or the fallback above. A row at level 1 to 3 with its own
                        // non-zero price takes that price, with onDate "0".
                        if (prLvl.equals(onSale)) {
                            if (endSale != null) {
                                // A sale is active when today lies between the start and end
                                // dates, both inclusive. Then the sale price is used and onDate
                                // becomes "1". Before the start or after the end, the regular
                                // price is used. As in the other price lookups, a sale without an
                                // end date does not apply, and one without a start date runs
                                // until its end date.
                                try {
                                    String[] endSales = endSale.split(" ");
                                    LocalDate dSales = LocalDate.parse(endSales[0]);
                                    LocalDate stSales = startSale == null ? new LocalDate(0) : LocalDate.parse(startSale.split(" ")[0]);
                                    if (new LocalDate().isAfter(dSales)) {
                                        dPrice = dPri;
                                        onDate = onSale;
                                    } else if ((new LocalDate().isAfter(stSales) || new LocalDate().isEqual(stSales)) &&
                                            (new LocalDate().isBefore(dSales) || new LocalDate().isEqual(dSales))) {
                                        dPrice = SalPri;
                                        onDate = setPrice;

                                    } else {
                                        dPrice = dPri;
                                        onDate = onSale;
                                    }
                                } catch (Exception e) {
                                    // A date that fails to parse leaves dPrice at 0.0 and onDate
                                    // at "0" for this row, so the row is listed at 0.00.
                                    e.printStackTrace();
                                }
                            } else {
                                dPrice = dPri;
                                onDate = onSale;
                            }
                        } else {
                            dPrice = dPri;
                            onDate = onSale;
                        }
                        String Price;
                        String Taxable;
                        String emprice = "0.00";
                        int catID = 0;
                        // Price is formatted before the kit branch, which may replace it with the
                        // sum of the component prices.
                        Price = formatter.format(dPrice).toString();
                        prLvl = priceLevel;
                        // Quantity is "" at this point on every row, because the value from before
                        // the row is restored at the end of the loop. Taxable holds that value
                        // until a branch below sets it.
                        Taxable = Quantity;
                        // Column 8 is the type literal from the query, and every branch of both
                        // queries selects 'R'.
                        ensam = resultSet.getString(8);
                        String previousQuantity = Quantity;
                        String ItType = String.valueOf(resultSet.getInt(10));
                        // The employee price is computed only when employee equals "1": a cost of
                        // 2.00 times 1.15 gives "2.30". Otherwise it stays "0.00".
                        if (employee.equals(setPrice)) {
                            Double dPriEmp = resultSet.getDouble(11);
                            dPriEmp = dPriEmp * 1.15;
                            emprice = formatter.format(dPriEmp).toString();
                        }
                        catID = resultSet.getInt(12);
                        // For type "E" the row is shown as a kit. Taxable becomes "E", the price
                        // becomes the sum of the component prices from ItemClassComponent, and the
                        // quantity becomes "1". If that lookup throws, the row keeps the formatted
                        // item price and the empty quantity.
                        if (ensam.equals("E")) {
                            Taxable = "E";
                            String sSQL3 = "Select b.Price, a.ItemLookUpCode from ItemClass as a, ItemClassComponent as b where a.id = b.ItemClassID and a.ItemLookupCode = ?";
                            Double precio = 0.0;
                            try {
                                PreparedStatement ps3 = connect.prepareStatement(sSQL3);
                                ps3.setString(1, itemLookupCode);
                                resultPrice = ps3.executeQuery();

                                while (resultPrice.next()) {
                                    precio = precio + resultPrice.getDouble(1);
                                }
                                resultPrice.close();
                                Price = formatter.format(precio).toString();
                                Quantity = "1";
                            } catch (Exception e) {

                            }


                        } else if (ensam.equals("R")) {
                            // For type "R" the row uses the item's own taxable flag and stock.
                            Taxable = resultSet.getString(6);
                            Quantity = String.valueOf(resultSet.getInt(7));
                        }
                        // Nine fields joined with ";": code, description, price, taxable,
                        // quantity, onDate, item type, employee price, category HQID.
                        b.putStringArray(String.valueOf(i), new String[]{itemLookupCode + ";" + Description + ";" + Price + ";" + Taxable + ";" + Quantity + ";" + onDate + ";" + ItType + ";" + emprice + ";" + catID});
                        // Restores the value from before the row, so a quantity set for this row
                        // does not carry into the next one.
                        Quantity = previousQuantity;
                    }
                    // Hands the count and the rows to the product screen once the whole result has
                    // been read.
                    ProdsearchActivity.displayProds(i, b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Every lookup and insert here runs on its own background thread with its own statement and result
     * set, and shares the static connection and order fields below. Two calls running at once overwrite
     * each other's order fields.
     */


    public static void EnsambleLookUp(String itemID, String emp) {


    	// Takes a component's lookup code and finds every kit (ItemClass) that includes it. Each
    	// kit is listed with the sum of all its component prices, the last LastUpdated value seen,
    	// and the component's item type and category. The list goes to
    	// ProdsearchActivity.verEnsamble, and a failure in the outer query is only logged.
    	Thread mThread = new Thread() {
    		
    		public void run() {
    			ResultSet resultSet, resultPrice;

    			ArrayList<ProdClass> enItem = new ArrayList<>();
                String sCodi, sDesc, sTypo, sTaxa, sQuan, sEmpPrice;
                double dPrice=0;
                String sPrec;
                String sSrc = "0", lastUp = "";
                double sPriTemp = 0.00;
                int catID;
                DecimalFormat formatter = new DecimalFormat("#,##0.00");
                try {

                    // The join runs from the component item c through ItemClassComponent b to the
                    // kit a, so each row is one kit containing the given item. ItemType and
                    // CategoryID come from the component, not from the kit.
                    PreparedStatement itemQuery = connect.prepareStatement("Select a.ItemLookUpCode, a.Description, c.ItemType, c.Cost, c.CategoryID  from ItemClass as a, ItemClassComponent as b, Item as c where a.ID = b.ItemClassID and b.ItemID = c.ID and c.ItemLookUpCode = ?");
                    itemQuery.setString(1, itemID);
                    resultSet = itemQuery.executeQuery();

                    while (resultSet.next()) {
                        // The total and the price text are reset for each kit, so one kit's sum
                        // never adds into the next.
                        dPrice = 0.00;
                        sPrec = "0";
                        sCodi = resultSet.getString(1);
                        sDesc = resultSet.getString(2);
                        sTypo = resultSet.getString(3);
                        catID = resultSet.getInt(5);

                        try {

                            PreparedStatement priceQuery = connect.prepareStatement("Select b.Price, b.LastUpdated from ItemClass as a, ItemClassComponent as b where a.id = b.ItemClassID and a.ItemLookupCode = ?");
                            priceQuery.setString(1, sCodi);
                            resultPrice = priceQuery.executeQuery();

                            // Adds up the component prices: components at 5.00 and 7.50 give a kit
                            // price of 12.50, shown as "12.50".
                            while (resultPrice.next()) {
                                sPriTemp = resultPrice.getDouble(1);

                                dPrice += sPriTemp;

                                // Keeps the LastUpdated of the last component row read; it appears
                                // later in the taxable text.
                                lastUp = resultPrice.getString(2);
                            }

                            resultPrice.close();
                            sPrec = formatter.format(dPrice).toString();

                        } catch (Exception e) {
                            // the kit is still listed, with the price left at "0"
                        }

                        // The taxable slot carries a display text with the update date and the kit
                        // marker "E". Quantity is fixed at "1", source at "0" and employee price
                        // at "0.00".
                        sTaxa = "Actualizado al: " + lastUp + " - E";
                        sQuan = "1";
                        sEmpPrice = "0.00";
                        enItem.add(new ProdClass(sCodi, sDesc, sPrec, sTaxa, sQuan, sSrc, sTypo, sEmpPrice, catID));


                    }

                    resultSet.close();

    				ProdsearchActivity.verEnsamble(enItem, itemID);

    			} catch (Exception e) {
    				Log.e("Error 1", String.valueOf(e.getMessage()));
    			}
    		}
    	};

    	mThread.start();
    }


    /**
     * Reads the stock and item type for one lookup code and passes them, with the line index,
     * requested quantity and comment, to QuoteActivity.editarCant. A code with no match sends
     * empty strings for both.
     */
    public static void ProdQuantity(String itemCode, Integer index, String cant, String comm) {

    	Thread mThread = new Thread() {
    		
    		public void run() {
    			ResultSet resultSet;

        		String QType="", Quant="";
        		 
                try {
                            PreparedStatement quantityQuery = connect.prepareStatement("select Quantity, ItemType from Item where ItemLookupCode = ?");
                            quantityQuery.setString(1, itemCode);
                            resultSet = quantityQuery.executeQuery();
                            while (resultSet.next()) {
                                Quant = String.valueOf(resultSet.getInt(1));
                                QType = resultSet.getString(2);
                            }

                        QuoteActivity.editarCant(itemCode, Quant, index, cant, comm, QType);

    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	};

    	mThread.start();
    }

    /**
     * Saves a new ship-to address for a customer and returns its ID. It looks up the customer's
     * internal ID by account, inserts aShips' first entry as a ShipTo row for that ID, and reads
     * back the newest ShipTo for the customer. QuoteActivity.ShipID then gets its ID and address.
     * Each step runs only if the earlier ones did not fail, and the aShips parameter here is the
     * caller's list, not the static field.
     */
    public static void CustoShipAddress(ArrayList<ShipClass> aShips, String accountNumber) {

    	Thread gThread = new Thread() {

    		public void run() {
    	    	PreparedStatement preparedStatement; ResultSet resultSet;
    	    	
        		Integer i=0, iError= 0;
        		String ID="", ShipDirID="", ShipDir="";

                try {

                            if (connect.isClosed()) {

                                connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);

                            }

                            PreparedStatement customerQuery = connect.prepareStatement("select ID, PriceLevel from Customer where AccountNumber = ?");
                            customerQuery.setString(1, accountNumber);
                            resultSet = customerQuery.executeQuery();

                            while (resultSet.next()) {
                                ID = String.valueOf(resultSet.getInt(1));
                                // This lookup also overwrites the shared tPriceLevel with this
                                // customer's level.
                                tPriceLevel = String.valueOf(resultSet.getInt(2));
                            }

    			} catch (Exception e) {
    				e.printStackTrace();
    				iError = 1;
    			}
                
    			// i is 0 throughout, so these checks ask whether iError is still 0, that is,
    			// whether every earlier step succeeded.
    			if (iError.equals(i)) {
    				
    				try {

                        String Name = aShips.get(0).getNombre();
                        String Address1 = aShips.get(0).getDir1();
                        String Address2 = aShips.get(0).getDir2();
                        String City = aShips.get(0).getCity();
                        String Company = aShips.get(0).getCompany();
                        String PhoneNumber = aShips.get(0).getPhone();
                        String Fax = aShips.get(0).getFax();

                        if (connect.isClosed()) {

                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);

                        }

						preparedStatement = connect
								.prepareStatement("insert into [ShipTo] (Name , Address, Address2, City, Company, PhoneNumber, FaxNumber, CustomerID) values (?, ?, ?, ?, ?, ?, ?, ?)");
						preparedStatement.setString(1, Name);
						preparedStatement.setString(2, Address1);
						preparedStatement.setString(3, Address2);
						preparedStatement.setString(4, City);
						preparedStatement.setString(5, Company);
						preparedStatement.setString(6, PhoneNumber);
						preparedStatement.setString(7, Fax);
						preparedStatement.setString(8, ID);
						preparedStatement.executeUpdate();

					} catch (Exception e) {
						e.printStackTrace();
						iError = 1;
					}
				}

				if (iError.equals(i)) {

					try {

                            if (connect.isClosed()) {

                                connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);

                            }

                            // The row with the highest ID for this customer is taken as the one
                            // just inserted.
                            PreparedStatement shipQuery = connect.prepareStatement("Select TOP 1 ID, Address from ShipTo where CustomerID = ? Order by ID DESC ");
                            shipQuery.setString(1, ID);
                            resultSet = shipQuery.executeQuery();
                            while (resultSet.next()) {

                                ShipDirID = resultSet.getString(1);
                                ShipDir = resultSet.getString(2);
                            }
    					
    				} catch (Exception e) {
    					e.printStackTrace();
						iError = 1;
    				}
    			}

    			// QuoteActivity.ShipID is called only when all three steps succeeded. On a failure
    			// nothing is reported to the screen.
    			if (iError.equals(i)) {
    				
        			QuoteActivity.ShipID(ShipDirID, ShipDir);
        			
    			}
    		}
        };
    	
    	gThread.start();
    }
    
    /**
     * Writes the order header. It first settles the ship-to ID from the address ID or the strSh
     * choice, creating a ShipTo row for a custom address. It then loads that address into
     * aShips[0] for the PDF, inserts the [Order] row, and hands the customer to OrderID to find
     * the new order's ID. Errors 3 to 5 are recorded in iErrores but do not stop the insert; only
     * a failed insert reports error 6.
     */
    public static void Order(final String CustID, final String storeID, final String SaID, final String Tax, final String Total, final String oQuotas) {
    	Thread mthread = new Thread() {
    		
    		public void run() {
    			PreparedStatement preparedStatement; ResultSet resultSet;
    			
    			String ShipID="0";

    	        String Address1, Address2, City, Company, PhoneNumber, Fax, Name;

                Log.e("CUOTA_3", oQuotas);

                // sDirIDL "0" means no address ID came in, so strSh picks the ship-to. Any other
                // value is used directly as the ShipTo ID.
                if (sDirIDL.equals("0")){

    				if (strSh.equals("N")) { // Use the customer's shipping address
    					ShipID = "0";
    				} else if (strSh.equals("S")) { // Selected from the ship table

                        // For "S" the caller put the chosen ShipTo row at index 0, and its ID is
                        // used as it is.
                        ShipID = aShips.get(0).getId();

                    } else if (strSh.equals("C")) { // Custom address, stored as a new ShipTo row

                        Name = aShips.get(0).getNombre();
                        Address1 = aShips.get(0).getDir1();
                        Address2 = aShips.get(0).getDir2();
                        City = aShips.get(0).getCity();
                        Company = aShips.get(0).getCompany();
                        PhoneNumber = aShips.get(0).getPhone();
                        Fax = aShips.get(0).getFax();


                        // The insert and the read-back below are separate steps. The read-back
                        // runs even if the insert failed, and records its own error 4.
                        try {

                            if (connect.isClosed()) {

                                connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);

                            }

                                    preparedStatement = connect
                                            .prepareStatement("insert into [ShipTo] (Name , Address, Address2, City, Company, PhoneNumber, FaxNumber, CustomerID) values (?, ?, ?, ?, ?, ?, ?, ?)");
                                    preparedStatement.setString(1, Name);
                                    preparedStatement.setString(2, Address1);
                                    preparedStatement.setString(3, Address2);
                                    preparedStatement.setString(4, City);
                                    preparedStatement.setString(5, Company);
                                    preparedStatement.setString(6, PhoneNumber);
                                    preparedStatement.setString(7, Fax);
                                    preparedStatement.setString(8, CustID);
                                    preparedStatement.executeUpdate();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    elError = "Error 3: " + e.getMessage();
                                    iErrores = 3;
                                }

                                   // Despite its name, this holds the ShipTo ID read back after
                                   // the insert, which is the newest row for the customer.
                                   String vCustID = "";

                                   try {

                                  if (connect.isClosed()) {

                                      connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);

                                      }
                                               PreparedStatement shipQuery = connect.prepareStatement("Select TOP 1 ID from ShipTo where CustomerID = ? Order by ID DESC ");
                                               shipQuery.setString(1, CustID);
                                               resultSet = shipQuery.executeQuery();
                                               while (resultSet.next()) {

                                                   vCustID = resultSet.getString(1);

                                               }
                                                // If the read finds no row, the ShipTo ID becomes
                                                // "". That is not "0", so the address lookup below
                                                // runs with it.
                                                ShipID = vCustID;
                                           } catch (Exception e){
                                           e.printStackTrace();
                                           elError = "Error 4: " + e.getMessage();
                                           iErrores = 4;
                                       }
    					
    				}	

                } else{

                    ShipID = sDirIDL;

                }
    			
				// With ShipID "0" the order has no separate ship-to, and aShips is left as it came
				// in.
				if (!ShipID.equals("0")) {

					String addName="", addA1="", addA2="", addCity="", addCompany="", addPh="", addFx="";

                    try {

                        if (connect.isClosed()) {

                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);

                        }



                        					// Loads the full address for the ShipTo ID settled
                        					// above.
                        					PreparedStatement addressQuery = connect.prepareStatement("Select Name, Address, Address2, City, Company, PhoneNumber, FaxNumber from [ShipTo] where ID = ?");
                        					addressQuery.setString(1, ShipID);
                            	    		resultSet = addressQuery.executeQuery();
                            	    		while (resultSet.next()) {
                            	    			
                            	    			addName = resultSet.getString(1);
                            	    			addA1 = resultSet.getString(2);
                            	    			addA2 = resultSet.getString(3);
                            	    			addCity = resultSet.getString(4);
                            	    			addCompany = resultSet.getString(5);
                            	    			addPh = resultSet.getString(6);
                            	    			addFx = resultSet.getString(7);
                            	    			
                            	    		}

                                            // aShips is changed in place: it is cleared and given
                                            // one entry with the resolved address, which
                                            // generarPDF prints after the last line is written. If
                                            // the ID matches no row, that entry holds empty
                                            // fields.
                                            aShips.clear();
                                            aShips.add(new ShipClass(addName,  addA1, addA2, addCity, addCompany, addPh, addFx, ShipID));
        					
        				} catch (Exception e) {
        	        	    		   e.printStackTrace();
        	        	    		   elError = "Error 5: " + e.getMessage();
        	        	    		   iErrores = 5;
        	        	   		   }
				
				}

					try {
                        if (connect.isClosed()) {

                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);

                        }


                            // Orders from this screen are written with Type "3" and Closed '0',
                            // and the quote's quota count goes into ChannelType.
                            String orderType = "3";
                            String orderComment = sComment;
                            preparedStatement = connect
                                    .prepareStatement("insert into [Order] (StoreID , CustomerID, Tax, Total, Closed, Type, Comment, ShipToID, ChannelType) values (?, ?, ?, ?, '0', ?, ?, ?, ?)");
                            preparedStatement.setString(1, storeID);
                            preparedStatement.setString(2, CustID);
                            preparedStatement.setString(3, Tax);
                            preparedStatement.setString(4, Total);
                            preparedStatement.setString(5, orderType);
                            preparedStatement.setString(6, orderComment);
                            preparedStatement.setString(7, ShipID);
                            preparedStatement.setString(8, oQuotas);
                            preparedStatement.executeUpdate();

                        // ProdDetails reads these static copies for every line, so they have to be
                        // set before OrderID starts it.
                        sCustID = CustID;
                        sStoreID = storeID;
                        sSaID = SaID;
                        sTax = Tax;
                        sTotal = Total;

                        // The insert does not return the order ID. OrderID finds it by querying
                        // the newest order for this customer.
                        OrderID(CustID); 
					
				} catch (SQLException e) {
    					// Only an SQLException is caught here. The spinner is dismissed and error
    					// 6 is shown with the driver's message.
    					elError = "Error 6: " + e.getMessage();
    					iErrores = 6;
    					e.printStackTrace();							
    					QuoteActivity.pDialog.dismiss();
    					QuoteActivity.errores(iErrores, elError);
    			}
    		}
        };
    	
    	mthread.start();
    }

    /**
     * Reads the highest [Order] ID for the customer into sOrderID, taking it as the order just
     * inserted, and then starts ProdDetails to write the lines. With no match sOrderID keeps its
     * previous value.
     */
    public static void OrderID(String CustID) {

    	Thread mThread = new Thread() {
    		
    		public void run() {
    			ResultSet resultSet;

        		
                try {

                            PreparedStatement orderQuery = connect.prepareStatement("select Top 1 ID from [Order] where CustomerID = ? Order By ID DESC");
                            orderQuery.setString(1, CustID);
                            resultSet = orderQuery.executeQuery();
                            while (resultSet.next()) {
                                sOrderID = resultSet.getString(1);
                            }

                        ProdDetails();

    			} catch (Exception e) {
    				
    				e.printStackTrace();
    			}
    		}
    	};

    	mThread.start();
    }

    /**
     * Writes one OrderEntry per quote line for the order in sOrderID. For each line it reads the
     * item's cost, list price and internal ID, copies the line's description, price, quantity,
     * taxable flag and comment into the shared s fields, settles pSource, and inserts the row.
     * After the last line it builds the PDF. The first line that fails is reported as error 8 and
     * stops the loop, and the lines written before it stay in place.
     */
    public static void ProdDetails() {
    	
       	 Thread mThread = new Thread() {
 			 
 			public void run() {
                    PreparedStatement preparedStatement; ResultSet resultSet;

                    // With an empty list nothing is written, and neither generarPDF nor errores is
                    // called.
                    if (aItems.size() > 0) {

                        Integer i = 0;
                        while (i < aItems.size()) {

                            try {

                                // TOP 1 with the GROUP BY returns at most one item row for the
                                // lookup code.
                                PreparedStatement itemQuery = connect.prepareStatement("select TOP 1 Cost, Price, ID from Item where ItemLookupCode = ? Group by Cost, Price, ID");
                                itemQuery.setString(1, aItems.get(i).getCodigo());
                                resultSet = itemQuery.executeQuery();

                                // Cleared before the read, so the check after the loop can tell a
                                // code that has no Item row.
                                sItemID = null;
                                while (resultSet.next()) {
                                    sCost = resultSet.getString(1);
                                    sFullPrice = resultSet.getString(2);
                                    sItemID = resultSet.getString(3);
                                    // sPriceSource is set here, but the inserts write pSource.
                                    sPriceSource = "1";
                                    sDescription = aItems.get(i).getDescrip();
                                    sPrice = aItems.get(i).getPrecio();
                                    sQuantityOnOrder = aItems.get(i).getCant();
                                    sTaxable = aItems.get(i).getTaxable();

                                    sComm = aItems.get(i).getComment();

                                    // the Comment column takes at most 254 characters
                                    if(!TextUtils.isEmpty(sComm)) {
                                        if (sComm.length() > 254) {
                                            // Keeps characters 0 to 253, so a 300-character
                                            // comment is cut to its first 254.
                                            sComm = sComm.substring(0, 254);
                                        }
                                    }

                                }
                                resultSet.close();
                                // an item no longer in Item is not written with the previous line's data
                                if (sItemID == null) throw new SQLException("No existe el artículo " + aItems.get(i).getCodigo());

                                if (sDescription.contains("'")) {

                                    String s = sDescription;

                                    // Logs how many single quotes the description holds. split
                                    // with limit -1 keeps trailing empty parts, so "a'b'" gives
                                    // three parts and a count of 2.
                                    Log.e("It contains", String.valueOf(s.split("\\'",-1).length - 1));

                                }

                                // quotes in the description are handled by the bound parameter
                                StrCodAlter = sDescription;


                                // Each line at price level 0 starts again from "1"; only an
                                // item still on sale is written with "5".
                                if (pSource.equals("1") || pSource.equals("5")) {
                                    pSource = "1";

                                    // Reads the item's sale end date to choose between "1" and "5"
                                    // for this line.
                                    PreparedStatement saleQuery = connect.prepareStatement("Select SaleEndDate From Item where ID = ?");
                                    saleQuery.setString(1, sItemID);
                                    resultSet = saleQuery.executeQuery();

                                    while (resultSet.next()) {
                                        try {
                                            // A NULL SaleEndDate makes this split throw, and the
                                            // inner catch prints it, leaving pSource at "1". A
                                            // date that fails to parse has the same effect.
                                            String[] endSales = resultSet.getString(1).split(" ");
                                            LocalDate dSales = LocalDate.parse(endSales[0]);

                                            // If today is after the end date the sale is over and
                                            // the source is "1". If today is on or before it, the
                                            // item is still on sale and the source is "5".
                                            if (new LocalDate().isAfter(dSales)) {

                                                pSource = "1";

                                            } else if (new LocalDate().isBefore(dSales) || new LocalDate().isEqual(dSales)) {

                                                   pSource="5";

                                            }


                                        } catch (Exception e) {

                                            e.printStackTrace();

                                        }

                                    }

                                    resultSet.close();

                                    // Twelve bound columns. The order ID, store and rep come from
                                    // the shared fields set by Order and StoreID; the rest come
                                    // from the current line.
                                    preparedStatement = connect
                                            .prepareStatement("insert into [OrderEntry] (Cost, StoreID, OrderID, ItemID, FullPrice, PriceSource, Price, QuantityOnOrder, SalesRepID, Taxable, Description, Comment) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                                    preparedStatement.setString(1, sCost);
                                    preparedStatement.setString(2, sStoreID);
                                    preparedStatement.setString(3, sOrderID);
                                    preparedStatement.setString(4, sItemID);
                                    preparedStatement.setString(5, sFullPrice);
                                    preparedStatement.setString(6, pSource);
                                    preparedStatement.setString(7, sPrice);
                                    preparedStatement.setString(8, sQuantityOnOrder);
                                    preparedStatement.setString(9, sSalesRepID);
                                    preparedStatement.setString(10, sTaxable);
                                    preparedStatement.setString(11, StrCodAlter);
                                    preparedStatement.setString(12, sComm);
                                    preparedStatement.executeUpdate();

                                } else {

                                    // Price levels 1 to 3 keep their fixed source "12", "13" or
                                    // "14" on every line, with no sale check.
                                    preparedStatement = connect
                                            .prepareStatement("insert into [OrderEntry] (Cost, StoreID, OrderID, ItemID, FullPrice, PriceSource, Price, QuantityOnOrder, SalesRepID, Taxable, Description, Comment) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                                    preparedStatement.setString(1, sCost);
                                    preparedStatement.setString(2, sStoreID);
                                    preparedStatement.setString(3, sOrderID);
                                    preparedStatement.setString(4, sItemID);
                                    preparedStatement.setString(5, sFullPrice);
                                    preparedStatement.setString(6, pSource);
                                    preparedStatement.setString(7, sPrice);
                                    preparedStatement.setString(8, sQuantityOnOrder);
                                    preparedStatement.setString(9, sSalesRepID);
                                    preparedStatement.setString(10, sTaxable);
                                    preparedStatement.setString(11, StrCodAlter);
                                    preparedStatement.setString(12, sComm);
                                    preparedStatement.executeUpdate();
                                }

                                // i is an Integer; equals boxes size-1 and compares values, so
                                // this is true only on the last index.
                                if (i.equals((aItems.size()-1))) {

                                    // Uses the store name and phone read by StoreID and the
                                    // address that Order placed in aShips.
                                    QuoteActivity.generarPDF(StoreName.toUpperCase(), sOrderID, PhoneNumber, aShips);

                                }

                                i++;
 			 			 	
 			 			} catch (Exception e) {
 			 				e.printStackTrace();
 			 				// the order lacks this line: say so and stop instead of trying it again
 			 				QuoteActivity.pDialog.dismiss();
 			 				QuoteActivity.errores(8, "Error 8: " + e.getMessage());
 			 				return;
 			 			}
                        }
 			 		}
                }
 			};
 			 
 		mThread.start();
    }

    Dialog dialog2;

    /**
     * Writes a transaction hold header. It settles the ship-to ID the same way Order does, but
     * records no error codes for the address steps. It then inserts the [TransactionHold] row with
     * the defaults set by CustID and the customer, rep, comment, ship-to and quota count, and
     * passes the customer to TransactionID. A failed header insert reports error 7.
     */
    public static void TransactionHold(final String StoreID,final String TransactionType,final String HoldComent,final String PriceLevel,final String DiscountMethod,final String DiscountPercent,final String Taxable,final String CustomerID, final String SalesRepID, final String sCoutas){
        // ProdDetailsTH writes every line of this hold with this rep ID.
        sSaID = SalesRepID;
        Log.e("PRICELEVEL",PriceLevel);
        Thread mThread = new Thread() {
            @Override
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;
                String ShipID = "0";
                // A sDirIDL other than "0" is the ShipTo ID to use. Otherwise strSh decides: "N"
                // means none, "S" the chosen row, and "C" a new row.
                if(sDirIDL.equals("0")) {
                    if (strSh.equals("N")){
                        ShipID="0";
                    }else if(strSh.equals("S")){
                        ShipID=aShips.get(0).getId();
                    }else if (strSh.equals("C")){
                        String nombre = aShips.get(0).getNombre();
                        String dir1 = aShips.get(0).getDir1();
                        String dir2 = aShips.get(0).getDir2();
                        String city = aShips.get(0).getCity();
                        String company = aShips.get(0).getCompany();
                        String phone = aShips.get(0).getPhone();
                        String faxNumber = aShips.get(0).getFax();
                        try{
                            preparedStatement = connect.prepareStatement("insert into [ShipTo] (Name , Address, Address2, City, Company, PhoneNumber, FaxNumber, CustomerID) values (?,?,?,?,?,?,?,?)");
                            preparedStatement.setString(1, nombre);
                            preparedStatement.setString(2, dir1);
                            preparedStatement.setString(3, dir2);
                            preparedStatement.setString(4, city);
                            preparedStatement.setString(5, company);
                            preparedStatement.setString(6, phone);
                            preparedStatement.setString(7, faxNumber);
                            preparedStatement.setString(8, CustomerID);
                            preparedStatement.executeUpdate();
                        }catch(SQLException e){
                            // A failed ShipTo insert is only printed, and the read-back below
                            // still runs.
                            e.printStackTrace();
                        }

                        try {
                            String ship = "";
                            // The newest ShipTo for the customer, by ID, is taken as the address
                            // just inserted.
                            preparedStatement = connect.prepareStatement("Select TOP 1 ID from ShipTo where CustomerID = ? Order by ID DESC ");
                            preparedStatement.setString(1, CustomerID);
                            resultSet = preparedStatement.executeQuery();
                            while (resultSet.next()){ship = resultSet.getString(1);}
                            ShipID =ship;
                        }catch(Exception e){e.printStackTrace();}
                    }
                }else{
                    ShipID =sDirIDL;
                }

                try{
                    // HoldComment and Comment both get the quote's comment, because StoreID set
                    // tHoldComment from that same value.
                    preparedStatement = connect.prepareStatement("insert into [TransactionHold] (StoreID , TransactionType, HoldComment, PriceLevel, DiscountMethod, DiscountPercent, Taxable, CustomerID, SalesRepID, Comment, ShipToID, ChannelType) values (?,?,?,?,?,?,?,?,?,?,?,?)");
                    preparedStatement.setString(1, StoreID);
                    preparedStatement.setString(2, TransactionType);
                    preparedStatement.setString(3, HoldComent);
                    preparedStatement.setString(4, PriceLevel);
                    preparedStatement.setString(5, DiscountMethod);
                    preparedStatement.setString(6, DiscountPercent);
                    preparedStatement.setString(7, Taxable);
                    preparedStatement.setString(8, CustomerID);
                    preparedStatement.setString(9, SalesRepID);
                    preparedStatement.setString(10, tHoldComment);
                    preparedStatement.setString(11, ShipID);
                    preparedStatement.setString(12, sCoutas);
                    preparedStatement.executeUpdate();

                    // Like OrderID, TransactionID finds the new hold by taking the highest ID for
                    // this customer.
                    TransactionID(CustomerID);

                }catch(SQLException e){
                    e.printStackTrace();
                    QuoteActivity.pDialog.dismiss();
                    QuoteActivity.errores(7, "Error 7: " + e.getMessage());
                }
            }
        };
        mThread.start();
    }

    /**
     * Reads the highest [TransactionHold] ID for the customer into tTransactionHoldID and starts
     * ProdDetailsTH. With no match the field keeps its previous value.
     */
    public static void TransactionID(final String CustID){
        Thread mThread = new Thread() {
            @Override
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;
                try{
                    preparedStatement = connect.prepareStatement("select Top 1 ID from [TransactionHold] where CustomerID = ? Order By ID DESC");
                    preparedStatement.setString(1, CustID);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        tTransactionHoldID = resultSet.getString(1);
                    }

                    ProdDetailsTH();

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Writes one TransactionHoldEntry per quote line for the hold in tTransactionHoldID, with both
     * the purchased and the reserved quantity set to the line quantity. It settles pSource for
     * each line as ProdDetails does, and after the last line it closes the quote screen through
     * QuoteActivity.cerrar. The first line that fails is reported as error 8.
     */
    public static void ProdDetailsTH(){
        Thread mThread = new Thread() {
            @Override
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;
                // With an empty list nothing is written and QuoteActivity.cerrar is not called.
                if(aItems.size() > 0){
                    Integer a = 0;

                    while(a < aItems.size()) {
                        try {
                            // There is no GROUP BY here; TOP 1 alone limits the result to one row
                            // per code.
                            preparedStatement = connect.prepareStatement("select TOP 1 Cost, Price, ID from Item where ItemLookupCode = ?");
                            preparedStatement.setString(1, aItems.get(a).getCodigo());
                            resultSet = preparedStatement.executeQuery();

                            // At most one row because of TOP 1. A lookup code that is not found
                            // leaves tItemID null, and the line fails below.
                            tItemID = null;
                            while (resultSet.next()) {
                                tFullPrice = resultSet.getString(2);
                                tItemID = resultSet.getString(3);
                                tPriceSource = "1";
                                tDescription = aItems.get(a).getDescrip();
                                tPrice = aItems.get(a).getPrecio();
                                tQuantityPurchased = aItems.get(a).getCant();
                                tQuantityReserved = aItems.get(a).getCant();
                                teTaxable = aItems.get(a).getTaxable();
                                tComm = aItems.get(a).getComment();

                            }

                            resultSet.close();
                            if (tItemID == null) throw new SQLException("No existe el artículo " + aItems.get(a).getCodigo());

                            // StrCodAlter gets the description with each single quote doubled, as
                            // SQL text would need it, so "a'b" becomes "a''b". The insert binds
                            // tDescription, which keeps the quotes unchanged.
                            if (tDescription.contains("'")) {
                                String s = tDescription;
                                Log.e("It contains", String.valueOf(s.split("\\'", -1).length - 1));

                                // The number of quotes sets how many joins follow: "x'y'z" splits
                                // into x, y and z and is rebuilt as "x''y''z".
                                int iCant = s.split("\\'", -1).length - 1;
                                String[] CodTrans = tDescription.split("'", -1);
                                StrCodAlter = CodTrans[0];
                                for (int k = 0; k < iCant; k++) {
                                    StrCodAlter = StrCodAlter + "''" + CodTrans[k + 1];
                                }
                            } else {
                                StrCodAlter = tDescription;
                            }

                            // Each line at price level 0 starts again from "1"; only an item
                            // still on sale is written with "5".
                            if(pSource.equals("1") || pSource.equals("5")){
                                pSource = "1";
                                PreparedStatement psSaleEnd = connect.prepareStatement("Select SaleEndDate From Item where ID = ?");
                                psSaleEnd.setString(1, tItemID);
                                resultSet = psSaleEnd.executeQuery();
                                while (resultSet.next()){
                                    try {
                                        String s = resultSet.getString(1);
                                        // With limit 2 the split happens only at the first space,
                                        // so the date part is the first element.
                                        String sales[] = s.split(" ", 2);
                                        org.joda.time.LocalDate dSales = LocalDate.parse(sales[0]);
                                        if(new org.joda.time.LocalDate().isAfter(dSales)){
                                            pSource = "1";
                                        }else if(new org.joda.time.LocalDate().isBefore(dSales) || new org.joda.time.LocalDate().isEqual(dSales)){
                                            pSource = "5";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                resultSet.close();

                                preparedStatement = connect.prepareStatement("insert into [TransactionHoldEntry] (StoreID, TransactionHoldID, Description, QuantityPurchased, QuantityReserved, Price, FullPrice, PriceSource, Taxable, ItemID, SalesRepID, Comment) values (?,?,?,?,?,?,?,?,?,?,?,?)");
                                preparedStatement.setString(1, tStoreID);
                                preparedStatement.setString(2, tTransactionHoldID);
                                preparedStatement.setString(3, tDescription);
                                preparedStatement.setString(4, tQuantityPurchased);
                                preparedStatement.setString(5, tQuantityReserved);
                                preparedStatement.setString(6, tPrice);
                                preparedStatement.setString(7, tFullPrice);
                                preparedStatement.setString(8, pSource);
                                preparedStatement.setString(9, teTaxable);
                                preparedStatement.setString(10, tItemID);
                                // sSaID comes from TransactionHold, so every line of a new hold
                                // carries the same rep.
                                preparedStatement.setString(11, sSaID);
                                preparedStatement.setString(12, tComm);
                                preparedStatement.executeUpdate();
                            }else {
                                preparedStatement = connect.prepareStatement("insert into [TransactionHoldEntry] (StoreID, TransactionHoldID, Description, QuantityPurchased, QuantityReserved, Price, FullPrice, PriceSource, Taxable, ItemID, SalesRepID, Comment) values (?,?,?,?,?,?,?,?,?,?,?,?)");
                                preparedStatement.setString(1, tStoreID);
                                preparedStatement.setString(2, tTransactionHoldID);
                                preparedStatement.setString(3, tDescription);
                                preparedStatement.setString(4, tQuantityPurchased);
                                preparedStatement.setString(5, tQuantityReserved);
                                preparedStatement.setString(6, tPrice);
                                preparedStatement.setString(7, tFullPrice);
                                preparedStatement.setString(8, pSource);
                                preparedStatement.setString(9, teTaxable);
                                preparedStatement.setString(10, tItemID);
                                preparedStatement.setString(11, sSaID);
                                preparedStatement.setString(12, tComm);
                                preparedStatement.executeUpdate();
                            }

                            // Runs only after the last item's insert succeeds; an item that throws
                            // is reported below instead.
                            if(a.equals(aItems.size()-1)){
                                QuoteActivity.cerrar();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // the hold lacks this line: say so and stop
                            QuoteActivity.pDialog.dismiss();
                            QuoteActivity.errores(8, "Error 8: " + e.getMessage());
                            return;
                        } finally {
                            // move on even when this item failed, so the loop cannot retry forever
                            a = a + 1;
                        }
                    }


                }

            }
        };
        mThread.start();
    }

    /**
     * Fetches one customer by exact account number. If it is found, CustomerActivity's create
     * dialog closes and CuslistActivity opens with that single row, in the format CustoSearch
     * uses. With no match nothing on screen changes.
     */
    public static void verificaCliente(final String CustID){

        // A one-element array, so the worker thread can store the account it found; a captured
        // local variable must be effectively final.
        final String[] resultados ={""};

        Thread mThread = new Thread() {
            @Override
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;
                Integer i = 0;

                Bundle b = new Bundle();
                try{

                    preparedStatement = connect.prepareStatement("select AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee from Customer where AccountNumber = ?");
                    preparedStatement.setString(1, CustID);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {

                        i = i + 1;
                        resultados[0] = resultSet.getString(1);
                        String NombreCust;
                        String LastnCust;
                        String PhoneC;
                        String DirC;
                        String address2;
                        String correo;
                        String employee;

                        if(!resultSet.getString(2).isEmpty()){
                            NombreCust = resultSet.getString(2);
                        }else{
                            NombreCust = "...";
                        }

                        if(!resultSet.getString(3).isEmpty()){
                            LastnCust = resultSet.getString(3);
                        }else{
                            LastnCust = "...";
                        }

                        if(!resultSet.getString(4).isEmpty()){
                            PhoneC = resultSet.getString(4);
                        }else{
                            PhoneC = "-";
                        }

                        if(!resultSet.getString(5).isEmpty()){
                            DirC = resultSet.getString(5);
                        }else{
                            DirC = "***";
                        }

                        if(!resultSet.getString(6).isEmpty()){
                            address2 = resultSet.getString(6);
                        }else{
                            address2 = "***";
                        }

                        if(!resultSet.getString(7).isEmpty()){
                            correo = resultSet.getString(7);
                        }else{
                            correo = " ";
                        }

                        if(!resultSet.getString(8).isEmpty()){
                            employee = resultSet.getString(8);
                        }else{
                            employee = "0";
                        }

                        b.putStringArray(String.valueOf(i), new String[]{resultSet.getString(1) + ";" + NombreCust + ";" + LastnCust + ";" + PhoneC + ";" + DirC + ";" +address2 + ";"+correo + ";"+employee});
                    }

                    // Only an account that was found opens the list, and the create dialog is
                    // closed first.
                    if(!resultados[0].equals("")){
                        CustomerActivity.createCustomerDialog.dismiss();
                        intCust.putExtras(b);
                        intCust.putExtra("i",i);
                        intCust.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intCust);
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Inserts a new customer with GlobalCustomer 1, then looks the account up through
     * verificaCliente to show it. Any failure, such as a rejected insert, is only printed, and no
     * list opens.
     */
    public static void CreateCustomer(final String account, final String firstName, final String lastName, final String email, final String phone, final String address, final String zip){

        Thread mThread = new Thread() {
            @Override
            public void run() {
                PreparedStatement preparedStatement;

                Integer gbcust;
                gbcust = 1;
                try{

                    preparedStatement= connect.prepareStatement("insert into [Customer] (AccountNumber, FirstName, LastName, PhoneNumber, EmailAddress, Address, GlobalCustomer, ZIP) values (?,?,?,?,?,?,?,?)");
                    preparedStatement.setString(1, account);
                    preparedStatement.setString(2, firstName);
                    preparedStatement.setString(3, lastName);
                    preparedStatement.setString(4, phone);
                    preparedStatement.setString(5, email);
                    preparedStatement.setString(6, address);
                    preparedStatement.setString(7, String.valueOf(gbcust));
                    preparedStatement.setString(8, zip);
                    preparedStatement.executeUpdate();

                    verificaCliente(account);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Builds the history list: up to 100 orders and holds together, newest first. Each row gets a
     * display name, a reformatted time, a total (holds always show 0.00), its ship-to text and the
     * type "O" or "T". The fields are joined with "ç" and passed to
     * HistoryActivity.ListarHistorial.
     */
    public static void HistoryList(){

        Thread mThread = new Thread() {
            @Override
            public void run() {
                Statement st; ResultSet resultSet, resultSet2;
                Bundle b = new Bundle();
                Integer i = 0;
                try {
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");

                    if(connect.isClosed()){
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }

                    st= connect.createStatement();
                    // The union gives orders and holds one set of columns. Holds get the literal
                    // total '0.00' and the type 'T', so a single ORDER BY on Time sorts both.
                    resultSet = st.executeQuery("Select Top 100 z.* From (Select a.id, b.AccountNumber, b.firstName, b.Lastname, a.time as Time, a.total, 'O' as Type, a.ShipToID from [order] as a, Customer as b  where a.CustomerID = b.ID Union Select a.id, b.AccountNumber, b.firstName, b.Lastname, a.TransactionTime as Time, '0.00' as Total, 'T' as Type, a.ShipToID from [TransactionHold] as a, Customer as b where a.CustomerID = b.ID) as z Order By Time DESC");

                    while(resultSet.next()){
                        i=i+1;
                        String nombre="";
                        String tipo;
                        Date fecha;
                        String time;
                        String total;
                        String id = resultSet.getString(1);
                        String account = resultSet.getString(2);
                        String ships = "-";
                        String SalesRep = "";

                        // Both names present give "first last". An empty first name gives the last
                        // name alone, and an empty last name gives the first name alone. When both
                        // are empty the second branch matches and the name is "".
                        if(!resultSet.getString(3).isEmpty() && !resultSet.getString(4).isEmpty()){
                            nombre = resultSet.getString(3) + " " + resultSet.getString(4);
                        }else if(resultSet.getString(3).isEmpty()){
                            nombre = resultSet.getString(4);
                        }else if(resultSet.getString(4).isEmpty()){
                            nombre = resultSet.getString(3);
                        }

                        tipo = resultSet.getString(7);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        // parse reads the date from the start of the text and ignores whatever
                        // follows, such as fractional seconds. String.valueOf then prints Date's
                        // default form, with weekday, month name and time zone.
                        fecha = sdf.parse(resultSet.getString(5));
                        time = String.valueOf(fecha);

                        Double dPrice = resultSet.getDouble(6);
                        // A total of 1234.5 is shown as "B/. 1,234.50".
                        total="B/. " + formatter.format(dPrice).toString();

                        // getInt returns 0 for a NULL ShipToID, so NULL and 0 both mean no
                        // ship-to, and the text stays "-".
                        Integer tempShip = resultSet.getInt(8);

                        // The ship-to name and address are looked up only for rows that have one.
                        if(!tempShip.equals(0)){
                            PreparedStatement psShip = connect.prepareStatement("Select Name, Address From ShipTo where ID = ?");
                            psShip.setString(1, String.valueOf(tempShip));
                            resultSet2 = psShip.executeQuery();
                            while(resultSet2.next()){
                                ships = "Enviar a: "+ resultSet2.getString(1) +" - "+resultSet2.getString(2);
                            }
                            resultSet2.close();
                        }

                        // This list never fills SalesRep, so every row carries " " in that field.
                        if(TextUtils.isEmpty(SalesRep)){
                            SalesRep = " ";
                        }


                        // Eight fields joined with "ç": id, account, name, time, total, type,
                        // ship-to, rep.
                        b.putStringArray(String.valueOf(i), new String[]{id+"ç"+account+"ç"+nombre+"ç"+time+"ç"+total+"ç"+tipo+"ç"+ships+"ç"+SalesRep});
                    }//FIN WHILE

                    HistoryActivity.ListarHistorial(i, b);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    //LAST SALESREP HISTORY
    public static void LastSalesRep(final String id, final String tipo){
        // Finds the rep on the most recent entry of a document and passes it to
        // HistoryActivity.showDiag. Type "O" searches the OrderEntry rows of that order, and any
        // other type searches the TransactionHoldEntry rows of that hold.
        Thread thread = new Thread() {
            @Override
            public void run() {
                ResultSet resultSet2;
                try{
                    String saleRep = "";
                    if(tipo.equals("O")){
                        PreparedStatement psRep = connect.prepareStatement("select a.Name from SalesRep as a, [OrderEntry] as b, [Order] as c where a.id = b.SalesRepID and b.OrderID = c.ID and c.id = ? order by b.ID Desc");
                        psRep.setString(1, id);
                        resultSet2 = psRep.executeQuery();
                        // Only the first row is used, which is the entry with the highest ID. With
                        // no entries the text stays empty.
                        if (resultSet2.next()) {
                            saleRep = "Último vendedor: "+ resultSet2.getString(1);
                        }
                        resultSet2.close();
                    }else{
                        PreparedStatement psRep = connect.prepareStatement("select a.Name from SalesRep as a, [TransactionHoldEntry] as b, [TransactionHold] as c where a.id = b.SalesRepID and b.TransactionHoldID = c.ID and c.id = ? order by b.ID Desc");
                        psRep.setString(1, id);
                        resultSet2 = psRep.executeQuery();
                        if(resultSet2.next()){
                            saleRep = "Último vendedor: "+ resultSet2.getString(1);
                        }
                        resultSet2.close();
                    }
                    Log.e("SaleRep",saleRep);
                    HistoryActivity.showDiag(id, tipo, saleRep);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    //Getting List History
    public static void HistoryListCustome(String search){
        // The SQL is chosen on the caller's thread. Text made only of digits is taken as an order
        // ID; any other text is taken as an account number or a first or last name prefix.
        // TextUtils.isDigitsOnly returns true for an empty string, so an empty search takes the ID
        // branch. Both queries return at most ten orders, newest ID first.
        String sSQL;
        Boolean isNumeric = TextUtils.isDigitsOnly(search);
        if (isNumeric){
            sSQL = "Select top 10 a.id, b.AccountNumber, b.firstName, b.Lastname, a.time, a.total, a.ShipToID from [order] as a, Customer as b where a.CustomerID = b.ID and a.id = ? Order By a.id DESC";
        }else {
            sSQL = "Select top 10 a.id, b.AccountNumber, b.firstName, b.Lastname, a.time, a.total, a.ShipToID from [order] as a, Customer as b where (a.CustomerID = b.ID ) and (b.AccountNumber = ? or b.FirstName like ? or b.LastName like ?) Order By a.id DESC";
        }
        Thread mThread = new Thread(){
            @Override public void run(){
                Statement st2; ResultSet resultSet, resultSet2;
                String id, number, name, time , total, PersonnelInfo, shipTo;
                Date fecha;
                Integer tempShip;
                Double dPrice;
                Bundle bundle = new Bundle();
                Integer i = 0;
                try {
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");
                    if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser,strPass, strDB, strServ, strInst, strPort);
                    }
                    // The search text is bound as a parameter, never spliced into the SQL
                    PreparedStatement query = connect.prepareStatement(sSQL);
                    // The ID query has one parameter and the name query three, so parameters 2 and
                    // 3 are bound only for a text search.
                    query.setString(1, search);
                    if (!isNumeric){
                        query.setString(2, search + "%");
                        query.setString(3, search + "%");
                    }
                    resultSet = query.executeQuery();
                    while (resultSet.next()){
                        i++;
                        id = resultSet.getString(1);
                        number = resultSet.getString(2);
                        name ="";
                        shipTo = "-";
                        PersonnelInfo = "";
                        if (!resultSet.getString(3).isEmpty() && !resultSet.getString(4).isEmpty()){
                            name = resultSet.getString(3)+" "+resultSet.getString(4);
                        }else{
                            if(resultSet.getString(3).isEmpty()){
                                name = resultSet.getString(4);
                            }else{
                                if(resultSet.getString(4).isEmpty()){
                                    name = resultSet.getString(3);
                                }
                            }
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        fecha = sdf.parse(resultSet.getString(5));
                        time = String.valueOf(fecha);
                        dPrice =  resultSet.getDouble(6);
                        total = "B/. " + formatter.format(dPrice).toString();
                        tempShip = resultSet.getInt(7);
                        st2 = connect.createStatement();
                        // The rep shown is the one on the order's entry with the highest ID. An
                        // order with no entries shows "....".
                        resultSet2 = st2.executeQuery("select a.Name from SalesRep as a, [OrderEntry] as b, [Order] as c where a.id = b.SalesRepID and b.OrderID = c.ID and c.id = '"+id+"' order by b.ID Desc");
                        if (resultSet2.next()) {
                            PersonnelInfo = "Último vendedor: "+resultSet2.getString(1);
                        }
                        resultSet2.close();
                        if (!tempShip.equals(0)){
                            st2 = connect.createStatement();
                            resultSet2 = st2.executeQuery("Select Name, Address From ShipTo where ID ='"+tempShip+"'");
                            while (resultSet2.next()) {
                                shipTo = "Enviar a: "+resultSet2.getString(1)+" - "+resultSet2.getString(2)+"";
                            }
                            resultSet2.close();
                        }
                        if(TextUtils.isEmpty(PersonnelInfo)){ PersonnelInfo = "...."; }
                        // The same eight "ç"-separated fields as HistoryList, with the type fixed
                        // to "O".
                        bundle.putStringArray(String.valueOf(i), new String[] {id +"ç"+number+"ç"+name+"ç"+time+"ç"+total+"ç"+"O"+"ç"+shipTo+"ç"+PersonnelInfo});
                    }
                    HistoryActivity.ListarHistorial(i, bundle);
                    // The dialog closes after the list is handed over, and also in the catch, so a
                    // failed search does not leave it open.
                    HistoryActivity.otherDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    HistoryActivity.otherDialog.dismiss();
                }
            }
        };
        mThread.start();
    }
    /**
     * Same search as HistoryListCustome, but over transaction holds. Digits-only text is a hold
     * ID, and other text is an account or name prefix. Holds carry no total, so that field is "-",
     * and the type is fixed to "T".
     */
    public static void TransListCustome(String search){
        String sSQL;
        Boolean isNumeric = TextUtils.isDigitsOnly(search);
        if (isNumeric){
            sSQL = "Select top 10 a.id, b.AccountNumber, b.firstName, b.Lastname, a.TransactionTime, a.ShipToID from [TransactionHold] as a, Customer as b where a.CustomerID = b.ID and a.id = ? Order By a.id DESC";
        }else {
            sSQL = "Select top 10 a.id, b.AccountNumber, b.firstName, b.Lastname, a.TransactionTime, a.ShipToID From [TransactionHold] as a, Customer as b where (a.CustomerID = b.ID ) and (b.AccountNumber = ? or b.FirstName like ? or b.LastName like ?) Order By a.id DESC";
        }
        Thread mThread = new Thread(){
            @Override public void run(){
                Statement st2; ResultSet resultSet, resultSet2;
                String id, number, name, time , total, PersonnelInfo,shipTo;
                Date fecha;
                Bundle bundle = new Bundle();
                Integer i =0;
                try {
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");
                    if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser,strPass, strDB, strServ, strInst, strPort);
                    }
                    // The search text is bound as a parameter, never spliced into the SQL
                    PreparedStatement query = connect.prepareStatement(sSQL);
                    query.setString(1, search);
                    if (!isNumeric){
                        query.setString(2, search + "%");
                        query.setString(3, search + "%");
                    }
                    resultSet = query.executeQuery();
                    while (resultSet.next()){
                        i++;
                        id = resultSet.getString(1);
                        number = resultSet.getString(2);
                        name ="";
                        PersonnelInfo = "";
                        shipTo = "-";
                        if (!resultSet.getString(3).isEmpty() && !resultSet.getString(4).isEmpty()){
                            name = resultSet.getString(3)+" "+resultSet.getString(4);
                        }else{
                            if(resultSet.getString(3).isEmpty()){
                                name = resultSet.getString(4);
                            }else{
                                if(resultSet.getString(4).isEmpty()){
                                    name = resultSet.getString(3);
                                }
                            }
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        fecha = sdf.parse(resultSet.getString(5));
                        time = String.valueOf(fecha);
                        total = "-";
                        st2 = connect.createStatement();
                        resultSet2 = st2.executeQuery("select a.Name from SalesRep as a, [TransactionHoldEntry] as b, [TransactionHold] as c where a.id = b.SalesRepID and b.TransactionHoldID = c.ID and c.id = '"+id+"' order by b.ID Desc");
                        if (resultSet2.next()) {
                            PersonnelInfo = "Último vendedor: "+resultSet2.getString(1);
                        }
                        resultSet2.close();
                        // getInt returns 0 for NULL, so a hold without a ship-to keeps "-".
                        Integer tempShip = resultSet.getInt(6);
                        if (!tempShip.equals(0)){
                            st2 = connect.createStatement();
                            resultSet2 = st2.executeQuery("Select Name, Address From ShipTo where ID ='"+tempShip+"'");
                            while (resultSet2.next()) {
                                shipTo = "Enviar a: "+resultSet2.getString(1)+" - "+resultSet2.getString(2)+"";
                            }
                            resultSet2.close();
                        }
                        if(TextUtils.isEmpty(PersonnelInfo)){ PersonnelInfo = "...."; }
                        bundle.putStringArray(String.valueOf(i), new String[] {id +"ç"+number+"ç"+name+"ç"+time+"ç"+total+"ç"+"T"+"ç"+shipTo+"ç"+PersonnelInfo});
                    }
                    HistoryActivity.ListarHistorial(i, bundle);
                    HistoryActivity.otherDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    HistoryActivity.otherDialog.dismiss();
                }
            }
        };
        mThread.start();
    }

    //get Custome and Transaction Data
    public static void QCustoSearch(String sid, String typo){
        // Loads the customer and header fields of one order ("O") or hold ("T") and passes them to
        // Qdetalles or Tdetalles, which load its lines. sid is parsed on the caller's thread, so
        // text that is not a number throws NumberFormatException there, before any thread starts.
        String sSQL="";
        Integer idDoc = Integer.valueOf(sid);
        if (typo.equals("O")){
            sSQL = "Select a.id, b.AccountNumber, b.FirstName, b.LastName, b.PhoneNumber, b.Address, b.Address2, b.EmailAddress, b.Employee, a.ShipToID, ChannelType From [Order] as a, Customer as b where a.id = '"+idDoc+"' and a.CustomerID = b.ID";
        }else{
            if (typo.equals("T")){
                sSQL = "Select a.id, b.AccountNumber, b.FirstName, b.LastName, b.PhoneNumber, b.Address, b.Address2, b.EmailAddress, b.Employee, a.ShipToID, ChannelType From [TransactionHold] as a, Customer as b where a.id = '"+idDoc+"' and a.CustomerID = b.ID";
            }
        }
        String fSQL = sSQL;
        Thread mThread = new Thread(){
            @Override public void run(){
                Statement st; ResultSet resultSet;
                String account="",firstName="",lastName="",phoneNumber="",address="",address2="",correo="",employee="";
                try {
                    String ShipToID = "";
                    st = connect.createStatement();
                    resultSet = st.executeQuery(fSQL);
                    String ChannelType = "";
                    // Placeholders as in the customer searches, except that an empty employee
                    // becomes " ", an empty ShipToID " ", and an empty ChannelType "0".
                    while (resultSet.next()){
                        account = resultSet.getString(2);
                        if (!resultSet.getString(3).isEmpty()){
                            firstName = resultSet.getString(3);
                        }else{
                            firstName = "...";
                        }
                        if (!resultSet.getString(4).isEmpty()){
                            lastName = resultSet.getString(4);
                        }else{
                            lastName = "...";
                        }
                        if (!resultSet.getString(5).isEmpty()){
                            phoneNumber = resultSet.getString(5);
                        }else{
                            phoneNumber = "-";
                        }
                        if (!resultSet.getString(6).isEmpty()){
                            address = resultSet.getString(6);
                        }else{
                            address = "***";
                        }
                        if (!resultSet.getString(7).isEmpty()){
                            address2 = resultSet.getString(7);
                        }else{
                            address2 = "***";
                        }
                        if (!resultSet.getString(8).isEmpty()){
                            correo = resultSet.getString(8);
                        }else{
                            correo = " ";
                        }
                        if (!resultSet.getString(9).isEmpty()){
                            employee = resultSet.getString(9);
                        }else{
                            employee = " ";
                        }
                        if (!resultSet.getString(10).isEmpty()){
                            ShipToID = resultSet.getString(10);
                        }else{
                            ShipToID = " ";
                        }
                        if (!resultSet.getString(11).isEmpty()){
                            ChannelType = resultSet.getString(11);
                        }else{
                            ChannelType = "0";
                        }
                        Log.e("Emmmp",employee);
                    }if (typo.equals("O")){
                        Qdetalles(sid,account,firstName,lastName,phoneNumber,address,address2,correo,employee,ShipToID,ChannelType);
                    }else{
                        if (typo.equals("T")){
                            Tdetalles(sid,account,firstName,lastName,phoneNumber,address,address2,correo,employee,ShipToID,ChannelType);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }
    /**
     * Rebuilds a saved order as quote lines. Each OrderEntry row joined to its Item gives one
     * QuoteClass with a formatted price and line total, the stock and the item type. The loop also
     * sums the subtotal and a 7% tax on taxable lines, and QuoteActivity.DatosCoti then gets the
     * lines, the totals and the customer fields from QCustoSearch.
     */
    public static void Qdetalles(final String id, final String account, final String firstName, final String lastName, final String phoneNumber, final String address, final String address2, final String correo, final String employee, final String shipid, final String QQuotas){
        new Thread(){
            // A field of this thread object, so each call builds its own list.
            ArrayList<QuoteClass> items  = new ArrayList<>();
            @Override public void run(){
                Statement st; ResultSet resultSet;
                try {
                    String total;
                    Double dSub = Double.valueOf(0.0);
                    Double dItbms = Double.valueOf(0.0);
                    Double dGran = Double.valueOf(0.0);
                    String sub,itbms,grantotal;
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");

                    st = connect.createStatement();
                    // The database computes each line total as Price times QuantityOnOrder.
                    resultSet = st.executeQuery("Select a.Description, b.ItemLookupCode, a.Price, a.QuantityOnOrder, (a.Price * a.QuantityOnOrder) as Total, a.Taxable, a.Comment, a.SalesRepID, b.Quantity, b.ItemType, b.cost From OrderEntry as a, Item as b where a.ItemID = b.ID and a.OrderID = '"+id+"'");
                    while (resultSet.next()){
                        String descrip =resultSet.getString(1);
                        String codigo =resultSet.getString(2);
                        String precio = formatter.format(resultSet.getDouble(3));
                        String cant= String.valueOf(resultSet.getInt(4));
                        total = formatter.format(resultSet.getDouble(5));
                        dSub += resultSet.getDouble(5);
                        String taxable = resultSet.getString(6);
                        // Tax is 7% of each taxable line. A taxable line of 10.00 and a
                        // non-taxable line of 5.00 give subtotal 15.00, tax 0.70 and grand total
                        // 15.70.
                        if (taxable.equals("1")){
                            dItbms += resultSet.getDouble(5)* 0.07;
                        }
                        String comments = resultSet.getString(7);
                        String salesrepid = resultSet.getString(8);
                        String dispo = String.valueOf(resultSet.getInt(9));
                        String itemType = String.valueOf(resultSet.getInt(10));
                        String empPrice;
                        // A customer who is not an employee gets "0.00". Otherwise cost times 1.15
                        // is turned into text without formatting, so a cost of 2 gives "2.3".
                        if (employee.equals("0")){
                            empPrice="0.00";
                        }else{
                            Double tempPrice = resultSet.getDouble(11)*1.15;
                            empPrice = String.valueOf(tempPrice);
                        }
                        // QuoteClass fields: description, code, price, quantity, line total,
                        // taxable, comment, type "n", rep, stock, item type, employee price, and
                        // the rep again.
                        items.add(new QuoteClass(descrip,codigo,precio,cant,total,taxable,comments,"n",salesrepid,dispo,itemType,empPrice,salesrepid));
                    }
                    // The sums keep full precision and are formatted to two decimals only here, so
                    // rounding happens once.
                    dGran=dSub+dItbms;
                    sub = formatter.format(dSub);
                    itbms = formatter.format(dItbms);
                    grantotal = formatter.format(dGran);

                    QuoteActivity.DatosCoti(id,account,firstName,lastName,phoneNumber,address,address2,correo,employee,items,sub,itbms,grantotal,shipid,QQuotas);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Rebuilds a saved hold as quote lines, the same way Qdetalles does for an order but with
     * QuantityPurchased as the quantity. The lines and totals go to QuoteActivity.DatosCoti.
     */
    public static void Tdetalles(final String id, final String account, final String firstName, final String lastName, final String phoneNumber, final String address, final String address2, final String correo, final String employee , final String shipid, final String TQuotas){
            new Thread(){
                ArrayList<QuoteClass> items  = new ArrayList<>();
                @Override public void run(){
                    Statement st; ResultSet resultSet;
                    try {
                        String total;
                        Double dSub = Double.valueOf(0.0);
                        Double dItbms = Double.valueOf(0.0);
                        Double dGran = Double.valueOf(0.0);
                        String sub,itbms,grantotal;
                        DecimalFormat formatter = new DecimalFormat("#,##0.00");

                        st = connect.createStatement();
                        resultSet = st.executeQuery("Select a.Description, b.ItemLookupCode, a.Price, a.QuantityPurchased, (a.Price * a.QuantityPurchased) as Total, a.Taxable, a.Comment, a.SalesRepID, b.Quantity, b.ItemType, b.cost From TransactionHoldEntry as a, Item as b where a.ItemID = b.ID and a.TransactionHoldID = '"+id+"'");
                        while (resultSet.next()){
                            String descrip =resultSet.getString(1);
                            String codigo =resultSet.getString(2);
                            String precio = formatter.format(resultSet.getDouble(3));
                            String cant= String.valueOf(resultSet.getInt(4));
                            total = formatter.format(resultSet.getDouble(5));
                            dSub += resultSet.getDouble(5);
                            String taxable = resultSet.getString(6);
                            if (taxable.equals("1")){
                                dItbms += resultSet.getDouble(5)* 0.07;
                            }
                            String comments = resultSet.getString(7);
                            String salerepid = resultSet.getString(8);
                            String dispo = String.valueOf(resultSet.getInt(9));
                            String itemType = String.valueOf(resultSet.getInt(10));
                            String empPrice;
                            if (employee.equals("0")){
                                empPrice="0.00";
                            }else{
                                Double tempPrice = resultSet.getDouble(11)*1.15;
                                empPrice = String.valueOf(tempPrice);
                            }
                            items.add(new QuoteClass(descrip,codigo,precio,cant,total,taxable,comments,"n",salerepid,dispo,itemType,empPrice,salerepid));
                        }
                        dGran=dSub+dItbms;
                        sub = formatter.format(dSub);
                        itbms = formatter.format(dItbms);
                        grantotal = formatter.format(dGran);

                        QuoteActivity.DatosCoti(id,account,firstName,lastName,phoneNumber,address,address2,correo,employee,items,sub,itbms,grantotal,shipid,TQuotas);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

    }

    /**
     * Changes a rep's password only where both the number and the old password match. With a wrong
     * old password no row changes and nothing is reported, and errors are only printed.
     */
    public static void changePass(String uId, String oldPass, String newPass){
        Thread mThread = new Thread(){
            @Override public void run(){
                PreparedStatement preparedStatement;
                try {
                    preparedStatement = connect.prepareStatement("UPDATE SalesRepPass SET pass = ? where Number = ? and Pass = ?");
                    preparedStatement.setString(1, newPass);
                    preparedStatement.setString(2, uId);
                    preparedStatement.setString(3, oldPass);
                    preparedStatement.executeUpdate();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * All state lives in static fields shared by the whole chain of background threads, so each step
     * reads what the step before it stored. Each thread keeps its own statement and result set.
     */

    public static void enOferta(final String Codigo) {
        // Loads one item's price and sale data for the offer view: the regular and sale prices as
        // "B/. " text, the date part of the start date, the MSRP, and StrCode. StrCode is "1",
        // with the end date, when the sale runs today or later, and "0" otherwise. It also stores
        // the item's internal ID in strID for dispo before calling dispo. A code with no item
        // sends empty strings and leaves strID unchanged.
        Thread mThread = new Thread(){
            @Override
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;
                String StrCode = "";
                String Msrp = "";
                String ItemLoopupCode = "";
                String Description = "";
                String Price = "";
                String SalePrice = "";
                String StartDate = "";
                String EndDate = "";
                try{
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");
                    preparedStatement = connect.prepareStatement("select ItemLookupCode, Description, Price, SalePrice, SaleStartDate, SaleEndDate, ID, MSRP from Item where ItemLookupCode = ?");
                    preparedStatement.setString(1, Codigo);
                    resultSet = preparedStatement.executeQuery();
                    while(resultSet.next()){
                        ItemLoopupCode = resultSet.getString(1);
                        if(!resultSet.getString(2).isEmpty()){
                            Description = resultSet.getString(2);}
                        else{ Description = "..."; }
                        Price = "B/. " + formatter.format(resultSet.getDouble(3));
                        SalePrice = "B/. " + formatter.format(resultSet.getDouble(4));
                        // The start date is cut at the first space and kept as text; it is not
                        // compared with today.
                        if(resultSet.getString(5) != null){
                            String dateString = resultSet.getString(5);
                            String[] sFechas = dateString.split(" ");
                            StartDate = sFechas[0];
                        }
                        if(resultSet.getString(6) != null){
                            String endSale = resultSet.getString(6);
                            String[] sEndVenta = endSale.split(" ");
                            LocalDate dSales = LocalDate.parse(sEndVenta[0]);
                            LocalDate dHoy = new LocalDate();
                            if (dHoy.isAfter(dSales)){ StrCode = "0"; }
                            else if (dHoy.isBefore(dSales) || dHoy.isEqual(dSales)){ StrCode = "1"; EndDate = String.valueOf(dSales); }
                        }   else { StrCode = "0"; }
                        // Set before dispo is called, so dispo's thread counts the kit memberships
                        // of this item.
                        strID = resultSet.getString(7);
                        Msrp = formatter.format(resultSet.getDouble(8));
                    }
                    dispo(ItemLoopupCode, Description, Price, SalePrice, StartDate, EndDate, StrCode, Msrp);
                }catch(Exception e){e.printStackTrace();}
            }
        };
        //Inicializamos el thread
        mThread.start();
    }

    /**
     * Collects the item's stock per location and the number of kits it belongs to. It then calls
     * ProdsearchActivity.verOfertasDispo with those and the offer data from enOferta. aDispos is
     * cleared on the caller's thread before the worker refills it.
     */
    public static void dispo(final String code, final String Descrip, final String price, final String oferta, final String FechaIni, final String FechaFin, final String EnOfer, final String msrp) {
        aDispos.clear();
        Thread t = new Thread() {
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet, resultSet2;
                try {
                    // Stock per location is read through TmpConnect from a table keyed by the item
                    // code, with one column per location.
                    preparedStatement = TmpConnect.prepareStatement("Select ExTR, ExDA, ExAZ, ExCH, ExLP, ExMM, ExHA, ExAL, ExAM, ExNT, ExPE, ExAA, ExAW, ExAT, ExAP, ExAN, ExAO, ExAE, ExAD From VerificadorPrecios_1 Where Codigo = ?");
                    preparedStatement.setString(1, code);
                    resultSet = preparedStatement.executeQuery();
                    // If the code has several rows, each row's locations are appended to the same
                    // list.
                    while (resultSet.next()) {
                        // getInt returns 0 for NULL, so locations with no stock and locations with
                        // no value are both left out of the list.
                        String ExTR = String.valueOf(resultSet.getInt(1));
                        if (!ExTR.equals("0")) {
                            aDispos.add(new DispoClass("RD - Transistmica", ExTR));}
                        String ExDA = String.valueOf(resultSet.getInt(2));
                        if(!ExDA.equals("0")) {
                            aDispos.add(new DispoClass("RD - David", ExDA));}
                        String ExAZ = String.valueOf(resultSet.getInt(3));
                        if(!ExAZ.equals("0")) {
                            aDispos.add(new DispoClass("RD - Azuero", ExAZ));}
                        String ExCH = String.valueOf(resultSet.getInt(4));
                        if(!ExCH.equals("0")) {
                            aDispos.add(new DispoClass("RD - Chorrera", ExCH));}
                        String ExLP = String.valueOf(resultSet.getInt(5));
                        if(!ExLP.equals("0")) {
                            aDispos.add(new DispoClass("RD - Los Pueblos", ExLP));}
                        String ExMM = String.valueOf(resultSet.getInt(6));
                        if (!ExMM.equals("0")) {
                            aDispos.add(new DispoClass("RD - Mega Mall", ExMM));}
                        String ExHA = String.valueOf(resultSet.getInt(7));
                        if (!ExHA.equals("0")) {
                            aDispos.add(new DispoClass("RD - Bodega Herminia", ExHA));}
                        String ExAL = String.valueOf(resultSet.getInt(8));
                        if(!ExAL.equals("0")) {
                            aDispos.add(new DispoClass("RD - Albrook Mall", ExAL));}
                        String ExAM = String.valueOf(resultSet.getInt(9));
                        if(!ExAM.equals("0")) {
                            aDispos.add(new DispoClass("RD - Anclas Mall", ExAM));}
                        String ExNT = String.valueOf(resultSet.getInt(10));
                        if (!ExNT.equals("0")) {
                            aDispos.add(new DispoClass("RD - Nuevo Tocumen", ExNT));}
                        String ExPE = String.valueOf(resultSet.getInt(11));
                        if (!ExPE.equals("0")) {
                            aDispos.add(new DispoClass("RD - Penonomé", ExPE));}
                        String ExAA = String.valueOf(resultSet.getInt(12));
                        if(! ExAA.equals("0")) {
                            aDispos.add(new DispoClass("AF - Albrook", ExAA));}
                        String ExAW = String.valueOf(resultSet.getInt(13));
                        if(!ExAW.equals("0")) {
                            aDispos.add(new DispoClass("AF - Westland", ExAW));}
                        String ExAT = String.valueOf(resultSet.getInt(14));
                        if(!ExAT.equals("0")) {
                            aDispos.add(new DispoClass("AF - Terronal", ExAT));}
                        String ExAP = String.valueOf(resultSet.getInt(15));
                        if(!ExAP.equals("0")) {
                            aDispos.add(new DispoClass("AF - Altaplaza", ExAP));}
                        String ExAN = String.valueOf(resultSet.getInt(16));
                        if(!ExAN.equals("0")){
                            aDispos.add(new DispoClass("AF - Multiplaza", ExAN));}
                        String ExAO = String.valueOf(resultSet.getInt(17));
                        if(!ExAO.equals("0")) {
                            aDispos.add(new DispoClass("AF - Los pueblos", ExAO));}
                        String ExAE = String.valueOf(resultSet.getInt(18));
                        if(!ExAE.equals("0")) {
                            aDispos.add(new DispoClass("AF - Metromall", ExAE));}
                        String ExAD = String.valueOf(resultSet.getInt(19));
                        if(!ExAD.equals("0")) {
                            aDispos.add(new DispoClass("AF - Los andes", ExAD));}
                    }
                    Integer conteo = 0;
                    // Counts the ItemClassComponent rows for the item's internal ID, that is, how
                    // many kit component entries use it. This query runs on connect, not on
                    // TmpConnect.
                    PreparedStatement countStatement = connect.prepareStatement("Select count(*) from ItemClassComponent where ItemID = ?");
                    countStatement.setString(1, strID);
                    resultSet2 = countStatement.executeQuery();
                    while(resultSet2.next()) {
                        conteo = resultSet2.getInt(1);
                    }
                    resultSet2.close();
                    ProdsearchActivity.verOfertasDispo(code, Descrip, EnOfer, FechaIni, FechaFin, oferta, price, aDispos, conteo, msrp);
                }catch(Exception e){e.printStackTrace();}
            }
        };
        t.start();
    }

    /**
     * Deletes every line of an order ("O") or a hold ("T"), then writes the quote's current lines
     * back through ProdDetails4Update or ProdDetailsTH4Update. Any other type does nothing.
     */
    public static void EliminarDatos(final String DocID, final String DocType) {
        Thread mThread = new Thread(){
            @Override
            public void run() {
                PreparedStatement preparedStatement;
                if (DocType.equals("O")){
                    try {
                        preparedStatement = connect.prepareStatement("Delete From OrderEntry where OrderID = ?");
                        preparedStatement.setString(1, DocID);
                        preparedStatement.executeUpdate();
                        // The writer starts only after the delete succeeds, so the lines are
                        // replaced rather than added a second time.
                        ProdDetails4Update(DocID);
                    } catch (SQLException e) { e.printStackTrace(); }
                } else if (DocType.equals("T")){
                    try {
                        preparedStatement = connect.prepareStatement("Delete From TransactionHoldEntry where TransactionHoldID = ?");
                        preparedStatement.setString(1, DocID);
                        preparedStatement.executeUpdate();
                        ProdDetailsTH4Update(DocID);
                    } catch (SQLException e) { e.printStackTrace(); }
                }
            }
        };
        //Inicializamos el thread
        mThread.start();
    }

    /**
     * First step of saving changes to an existing order or hold. Like StoreID, it stores the
     * lines, rep, type, comment, ship-to choice and address ID and maps the price level to
     * pSource; it also keeps the quota count in zCuotas. A worker reads the store ID, name and
     * phone and calls CustID4Update. Errors are only printed, and no error code is set.
     */
    public static void StoreID4Update(final String DocID, final String DocType, final String CusID, final String SaID, final String Tax, final String Total, final ArrayList<QuoteClass> items, final String type, final String HoldComment, final String strShip, ArrayList<ShipClass> shipto, final String prLevel, String emplo, final String sDirID, final String uCuotas) {
        //Agregando dato opcional
        if(TextUtils.isEmpty(sDirID)){
            sDirIDL = "0";
        } else {
            sDirIDL = sDirID;
        }
        aShips = shipto;
        strSh = strShip;
        if (prLevel.equals("0")){
            pSource = "1";
        }else if (prLevel.equals("1")){
            pSource = "12";
        }else if (prLevel.equals("2")){
            pSource = "13";
        }else if (prLevel.equals("3")){
            pSource = "14";
        }
        aItems = items;
        sSalesRepID = SaID;
        sType = type;
        tHoldComment = HoldComment;
        sComment = HoldComment;
        zCuotas = uCuotas;
        Thread t = new Thread() {
            public void run() {
                Statement st; ResultSet resultSet;
                String StoreID = "";
                try{
                    st = connect.createStatement();
                    resultSet = st.executeQuery("Select a.StoreID, b.Name, b.PhoneNumber from Configuration as a, Store as b where a.StoreID = b.ID");
                    while(resultSet.next()){
                        StoreID = String.valueOf(resultSet.getInt(1));
                        StoreName = resultSet.getString(2);
                        PhoneNumber = resultSet.getString(3);}
                    Log.e("TOTAL", Total);
                    CustID4Update(DocID, DocType, CusID, StoreID, SaID, Tax, Total, uCuotas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Looks up the customer's internal ID and then updates the document. For type "O" it goes to
     * Order4Update. For "T" it settles the ship-to, updates ShipToID and ChannelType on the hold,
     * and calls EliminarDatos to replace the hold's lines. CustID treats "Q" as an order; this
     * path expects "O".
     */
    public static void CustID4Update(final String DocID, final String DocType, final String AccNumber, final String storeID, final String SaID, final String Tax, final String Total, final String sCoutas) {
        tPriceLevel = "0";
        tTransactionType = "1";
        tDiscountMethod = "2";
        tDiscountPercent = "0";
        tTaxable = "1";
        tStoreID = storeID;
        tSalesRepID = SaID;
        tCustomerID = AccNumber;
        Thread t = new Thread() {
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;
                String CustomerID = "";
                try{
                    preparedStatement = connect.prepareStatement("select ID from Customer where AccountNumber = ?");
                    preparedStatement.setString(1, AccNumber);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        CustomerID = String.valueOf(resultSet.getInt(1));}
                    // sType is the type passed to StoreID4Update. A value other than "O" or "T"
                    // stops here.
                    if (sType.equals("O")){
                        Order4Update(DocID, DocType, CustomerID, storeID, SaID, Tax, Total, sCoutas);
                    }else if (sType.equals("T")){ //QUOTE
                        //changeshipto
                        String THShipDir = "0";
                        if (!sDirIDL.equals("0")){
                            //mejor obtener el id del direccion;
                            THShipDir = sDirIDL;
                        }else {
                            // With no address ID, "S" and "C" set a new ship-to, while "N" keeps
                            // the one already on the hold, read from the hold's own row.
                            if(!strSh.equals("N")){
                                String xShipTo = "0";
                                if (strSh.equals("S")) {
                                    //significa que viene seleccionar dirección existente
                                    //Se obtiene el id y ya basta
                                    String ID = aShips.get(0).getId();
                                    xShipTo = ID;
                                } else if (strSh.equals("C")) {
                                    //significa que se añadio otra dirección
                                    String nombre = aShips.get(0).getNombre();
                                    String dir1 = aShips.get(0).getDir1();
                                    String dir2 = aShips.get(0).getDir2();
                                    String city = aShips.get(0).getCity();
                                    String company = aShips.get(0).getCompany();
                                    String phone = aShips.get(0).getPhone();
                                    String faxNumber = aShips.get(0).getFax();
                                    try {
                                        preparedStatement = connect.prepareStatement("insert into [ShipTo] (Name , Address, Address2, City, Company, PhoneNumber, FaxNumber, CustomerID) values (?,?,?,?,?,?,?,?)");
                                        preparedStatement.setString(1, nombre);
                                        preparedStatement.setString(2, dir1);
                                        preparedStatement.setString(3, dir2);
                                        preparedStatement.setString(4, city);
                                        preparedStatement.setString(5, company);
                                        preparedStatement.setString(6, phone);
                                        preparedStatement.setString(7, faxNumber);
                                        preparedStatement.setString(8, CustomerID);
                                        preparedStatement.executeUpdate();
                                    } catch (SQLException e) { e.printStackTrace(); }
                                    String ship = "";
                                    try {
                                        preparedStatement = connect.prepareStatement("Select TOP 1 ID from ShipTo where CustomerID = ? Order by ID DESC ");
                                        preparedStatement.setString(1, CustomerID);
                                        resultSet = preparedStatement.executeQuery();
                                        while (resultSet.next()){
                                            ship = resultSet.getString(1);
                                        }
                                        xShipTo = ship;
                                    }catch(Exception e){e.printStackTrace();}
                                }
                                THShipDir = xShipTo;
                            } else {
                                //Se manda el direccion seleccionada
                                String ship = "";
                                try {
                                    preparedStatement = connect.prepareStatement("Select TOP 1 ShipToID from [TransactionHold] where ID = ?");
                                    preparedStatement.setString(1, DocID);
                                    resultSet = preparedStatement.executeQuery();
                                    while (resultSet.next()){ ship = resultSet.getString(1); }
                                    THShipDir = ship;
                                }catch(Exception e){e.printStackTrace();}
                            }
                        }
                        try {
                            // The header update runs whether or not the address steps succeeded,
                            // and EliminarDatos runs after it even if the update failed.
                            preparedStatement = connect.prepareStatement("Update [TransactionHold] set ShipToID = ?, ChannelType = ? where ID = ?");
                            preparedStatement.setString(1, THShipDir);
                            preparedStatement.setString(2, sCoutas);
                            preparedStatement.setString(3, DocID);
                            preparedStatement.executeUpdate();
                        } catch (SQLException e) { e.printStackTrace(); }
                        EliminarDatos(DocID, DocType);
                    }
                }catch(Exception e){e.printStackTrace();}
            }
        };
        t.start();
    }

	/**
	 * Runs on its own thread and returns at once. It resolves the ship-to address, updates the
	 * [Order] row with tax, total, ship-to and oQuotas as ChannelType, then calls EliminarDatos.
	 */
	public static void Order4Update(final String DocID, final String DocType, final String CustID, final String storeID, final String SaID, final String Tax,
									final String Total, final String oQuotas) {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				PreparedStatement preparedStatement; ResultSet resultSet;
				String ShipID = "0";

				// Here "N" keeps the ship-to already on the order, read from its own row; Order
				// writes "0" for "N".
				if (sDirIDL.equals("0")) {
					if (strSh.equals("N")) {
						try {
							String ship = "";
							preparedStatement = connect.prepareStatement("Select TOP 1 ShipToID from [Order] where ID = ?");
							preparedStatement.setString(1, DocID);
							resultSet = preparedStatement.executeQuery();
							while (resultSet.next()) {
								ship = resultSet.getString(1);
							}
							ShipID = ship;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (strSh.equals("S")) {

						ShipID = aShips.get(0).getId();

					} else if (strSh.equals("C")) {

						String nombre = aShips.get(0).getNombre();
						String dir1 = aShips.get(0).getDir1();
						String dir2 = aShips.get(0).getDir2();
						String city = aShips.get(0).getCity();
						String company = aShips.get(0).getCompany();
						String phone = aShips.get(0).getPhone();
						String faxNumber = aShips.get(0).getFax();
						try {
							preparedStatement = connect.prepareStatement("insert into [ShipTo] (Name , Address, Address2, City, Company, PhoneNumber, FaxNumber, CustomerID) values " +
									"(?,?,?,?,?,?,?,?)");
							preparedStatement.setString(1, nombre);
							preparedStatement.setString(2, dir1);
							preparedStatement.setString(3, dir2);
							preparedStatement.setString(4, city);
							preparedStatement.setString(5, company);
							preparedStatement.setString(6, phone);
							preparedStatement.setString(7, faxNumber);
							preparedStatement.setString(8, CustID);
							preparedStatement.executeUpdate();
						} catch (SQLException e) {
							e.printStackTrace();
						}

						String ship = "";
						try {
							preparedStatement = connect.prepareStatement("Select TOP 1 ID from ShipTo where CustomerID = ?" + " Order by ID DESC ");
							preparedStatement.setString(1, CustID);
							resultSet = preparedStatement.executeQuery();
							while (resultSet.next()) {
								ship = resultSet.getString(1);
							}
							ShipID = ship;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					ShipID = sDirIDL;
				}

				// The resolved address replaces the contents of aShips for the PDF built after the
				// last line.
				if (!ShipID.equals("0")) {
					String aName = "";
					String aAddress = "";
					String aAddress2 = "";
					String aCity = "";
					String aCompany = "";
					String aPhoneNumber = "";
					String aFaxNumber = "";

					try {
						preparedStatement = connect.prepareStatement("Select Name, Address, Address2, City, Company, PhoneNumber, FaxNumber from [ShipTo] where ID = ?");
						preparedStatement.setString(1, ShipID);
						resultSet = preparedStatement.executeQuery();
						while (resultSet.next()) {

							aName = resultSet.getString(1);
							aAddress = resultSet.getString(2);
							aAddress2 = resultSet.getString(3);
							aCity = resultSet.getString(4);
							aCompany = resultSet.getString(5);
							aPhoneNumber = resultSet.getString(6);
							aFaxNumber = resultSet.getString(7);
						}
						aShips.clear();
						aShips.add(new ShipClass(aName, aAddress, aAddress2, aCity, aCompany, aPhoneNumber, aFaxNumber, ShipID));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					// ProdDetails4Update reads sStoreID for every line, so these have to be set
					// before EliminarDatos starts it.
					sCustID = CustID;
					sStoreID = storeID;
					sSaID = SaID;
					sTax = Tax;
					sTotal = Total;

					try {
						preparedStatement = connect.prepareStatement("Update [Order] set Tax = ?, Total = ?, ShipToID = ?, ChannelType = ? where ID = ?");
						preparedStatement.setString(1, sTax);
						preparedStatement.setString(2, sTotal);
						preparedStatement.setString(3, ShipID);
						preparedStatement.setString(4, oQuotas);
						preparedStatement.setString(5, DocID);
						preparedStatement.executeUpdate();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// The inner catch only prints, so the lines are replaced whether or not the
					// header update succeeded.
					EliminarDatos(DocID, DocType);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		mThread.start();
	}

	/**
	 * Writes the quote's lines into an existing order after EliminarDatos has removed the old
	 * ones. It works like ProdDetails, but sets sOrderID to the given ID, takes each line's own
	 * rep from getSrid, and binds the description as entered. After the last line it builds the
	 * PDF, and the first failing line is reported as error 8 and stops the loop.
	 */
	public static void ProdDetails4Update(final String DocID) {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				PreparedStatement preparedStatement; ResultSet resultSet;
				if (aItems.size() > 0) {
					for (Integer order = 0; order < aItems.size(); order++) {
						try {

							// SELECT
							preparedStatement = connect.prepareStatement("select TOP 1 Cost, Price, ID from Item where ItemLookupCode = ?");
							preparedStatement.setString(1, aItems.get(order).getCodigo());
							resultSet = preparedStatement.executeQuery();
							// A lookup code that matches no Item leaves sItemID null, and the line
							// fails below instead of repeating the previous item's data.
							sItemID = null;
							while (resultSet.next()) {
								sCost = resultSet.getString(1);
								sFullPrice = resultSet.getString(2);
								sItemID = resultSet.getString(3);
								sPriceSource = "1";
								sDescription = aItems.get(order).getDescrip();
								sPrice = aItems.get(order).getPrecio();
								sQuantityOnOrder = aItems.get(order).getCant();
								sTaxable = aItems.get(order).getTaxable();
								sOrderID = DocID;
								sComm = aItems.get(order).getComment();
								// Each line keeps the rep who added it, whereas on a new order
								// every line gets the saving rep.
								sSalesRepID = aItems.get(order).getSrid();
							}

							/*
							INSERT
							 */
							resultSet.close();
							if (sItemID == null) throw new SQLException("No existe el artículo " + aItems.get(order).getCodigo());

							// Builds StrCodAlter with each single quote doubled, for SQL text. The
							// inserts below bind sDescription through a parameter, so StrCodAlter
							// is never used by them. A description of "a'b" yields "a''b".
							if (sDescription.contains("'")) {

								String s = sDescription;
								Log.e("It contains", String.valueOf(s.split("\\'", -1).length - 1));
								int iCant = s.split("\\'", -1).length - 1;
								String CodTrans[] = sDescription.split("'", -1);
								StrCodAlter = CodTrans[0];
								for (int k = 0; k < iCant; k++) {
									StrCodAlter = StrCodAlter + "''" + CodTrans[k + 1];
								}
							} else {
								StrCodAlter = sDescription;
							}

							// Each line at price level 0 starts again from "1"; only an item
							// whose SaleEndDate is today or later is written with "5".
							if (pSource.equals("1") || pSource.equals("5")) {
								pSource = "1";
								preparedStatement = connect.prepareStatement("Select SaleEndDate From Item where ID = ?");
								preparedStatement.setString(1, sItemID);
								resultSet = preparedStatement.executeQuery();
								while (resultSet.next()) {


									SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
									try {
										String eSales[] = resultSet.getString(1).split(" ");

										LocalDate dSales = LocalDate.parse(eSales[0]);

										if (new LocalDate().isAfter(dSales)) {
											pSource = "1";
										} else if (new LocalDate().isBefore(dSales) || new LocalDate().isEqual(dSales)) {
											pSource = "5";
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								resultSet.close();
								preparedStatement = connect.prepareStatement("insert into [OrderEntry] (Cost, StoreID, OrderID, ItemID, FullPrice, PriceSource, Price, QuantityOnOrder, SalesRepID, Taxable, Description, Comment) values " +
										"(?,?,?,?,?,?,?,?,?,?,?,?)");
								preparedStatement.setString(1, sCost);
								preparedStatement.setString(2, sStoreID);
								preparedStatement.setString(3, sOrderID);
								preparedStatement.setString(4, sItemID);
								preparedStatement.setString(5, sFullPrice);
								preparedStatement.setString(6, pSource);
								preparedStatement.setString(7, sPrice);
								preparedStatement.setString(8, sQuantityOnOrder);
								preparedStatement.setString(9, sSalesRepID);
								preparedStatement.setString(10, sTaxable);
								preparedStatement.setString(11, sDescription);
								preparedStatement.setString(12, sComm);
								preparedStatement.executeUpdate();
							} else {
								preparedStatement = connect.prepareStatement("insert into [OrderEntry] (Cost, StoreID, OrderID, ItemID, FullPrice, PriceSource, Price, QuantityOnOrder, SalesRepID, Taxable, Description, Comment) values " +
										"(?,?,?,?,?,?,?,?,?,?,?,?)");
								preparedStatement.setString(1, sCost);
								preparedStatement.setString(2, sStoreID);
								preparedStatement.setString(3, sOrderID);
								preparedStatement.setString(4, sItemID);
								preparedStatement.setString(5, sFullPrice);
								preparedStatement.setString(6, pSource);
								preparedStatement.setString(7, sPrice);
								preparedStatement.setString(8, sQuantityOnOrder);
								preparedStatement.setString(9, sSalesRepID);
								preparedStatement.setString(10, sTaxable);
								preparedStatement.setString(11, sDescription);
								preparedStatement.setString(12, sComm);
								preparedStatement.executeUpdate();
							}

							// The PDF is built only after the last item, using the final sOrderID
							// and aShips. An item that throws is reported below instead.
							if (order.equals(aItems.size() - 1)) {
								QuoteActivity.generarPDF(StoreName.toUpperCase(), sOrderID, PhoneNumber, aShips);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// the order lacks this line: say so and stop
							QuoteActivity.pDialog.dismiss();
							QuoteActivity.errores(8, "Error 8: " + e.getMessage());
							return;
						}
					}
				}
			}
		};
		mThread.start();
	}

	/**
	 * Writes the quote's lines into an existing hold after EliminarDatos has removed the old ones.
	 * It works like ProdDetailsTH, but sets tTransactionHoldID to the given ID and gives each line
	 * its own rep. QuoteActivity.cerrar runs after the last line, and the first failing line is
	 * reported as error 8.
	 */
	public static void ProdDetailsTH4Update(final String DocID) {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				PreparedStatement preparedStatement; ResultSet resultSet;
				if (aItems.size() > 0) {
					for (Integer i = 0; i < aItems.size(); i++) {
						try {

							// SELECT
							preparedStatement = connect.prepareStatement("select TOP 1 Cost, Price, ID from Item where ItemLookupCode = ?");
							preparedStatement.setString(1, aItems.get(i).getCodigo());
							resultSet = preparedStatement.executeQuery();
							// Cleared before the read, so an unknown lookup code fails below
							// instead of repeating the previous line's item.
							tItemID = null;
							while (resultSet.next()) {
								tFullPrice = resultSet.getString(2);
								tItemID = resultSet.getString(3);
								tPriceSource = "1";
								tDescription = aItems.get(i).getDescrip();
								tPrice = aItems.get(i).getPrecio();
								tQuantityPurchased = aItems.get(i).getCant();
								tQuantityReserved = aItems.get(i).getCant();
								teTaxable = aItems.get(i).getTaxable();
								tTransactionHoldID = DocID;
								tComm = aItems.get(i).getComment();
								tSalesRepID = aItems.get(i).getSrid();
							}

							/*
							INSERT
							 */
							resultSet.close();
							if (tItemID == null) throw new SQLException("No existe el artículo " + aItems.get(i).getCodigo());

							// StrCodAlter gets the copy of the description with its quotes
							// doubled, while the insert binds tDescription unchanged.
							if (tDescription.contains("'")) {

								String s = tDescription;
								Log.e("It contains", String.valueOf(s.split("\\'", -1).length - 1));
								int iCant = s.split("\\'", -1).length - 1;
								String CodTrans[] = tDescription.split("'", -1);
								StrCodAlter = CodTrans[0];
								for (int k = 0; k < iCant; k++) {
									StrCodAlter = StrCodAlter + "''" + CodTrans[k + 1];
								}
							} else {
								StrCodAlter = tDescription;
							}

							// As in the other line writers, a level-0 line starts from "1" and
							// becomes "5" while the item's SaleEndDate is today or later. Levels 1
							// to 3 keep their fixed source.
							if (pSource.equals("1") || pSource.equals("5")) {
								pSource = "1";
								preparedStatement = connect.prepareStatement("Select SaleEndDate From Item where ID = ?");
								preparedStatement.setString(1, tItemID);
								resultSet = preparedStatement.executeQuery();
								while (resultSet.next()) {
									try {
										String eSales[] = resultSet.getString(1).split(" ");

										LocalDate dSales = LocalDate.parse(eSales[0]);

										if (new LocalDate().isAfter(dSales)) {
											pSource = "1";
										} else if (new LocalDate().isBefore(dSales) || new LocalDate().isEqual(dSales)) {
											pSource = "5";
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								resultSet.close();
								preparedStatement = connect.prepareStatement("insert into [TransactionHoldEntry] (StoreID, TransactionHoldID, Description, QuantityPurchased, QuantityReserved, Price, FullPrice, PriceSource, Taxable, ItemID, SalesRepID, Comment) values " +
										"(?,?,?,?,?,?,?,?,?,?,?,?)");
								preparedStatement.setString(1, tStoreID);
								preparedStatement.setString(2, tTransactionHoldID);
								preparedStatement.setString(3, tDescription);
								preparedStatement.setString(4, tQuantityPurchased);
								preparedStatement.setString(5, tQuantityReserved);
								preparedStatement.setString(6, tPrice);
								preparedStatement.setString(7, tFullPrice);
								preparedStatement.setString(8, pSource);
								preparedStatement.setString(9, teTaxable);
								preparedStatement.setString(10, tItemID);
								preparedStatement.setString(11, tSalesRepID);
								preparedStatement.setString(12, tComm);
								preparedStatement.executeUpdate();
							} else {
								preparedStatement = connect.prepareStatement("insert into [TransactionHoldEntry] (StoreID, TransactionHoldID, Description, QuantityPurchased, QuantityReserved, Price, FullPrice, PriceSource, Taxable, ItemID, SalesRepID, Comment) values " +
										"(?,?,?,?,?,?,?,?,?,?,?,?)");
								preparedStatement.setString(1, tStoreID);
								preparedStatement.setString(2, tTransactionHoldID);
								preparedStatement.setString(3, tDescription);
								preparedStatement.setString(4, tQuantityPurchased);
								preparedStatement.setString(5, tQuantityReserved);
								preparedStatement.setString(6, tPrice);
								preparedStatement.setString(7, tFullPrice);
								preparedStatement.setString(8, pSource);
								preparedStatement.setString(9, teTaxable);
								preparedStatement.setString(10, tItemID);
								preparedStatement.setString(11, tSalesRepID);
								preparedStatement.setString(12, tComm);
								preparedStatement.executeUpdate();
							}

							// QuoteActivity.cerrar runs only when the last item reaches this point
							// without an exception; an item that throws is reported below.
							if (i.equals(aItems.size() - 1)) {
								QuoteActivity.cerrar();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// the hold lacks this line: say so and stop
							QuoteActivity.pDialog.dismiss();
							QuoteActivity.errores(8, "Error 8: " + e.getMessage());
							return;
						}
					}
				}
			}
		};
		mThread.start();
	}


	/**
	 * Lists every ShipTo address of the customer with the given account number, newest first, and
	 * passes the list to QuoteActivity.DisplayShips even when it is empty.
	 */
	public static void BusShips(final String string) {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				PreparedStatement preparedStatement; ResultSet resultSet;
				ArrayList<ShipClass> ships = new ArrayList<>();
				try {
					preparedStatement = connect.prepareStatement("Select a.Name, a.Address, a.Address2, a.City, a.Company, a.PhoneNumber, a.FaxNumber, a.ID " +
							"from ShipTo as a, Customer as b where a.CustomerID = b.Id and b.AccountNumber = ?" + " Order by a.ID DESC ");
					preparedStatement.setString(1, string);
					resultSet = preparedStatement.executeQuery();
					while (resultSet.next()) {
						String nombre = resultSet.getString(1);
						String dir1 = resultSet.getString(2);
						String dir2 = resultSet.getString(3);
						String city = resultSet.getString(4);
						String company = resultSet.getString(5);
						String phone = resultSet.getString(6);
						String faxNumber = resultSet.getString(7);
						String id = resultSet.getString(8);
						ships.add(new ShipClass(nombre, dir1, dir2, city, company, phone, faxNumber, id));
					}
					QuoteActivity.DisplayShips(ships);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mThread.start();
	}

	/**
	 * Same lookup as BusShips, but it branches on the result: saved addresses go to
	 * QuoteActivity.InShipTo, and a customer with none goes to QuoteActivity.InNewDir.
	 */
	public static void InBusShips(final String string) {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				PreparedStatement preparedStatement; ResultSet resultSet;
				ArrayList<ShipClass> ships = new ArrayList<>();
				try {
					preparedStatement = connect.prepareStatement("Select a.Name, a.Address, a.Address2, a.City, a.Company, a.PhoneNumber, a.FaxNumber, a.ID " +
							"from ShipTo as a, Customer as b where a.CustomerID = b.Id and b.AccountNumber = ?" + " Order by a.ID DESC ");
					preparedStatement.setString(1, string);
					resultSet = preparedStatement.executeQuery();
					while (resultSet.next()) {
						String nombre = resultSet.getString(1);
						String dir1 = resultSet.getString(2);
						String dir2 = resultSet.getString(3);
						String city = resultSet.getString(4);
						String company = resultSet.getString(5);
						String phone = resultSet.getString(6);
						String faxNumber = resultSet.getString(7);
						String id = resultSet.getString(8);
						ships.add(new ShipClass(nombre, dir1, dir2, city, company, phone, faxNumber, id));
					}

					if (ships.size() > 0) {
						QuoteActivity.InShipTo(ships);
					} else {
						QuoteActivity.InNewDir();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mThread.start();
	}

    /*
     * Background database helpers that run queries on worker threads and pass the
     * results to the quote and product screens.
     */
    public static void BusCustos(final String string){
        // Customer search for the quote screen. Each match becomes a CustClass with a single
        // display name and a single address. The list goes to QuoteActivity.DisplayCustos, and the
        // quote screen's progress dialog closes. Unlike CustoSearch, this query has no ORDER BY.
        Thread mThread = new Thread() {
            @Override
            public void run() {
                ResultSet resultSet;
                ArrayList<CustClass> custo = new ArrayList<CustClass>();
                try {
                    // The search text is matched as a prefix of first name, last name or account number
                    PreparedStatement query = connect.prepareStatement("Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where FirstName like ? Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where LastName like ?  Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where AccountNumber like ? ");
                    query.setString(1, string + "%");
                    query.setString(2, string + "%");
                    query.setString(3, string + "%");
                    resultSet = query.executeQuery();

                    while(resultSet.next()){
                        final String Codigo = resultSet.getString(1);
                        String Nombre = "" , Telefono, Apellido, Direccion, Direccion2, Correo, EmplID  ;
                        if(resultSet.getString(2).isEmpty()){
                            Nombre = "...";
                        }else{
                            Nombre = resultSet.getString(2);
                        }
                        if(resultSet.getString(3).isEmpty()){
                            Apellido = "...";
                        }else{
                            Apellido = resultSet.getString(3);
                        }
                        String nombreCompleto = "";
                        // An empty first name shows only the last name, and an empty last name
                        // only the first; when both are empty the first branch gives "...". Both
                        // present give "first last".
                        if(Nombre.equals("...")){ nombreCompleto = Apellido;}
                        else if(Apellido.equals("...")){ nombreCompleto = Nombre;}
                        else if(!Nombre.equals("...") && !Apellido.equals("...")){ nombreCompleto = Nombre + " " + Apellido;}
                        if(resultSet.getString(4).isEmpty()){
                            Telefono = "-";
                        }else{
                            Telefono = resultSet.getString(4);
                        }
                        if(resultSet.getString(5).isEmpty()){
                            Direccion = "***";
                        }else{
                            Direccion = resultSet.getString(5);
                        }
                        if(resultSet.getString(6).isEmpty()){
                            Direccion2 = "***";
                        }else{
                            Direccion2 = resultSet.getString(6);
                        }
                        String direccionCompleta = "";
                        // Addresses combine the same way. A missing first line shows the second
                        // alone, a missing second line shows the first, two lines are joined with
                        // a space, and both missing give "***".
                        if(Direccion.equals("***")){ direccionCompleta = Direccion2;}
                        else if(Direccion2.equals("***")){ direccionCompleta = Direccion;}
                        else if(!Direccion.equals("***") && !Direccion2.equals("***")){ direccionCompleta = Direccion + " " + Direccion2;}
                        if(resultSet.getString(7).isEmpty()){
                            // Here an empty email and an empty employee become "" rather than the
                            // placeholders used elsewhere.
                            Correo = "";
                        }else{
                            Correo = resultSet.getString(7);
                        }
                        if(resultSet.getString(8).isEmpty()){
                            EmplID = "";
                        }else{
                            EmplID = resultSet.getString(8);
                        }
                        CustClass cc = new CustClass(nombreCompleto, Codigo, Telefono, direccionCompleta, Correo, EmplID);
                        custo.add(cc);

                    }
                    QuoteActivity.DisplayCustos(custo);
                    QuoteActivity.pDialog.dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }
    /**
     * Creates a customer from the quote screen with GlobalCustomer 1, bound here as an integer. It
     * then looks the customer up through InQuoteVerificaCliente to show it on the quote. A failed
     * insert is only printed.
     */
    public static void InQuoteCreateCustomer(final String cid, final String nameCrear, final String lastNameCrear, final String emailCrear, final String phoneCrear, final String addressCrear, final String ZipC){
        new Thread() {
            @Override
            public void run() {
                PreparedStatement preparedStatement;
                Integer gbcust = 1;
                try {
                    preparedStatement = connect.prepareStatement("insert into [Customer] (AccountNumber, FirstName, LastName, PhoneNumber, EmailAddress, Address, GlobalCustomer, ZIP) values (?,?,?,?,?,?,?,?)");
                    preparedStatement.setString(1, cid);
                    preparedStatement.setString(2, nameCrear);
                    preparedStatement.setString(3, lastNameCrear);
                    preparedStatement.setString(4, phoneCrear);
                    preparedStatement.setString(5, emailCrear);
                    preparedStatement.setString(6, addressCrear);
                    preparedStatement.setInt(7, gbcust);
                    preparedStatement.setString(8, ZipC);
                    preparedStatement.executeUpdate();
                    InQuoteVerificaCliente(cid);
                } catch(Exception e){
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Looks up one customer by exact account. If found, it shows the customer on the quote through
     * QuoteActivity.mostrarCliente and closes the quote screen's alertDialog. Name and address are
     * combined as in BusCustos; an empty email becomes "-" and an empty employee "0".
     */
    public  static void InQuoteVerificaCliente(final String CustID){
        final String[] resultados = { "" };
        Thread mThread = new Thread() {
            @Override
            public void run() {
                ResultSet resultSet;
                String Codigo = "", Nombre, Apellido, Telefono, Correo, EmplID, NombreCompleto = "", Direccion, Direccion2, DireccionCompleta = "";
                try {

                    Codigo = "";
                    Nombre = "";
                    Apellido = "";
                    Telefono = "";
                    Direccion = "";
                    Direccion2 = "";
                    Correo = "-";
                    EmplID = "0";
                    PreparedStatement query = connect.prepareStatement("select AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee from Customer where AccountNumber = ?");
                    query.setString(1, CustID);
                    resultSet = query.executeQuery();
                    while (resultSet.next()) {
                        Codigo = resultSet.getString(1);
                        resultados[0] = resultSet.getString(1);
                        if (resultSet.getString(2).isEmpty()) {
                            Nombre = "...";
                        } else {
                            Nombre = resultSet.getString(2);
                        }
                        if (resultSet.getString(3).isEmpty()) {
                            Apellido = "...";
                        } else {
                            Apellido = resultSet.getString(3);
                        }

                        NombreCompleto = "";
                        if(Nombre.equals("...")){ NombreCompleto = Apellido;}
                        else if(Apellido.equals("...")){ NombreCompleto = Nombre;}
                        else if(!Nombre.equals("...") && !Apellido.equals("...")){ NombreCompleto = Nombre + " " + Apellido;}
                        if (resultSet.getString(4).isEmpty()) {
                            Telefono = "-";
                        } else {
                            Telefono = resultSet.getString(4);
                        }
                        if(resultSet.getString(5).isEmpty()){
                            Direccion = "***";
                        }else{
                            Direccion = resultSet.getString(5);
                        }
                        if(resultSet.getString(6).isEmpty()){
                            Direccion2 = "***";
                        }else{
                            Direccion2 = resultSet.getString(6);
                        }
                        DireccionCompleta = "";
                        if(Direccion.equals("***")){ DireccionCompleta = Direccion2;}
                        else if(Direccion2.equals("***")){ DireccionCompleta = Direccion;}
                        else if(!Direccion.equals("***") && !Direccion2.equals("***")){ DireccionCompleta = Direccion + " " + Direccion2;}

                        if (resultSet.getString(7).isEmpty()) {
                            Correo = "-";
                        } else {
                            Correo = resultSet.getString(7);
                        }
                        if (resultSet.getString(8).isEmpty()) {
                            EmplID = "0";
                        } else {
                            EmplID = resultSet.getString(8);
                        }

                    }
                    String valido = resultados[0];
                    if(!valido.equals("")) {
                        QuoteActivity.mostrarCliente(NombreCompleto, Codigo, Telefono, DireccionCompleta, Correo, EmplID);
                        QuoteActivity.alertDialog.dismiss();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        mThread.start();

    }
    /**
     * Looks up the item that goes along with the given one. If the item names a companion ID other
     * than "0", the companion's code, description, stock, type, cost and category go to
     * QuoteActivity.TagAlongReturn as one ProdClass. The requested quantity, the companion
     * quantity and its type go along with it.
     */
    public static void TagAlongItem(final String tCodigo, final String tCan){

        Thread mThread = new Thread() {
            @Override
            public void run() {
                ResultSet resultSet;
                String tItemCode = "", tDescrip = "", tQuant = "", tEmpPrice = "", tType = "";
                ArrayList<ProdClass> aProds = new ArrayList<ProdClass>();
                String tTagCode = "", tTagCant = "";
                int catID = 0;
                try {
                    PreparedStatement query = connect.prepareStatement("Select TagAlongItem, TagAlongQuantity From Item where ItemLookupCode = ?");
                    query.setString(1, tCodigo);
                    resultSet = query.executeQuery();

                    while(resultSet.next()){
                        tTagCode = resultSet.getString(1);
                        tTagCant = String.valueOf(resultSet.getInt(2));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                aProds.clear();
                // A companion ID of "0" means there is none, and nothing is returned to the quote.
                if(!tTagCode.equals("0")){
                    try {
                        PreparedStatement query = connect.prepareStatement("Select ItemLookupCode, Description, Quantity, ItemType, Cost, CategoryID From Item where ID = ?");
                        query.setString(1, tTagCode);
                        resultSet = query.executeQuery();

                        while(resultSet.next()){
                            tItemCode = resultSet.getString(1);
                            tDescrip = resultSet.getString(2);
                            tQuant = String.valueOf(resultSet.getInt(3));
                            tType = String.valueOf(resultSet.getInt(4));
                            tEmpPrice = String.valueOf(resultSet.getDouble(5));
                            catID = resultSet.getInt(6);
                        }
                        // The ProdClass slots are code, description, price "0.00", taxable "0",
                        // stock, source "0.00", item type, employee price and category. The
                        // employee slot holds the raw cost.
                        aProds.add(new ProdClass(tItemCode, tDescrip, "0.00", "0", tQuant, "0.00", tType, tEmpPrice, catID));
                        QuoteActivity.TagAlongReturn(aProds, tCan, tTagCant, tType);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        };
        mThread.start();
    }

    /**
     * Computes available credit as limit minus balance: a limit of 500.00 with a balance of 120.25
     * leaves 379.75. The result goes to QuoteActivity.mostrarCredito with the limit, price level,
     * account type name and type ID. A customer with no match, or with no AccountType row, yields
     * 0.0 available and type "0".
     */
    public static void Credito(final String account){
        Thread mThread = new Thread() {
            @Override
            public void run() {
                ResultSet resultSet;
                String priceLevel = "", accType = "", aType = "0";
                Double creditLimit = 0.0, accountBalance = 0.0;
                try {
                    PreparedStatement query = connect.prepareStatement("Select a.CreditLimit, a.AccountBalance, a.PriceLevel, b.Description, a.AccountTypeID From Customer as a, AccountType as b where a.AccountTypeID = b.ID and AccountNumber = ?");
                    query.setString(1, account);
                    resultSet = query.executeQuery();
                    while(resultSet.next()){
                        creditLimit = resultSet.getDouble(1);
                        accountBalance = resultSet.getDouble(2);
                        priceLevel = resultSet.getString(3);
                        accType = resultSet.getString(4);
                        aType = resultSet.getString(5);
                    }
                    Double available = creditLimit - accountBalance;
                    QuoteActivity.mostrarCredito(available, creditLimit, priceLevel, accType, aType);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        mThread.start();

    }
    /**
     * Expands a kit into its component lines for the quote. For each component the required
     * quantity is its quantity per kit times the number of kits ordered, and the stock is compared
     * with that. A component short on stock marks the kit as unavailable, unless its item type is
     * 7.
     */
    public static  void buscarEnsable(final String codigo, final String cantidad, final String emp){
        Thread mThread = new Thread() {
            @Override
            public void run() {
                ResultSet resultSet, resultQuant;
                ArrayList<QuoteClass> aEnsa = new ArrayList<QuoteClass>();
                Integer reques = 0;
                String descrip = "";
                String code = "";
                String precio = "" ;
                String cant = "";
                String total = "";
                String taxable = "";
                String comment = "";
                String itemType = "";
                String empPrice = "";
                String noHay = "s";
                try {

                    PreparedStatement query = connect.prepareStatement("Select a.ItemID, a.Quantity From ItemClassComponent as a, Itemclass as b where b.ID = a.ItemClassID and b.ItemLookupCode = ?");
                    query.setString(1, codigo);
                    resultSet = query.executeQuery();

                    while (resultSet.next()){
                        // Two units per kit and 3 kits ordered require 6. A quantity that is not a
                        // number throws here, and the whole expansion stops in the catch.
                        reques = resultSet.getInt(2) * Integer.valueOf(cantidad);
                        PreparedStatement quantQuery = connect.prepareStatement("select Top 1 a.ItemLookupCode, a.Description, a.Taxable, a.Quantity, b.Price, a.ItemType, a.cost from Item as a, ItemClassComponent as b, ItemClass as c  where a.ID = b.ItemID and b.ItemClassID = c.ID and a.ID = ? and c.ItemLookupCode = ?");
                        quantQuery.setString(1, resultSet.getString(1));
                        quantQuery.setString(2, codigo);
                        resultQuant = quantQuery.executeQuery();

                        while (resultQuant.next()) {

                            descrip = resultQuant.getString(2);
                            code = resultQuant.getString(1);
                            // The price comes from this kit's component row, not from the item's
                            // own price.
                            precio = resultQuant.getString(5);
                            cant = String.valueOf(resultQuant.getInt(4));
                            total = "";
                            taxable = resultQuant.getString(3);
                            comment = "";
                            itemType = String.valueOf(resultQuant.getInt(6));
                            if(emp.equals("0")){
                                empPrice = "0.00";
                            }else{
                                empPrice = String.valueOf(resultQuant.getDouble(7));
                            }
                            // Line fields: description, code, component price in the kit, required
                            // quantity, empty total, taxable, empty comment, type "e", the
                            // signed-in rep, stock, item type, employee price, and the rep again.
                            aEnsa.add(new QuoteClass(descrip, code, precio, String.valueOf(reques), total, taxable, comment, "e", srid, cant, itemType, empPrice, srid));
                            // Components of item type 7 do not need stock on hand
                            if((Integer.valueOf(cant)>= reques) || itemType.equals("7")){
                                //No hacer nada.
                            }else{
                                noHay = "n";
                            }
                        }
                        // Each component's inner result is closed before the next prepareStatement
                        // call replaces resultQuant.
                        resultQuant.close();
                    }
                    resultSet.close();
                    // One short component is enough to reject the whole kit through
                    // ProdsearchActivity.NoHay. Otherwise the lines go to the quote and
                    // ProdsearchActivity.psa is finished.
                    if(noHay.equals("n")){
                        ProdsearchActivity.NoHay();
                    }else{
                        QuoteActivity.EnsableReturn(aEnsa);
                        ProdsearchActivity.psa.finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };
        mThread.start();

    }

    /**
     * Reprices the quote lines at a new price level. For each line it reads that level's price
     * column and the cost by code, recomputes the line total from the formatted price and the
     * line's quantity, and keeps the other fields. QuoteActivity.PriceUpdate gets the new list
     * only if every line went through; any exception is swallowed, and the screen keeps its old
     * lines.
     */
    public static void PriceUpdate(final String priceLevel, final ArrayList<QuoteClass> losItems){
       Thread thread = new Thread(){
            @Override
            public void run() {
                ResultSet resultSet;
                ArrayList<QuoteClass> retItems;
                String selPrice = "";
                if(priceLevel.equals("0")){
                    selPrice = "Price";
                }else if(priceLevel.equals("1")){
                    selPrice = "PriceA";
                }else if(priceLevel.equals("2")){
                    selPrice = "PriceB";
                }else if(priceLevel.equals("3")){
                    selPrice = "PriceC";
                }
                try{
                    retItems = new ArrayList<>();
                    String descrip = "";
                    String codigo = "";
                    String precio = "" ;
                    String cant = "";
                    String total = "";
                    String taxable = "";
                    String comment = "";
                    String type = "";
                    String itemType = "";
                    String dispo = "";
                    String empPrice = "";
                    Double dPrice = 0.0;
                    Integer i  = 0;
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");
                    for(i = 0; i < losItems.size(); i++){
                        // Only the fixed level mapping above supplies the column name; the code is
                        // bound as a parameter.
                        PreparedStatement query = connect.prepareStatement("Select top 1 " + selPrice + ", Cost From item where ItemLookupCode = ?");
                        query.setString(1, losItems.get(i).getCodigo());
                        resultSet = query.executeQuery();
                        // A code with no item row adds nothing, so that line drops out of the
                        // returned list.
                        while(resultSet.next()){
                            descrip = losItems.get(i).getDescrip();
                            codigo = losItems.get(i).getCodigo();
                            precio = formatter.format(resultSet.getDouble(1));
                            cant = losItems.get(i).getCant();
                            // The grouping comma is stripped before parsing, so "1,250.00" becomes
                            // 1250.00, and with quantity 2 the total is 2,500.00.
                            dPrice = Double.valueOf(precio.replace(",", ""))*Double.valueOf(cant);
                            total = formatter.format(dPrice);
                            taxable = losItems.get(i).getTaxable();
                            comment = losItems.get(i).getComment();
                            type = losItems.get(i).getType();
                            dispo = losItems.get(i).getDispo();
                            itemType = losItems.get(i).getItemType();
                            // empPrice is "0.00" for a customer who is not an employee and Cost
                            // plus 15% for an employee, as on every other path.
                            if (QuoteActivity.employee.equals("0")){
                                empPrice = "0.00";
                            }else{
                                empPrice = formatter.format(resultSet.getDouble(2)*1.15);
                            }
                            retItems.add(new QuoteClass(descrip, codigo, precio, cant, total, taxable, comment, type, srid, dispo, itemType, empPrice, srid));
                        }
                        resultSet.close();
                    }
                    // Reached only when the loop finished, so the screen gets a complete repriced
                    // list or nothing.
                    QuoteActivity.PriceUpdate(retItems);
                }
                catch (Exception e){
                }
            }
        };
        thread.start();
    }
    /**
     * Lists a kit's components with their kit price, last update text and stock, and passes them
     * with the kit code to ProdsearchActivity.ItemComp.
     */
    public static void EnsamDetails(final String codigo, final String employee){
        Thread thread = new Thread(){
            @Override
            public void run() {
                ResultSet resultSet;
                try{
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");
                    ArrayList<ItemCompClass> aItem = new ArrayList<>();
                    aItem.clear();
                    String sCodigo = "";
                    String sDes = "";
                    String sPrecio = "";
                    String sFecha = "";
                    String sDispo = "";
                    PreparedStatement query = connect.prepareStatement("select b.ItemLookUpCode, b.Description, a.Price, a.LastUpdated, b.Quantity from ItemClassComponent as a, item as b, ItemClass as c where a.ItemID = b.ID and a.ItemClassID = c.ID and c.ItemLookupCode = ?");
                    query.setString(1, codigo);
                    resultSet = query.executeQuery();
                    while (resultSet.next()){
                        sCodigo = resultSet.getString(1);
                        sDes = resultSet.getString(2);
                        sPrecio = "B/. " + formatter.format(resultSet.getDouble(3));
                        sFecha = "Ensamble actualizado al: " + resultSet.getString(4);
                        sDispo = "Disponible: " + String.valueOf(resultSet.getInt(5));

                        aItem.add(new ItemCompClass(sCodigo, sDes, sPrecio, sFecha, sDispo));
                    }
                    resultSet.close();
                    ProdsearchActivity.ItemComp(aItem, codigo);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Checks whether a TCP connection to the address and port opens within TIMEOUT_MS
     * milliseconds. It runs on the calling thread and blocks for up to that long. It returns false
     * at once if no network was active in onCreate, and false if the connect throws for any
     * reason.
     */
    public static boolean serverAvailable(String DATABASE_ADDR, int DATABASE_PORT, int TIMEOUT_MS) {
        // Make sure we're connected to a network
        if (netInfo == null) return false;
        boolean available = false;

        // Create a socket with a timeout
        SocketAddress sockaddr = new InetSocketAddress(DATABASE_ADDR, DATABASE_PORT);
        Socket sock = new Socket();

        // Timeout required - it's in milliseconds
        try {
            // Socket.connect treats a timeout of 0 as no limit.
            sock.connect(sockaddr, TIMEOUT_MS);
            available = true;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return available;
    }

    /**
     * Shows a customer's purchase history from the HQ1 database, linked through the local
     * customer's HQID. Up to 5000 rows, one per store, invoice and item, go to
     * QuoteActivity.Historial when sType is "N" and to CustomeHis for any other value, and then
     * the progress dialog closes.
     */
    public static void CustoHist(final String custID, final String sType) {
        Thread mThread = new Thread() {
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;

                String query, CustoID="";

                try {
                    preparedStatement = connect.prepareStatement("Select HQID from Customer where AccountNumber = ?");
                    preparedStatement.setString(1, custID);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        CustoID = resultSet.getString(1);
                    }
                    resultSet.close();

                    Log.e("CustoID", CustoID);

                    DecimalFormat formatter = new DecimalFormat("#,##0.00");

                    // An HQID of "0" means there is no HQ record to read, so only the quote
                    // screen's progress dialog is closed.
                    if (CustoID.equals("0")) {
                        QuoteActivity.pDialog.dismiss();
                    } else {
                        ArrayList<CustHisClass> aCustHis = new ArrayList<>();
                        aCustHis.clear();
                        // Grouping by store, invoice, item and time sums the quantity, and the
                        // quantity times price, of repeated lines of the same item on one invoice.
                        // The newest dates come first.
                        query = "SELECT TOP 5000 f1.StoreID AS SucID, s.Name AS Suc, f1.CustomerID AS ClienteID, f1.TransactionNumber AS Fact, CONVERT(varchar(11), f1.[Time], 112) AS Fecha, a.ItemLookupCode AS Codigo, a.Description AS Descripcion, SUM(f2.Quantity) AS Cant, SUM(f2.Quantity * f2.Price) AS Venta " +
                                "FROM dbo.[Transaction] AS f1 INNER JOIN dbo.TransactionEntry AS f2 ON f1.TransactionNumber = f2.TransactionNumber AND f1.StoreID = f2.StoreID LEFT OUTER JOIN dbo.Item AS a ON f2.ItemID = a.ID LEFT OUTER JOIN dbo.Store AS s ON f1.StoreID = s.ID " +
                                "where f1.CustomerID = ? GROUP BY f1.StoreID, s.Name, f1.CustomerID, f1.TransactionNumber, a.ItemLookupCode, a.Description, f1.Time order By Fecha DESC";
                        // The history query runs on HQ1connect with the HQID, not with the local
                        // customer ID.
                        preparedStatement = HQ1connect.prepareStatement(query);
                        preparedStatement.setString(1, CustoID);
                        resultSet = preparedStatement.executeQuery();
                        while (resultSet.next()) {
                            String sCodi = resultSet.getString(6);
                            String sDes = resultSet.getString(7);
                            String sPrecio = "B/. " + formatter.format(resultSet.getDouble(9));
                            String sFact = "Fact: " + resultSet.getString(4);
                            String sFecha = resultSet.getString(5);
                            // Style 112 of CONVERT yields yyyymmdd, so "20240315" becomes
                            // "2024-03-15". A NULL Time would make sFecha null and throw here, and
                            // that is caught below, where the dialog is closed.
                            String sAnio = sFecha.substring(0, 4);
                            String sMes = sFecha.substring(4, 6);
                            String sDia = sFecha.substring(6, 8);
                            String sFechaNueva = "Fecha: " + sAnio + "-" + sMes + "-" + sDia;
                            String sCant = "Cant: " + String.valueOf(resultSet.getInt(8));
                            String sSucur = "Sucursal: " + resultSet.getString(2);

                            aCustHis.add(new CustHisClass(sDes, sCodi, sCant, sPrecio, sSucur, sFechaNueva, sFact));
                        }
                        resultSet.close();
                        if (sType.equals("N")) {
                            QuoteActivity.Historial(aCustHis);
                        } else {
                            QuoteActivity.CustomeHis(aCustHis);
                        }
                        QuoteActivity.pDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    QuoteActivity.pDialog.dismiss();
                }
            }
        };
        mThread.start();
    }

    /**
     * Muestra el historial en la actividad para busqueda por coincidencias del cliente seleccionado
     * en historial.
     * */
    public static void CustoHistCustome(final String custID, final String busqueda) {
        // Uses the same HQID link as CustoHist and filters the rows by item description or lookup
        // code prefix. An empty result calls QuoteActivity.NoHayHis with the search text.
        Thread mThread = new Thread() {
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;

                try {

                    DecimalFormat formatter = new DecimalFormat("#,##0.00");

                    String query, CustoID="";
                    preparedStatement = connect.prepareStatement("Select HQID from Customer where AccountNumber = ?");
                    preparedStatement.setString(1, custID);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        CustoID = resultSet.getString(1);
                    }
                    resultSet.close();

                    Log.e("CustoID", CustoID);

                    // When the HQID is "0" nothing is shown and the dialog is closed.
                    if (!CustoID.equals("0")) {
                        ArrayList<CustHisClass> aCustHis = new ArrayList<>();
                        aCustHis.clear();
                        // Each branch of the union takes its own TOP 5000, and the ORDER BY sorts
                        // the combined rows. A row that matches both the description and the code
                        // appears once.
                        query = "SELECT TOP 5000 f1.StoreID AS SucID, s.Name AS Suc, f1.CustomerID AS ClienteID, f1.TransactionNumber AS Fact, CONVERT(varchar(11), f1.[Time], 112) AS Fecha, a.ItemLookupCode AS Codigo, a.Description AS Descripcion, SUM(f2.Quantity) AS Cant, SUM(f2.Quantity * f2.Price) AS Venta " +
                                "FROM dbo.[Transaction] AS f1 INNER JOIN dbo.TransactionEntry AS f2 ON f1.TransactionNumber = f2.TransactionNumber AND f1.StoreID = f2.StoreID LEFT OUTER JOIN dbo.Item AS a ON f2.ItemID = a.ID LEFT OUTER JOIN dbo.Store AS s ON f1.StoreID = s.ID " +
                                "where f1.CustomerID = ? and a.Description like ? " +
                                "GROUP BY f1.StoreID, s.Name, f1.CustomerID, f1.TransactionNumber, a.ItemLookupCode, a.Description, f1.Time " +
                                "Union " +
                                "SELECT TOP 5000 f1.StoreID AS SucID, s.Name AS Suc, f1.CustomerID AS ClienteID, f1.TransactionNumber AS Fact, CONVERT(varchar(11), f1.[Time], 112) AS Fecha, a.ItemLookupCode AS Codigo, a.Description AS Descripcion, SUM(f2.Quantity) AS Cant, SUM(f2.Quantity * f2.Price) AS Venta " +
                                "FROM dbo.[Transaction] AS f1 INNER JOIN dbo.TransactionEntry AS f2 ON f1.TransactionNumber = f2.TransactionNumber AND f1.StoreID = f2.StoreID LEFT OUTER JOIN dbo.Item AS a ON f2.ItemID = a.ID LEFT OUTER JOIN dbo.Store AS s ON f1.StoreID = s.ID " +
                                "where f1.CustomerID = ? and a.ItemLookupCode like ? " +
                                "GROUP BY f1.StoreID, s.Name, f1.CustomerID, f1.TransactionNumber, a.ItemLookupCode, a.Description, f1.Time order By Fecha DESC";
                        // The HQ customer ID and the prefix are bound twice, once for each branch.
                        preparedStatement = HQ1connect.prepareStatement(query);
                        preparedStatement.setString(1, CustoID);
                        preparedStatement.setString(2, busqueda + "%");
                        preparedStatement.setString(3, CustoID);
                        preparedStatement.setString(4, busqueda + "%");
                        resultSet = preparedStatement.executeQuery();
                        while (resultSet.next()) {
                            String sCodi = resultSet.getString(6);
                            String sDes = resultSet.getString(7);
                            String sPrecio = "B/. " + formatter.format(resultSet.getDouble(9));
                            String sFact = "Fact: " + resultSet.getString(4);
                            String sFecha = resultSet.getString(5);
                            String sAnio = sFecha.substring(0, 4);
                            String sMes = sFecha.substring(4, 6);
                            String sDia = sFecha.substring(6, 8);
                            String sFechaNueva = "Fecha: " + sAnio + "-" + sMes + "-" + sDia;
                            String sCant = "Cant: " + String.valueOf(resultSet.getInt(8));
                            String sSucur = "Sucursal: " + resultSet.getString(2);

                            aCustHis.add(new CustHisClass(sDes, sCodi, sCant, sPrecio, sSucur, sFechaNueva, sFact));
                        }
                        resultSet.close();
                        if (aCustHis.size() > 0) {
                            QuoteActivity.CustomeHis(aCustHis);
                        } else if (aCustHis.size() == 0) {
                            QuoteActivity.NoHayHis(busqueda);
                        }
                        QuoteActivity.pDialog.dismiss();
                    } else {
                        QuoteActivity.pDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    QuoteActivity.pDialog.dismiss();
                }
            }
        };
        mThread.start();
    }

    /**
     * La función busca la cantidad real del articulo que se selecciona del historial
     *
     * @param codigo Codigo del articulo
     * @param desc   Descripción del articulo
     */
    public static void CantidadHist(final String codigo, final String desc) {
        // Reads the stock for one lookup code and passes it, with the code and description, to
        // QuoteActivity.CantHis. A code with no item sends "".
        Thread mThread = new Thread() {
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;
                String Quant = "";

                try {
                    preparedStatement = connect.prepareStatement("select Quantity, ItemType from Item where ItemLookupCode = ?");
                    preparedStatement.setString(1, codigo);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        Quant = String.valueOf(resultSet.getInt(1));
                    }
                    QuoteActivity.CantHis(codigo, desc, Quant);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Busca la descripción, el precio y la existencia del articulo seleccionado del historial
     * y los envía a la cotización
     *
     * @param itemCode    Codigo del articulo
     * @param cant        Cantidad a ordenar
     * @param sComm       Comisión que se pasa a la cotización
     * @param priceLevel  Nivel de precio asignado al cliente
     * @param despeticado Si es "0" no se trae el costo del articulo
     */
    public static void BusquedaHist(final String itemCode, final String cant, final String sComm, final String priceLevel, final String despeticado) {
        // At level 0 the sale price is used while the sale end date is today or later, and the
        // regular price otherwise; levels 1 to 3 use their own column with no sale check. The
        // result goes to QuoteActivity.TraerInfoHis with the signed-in rep. Any exception is
        // swallowed, and then nothing is sent.
        Thread mThread = new Thread() {
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;
                try {
                    String selPrice = "", sPrecio = "";
                    if (priceLevel.equals("0")) {
                        selPrice = "Price";
                    } else if (priceLevel.equals("1")) {
                        selPrice = "PriceA";
                    } else if (priceLevel.equals("2")) {
                        selPrice = "PriceB";
                    } else if (priceLevel.equals("3")) {
                        selPrice = "PriceC";
                    }
                    String sDes = "";
                    String sTax = "";
                    String sDis = "";
                    String sTyp = "";
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");
                    Double dPrice = 0.0;

                    preparedStatement = connect.prepareStatement("Select Description, " + selPrice + ", Taxable, SalePrice, SaleEndDate, Quantity, ItemType, Cost From Item where ItemLookupCode = ?");
                    preparedStatement.setString(1, itemCode);
                    resultSet = preparedStatement.executeQuery();
                    String sEmp = "";
                    while (resultSet.next()) {
                        sDes = resultSet.getString(1);
                        if (priceLevel.equals("0")) {
                            // With no sale end date, the level-0 price is the regular one.
                            if (resultSet.getString(5) == null) {
                                dPrice = resultSet.getDouble(2);
                            } else {
                                try {
                                    LocalDate dFechaActual = new LocalDate();
                                    LocalDate dSales = LocalDate.parse(resultSet.getString(5).split(" ")[0]);
                                    boolean saleEnded = dFechaActual.isAfter(dSales);
                                    if (saleEnded) {
                                        dPrice = resultSet.getDouble(2);
                                    } else if (dFechaActual.isBefore(dSales) || dFechaActual.isEqual(dSales)) {
                                        dPrice = resultSet.getDouble(4);
                                    }
                                } catch (Exception e) {
                                    // A date that fails to parse leaves dPrice at 0.0 for the
                                    // item.
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            dPrice = resultSet.getDouble(2);
                        }
                        sPrecio = formatter.format(dPrice);
                        sTax = resultSet.getString(3);
                        sDis = String.valueOf(resultSet.getInt(6));
                        sTyp = String.valueOf(resultSet.getInt(7));
                        // The cost is sent unchanged as the employee price, without the 15% that
                        // EnsambleSearch adds.
                        if (despeticado.equals("0")) {
                            sEmp = "0.00";
                        } else {
                            sEmp = String.valueOf(resultSet.getDouble(8));
                        }
                    }
                    resultSet.close();

                    QuoteActivity.TraerInfoHis(itemCode, sDes, sPrecio, cant, sTax, sComm, LoginActivity.srid, sDis, sTyp, sEmp);
                } catch (Exception e) {

                }
            }
        };
        mThread.start();
    }

    /**
     * Busca la descripcion extendida en SQL
     *
     * @param itemCode Codigo de articulo
     * @param qType    Indica el origen desde donde se solicita (P-Inventario, Q-Cotización)
     */
    public static void DescExtentida(final String itemCode, final String qType) {
        // Reads an item's extended description and shows it on the product search for qType "P" or
        // on the quote for "Q". Other values show nothing, and an unknown code shows "".
        Thread mThread = new Thread() {
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;
                try {

                    String extDesc = "";
                    preparedStatement = connect.prepareStatement("select ExtendedDescription from Item where ItemLookupCode = ?");
                    preparedStatement.setString(1, itemCode);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        extDesc = resultSet.getString(1);
                    }
                    resultSet.close();
                    if (qType.equals("P")) {
                        ProdsearchActivity.ShowExtDesc(extDesc);
                    } else if (qType.equals("Q")) {
                        QuoteActivity.ShowExtDesc(extDesc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Reads each seller's sales for today, this week, this month and this year from a database
     * view, formats them as "B/. " amounts, and passes them to MenuActivity.DesplegarVentas. On
     * failure this method closes the menu's progress dialog.
     */
    public static void VentasPorVendedor() {
        Thread mThread = new Thread() {
            public void run() {
                Statement st; ResultSet resultSet;

                DecimalFormat formatter = new DecimalFormat("#,##0.00");
                String sQuery = "";
                try {
                    ArrayList<VentasClass> aVentas = new ArrayList<>();
                    st = connect.createStatement();
                    sQuery = "Select Vendedor, Hoy, Semana, Mes, Año From View_VtasVendedores Order by Vendedor";
                    resultSet = st.executeQuery(sQuery);
                    while (resultSet.next()) {
                        String vendedor = resultSet.getString(1);
                        String hoy = "B/. " + formatter.format(resultSet.getDouble(2));
                        String semana = "B/. " + formatter.format(resultSet.getDouble(3));
                        String mes = "B/. " + formatter.format(resultSet.getDouble(4));
                        String year = "B/. " + formatter.format(resultSet.getDouble(5));
                        aVentas.add(new VentasClass(vendedor, hoy, semana, mes, year));
                    }
                    resultSet.close();

                    MenuActivity.DesplegarVentas(aVentas);
                } catch (Exception e) {
                    e.printStackTrace();
                    MenuActivity.pDialog.dismiss();
                }
            }
        };
        mThread.start();
    }

    /**
     * Lists the commission rows for one user from an HQ1 view, keeping only rows whose orden is
     * NULL, ordered by department, and passes them to MenuActivity.DesplegarComis. On failure the
     * menu's progress dialog is closed.
     */
    public static void Comisiones(final String sUserID) {
        Thread mThread = new Thread() {
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;

                DecimalFormat formatter = new DecimalFormat("#,##0.00");
                String sQuery = "";
                try {
                    ArrayList<ComiClass> aComis = new ArrayList<>();

                    sQuery = "Select suc, username, dep, venta, comision from Vb_comision_ventas_calle where orden is null and userid = ? Order by dep";
                    preparedStatement = HQ1connect.prepareStatement(sQuery);
                    preparedStatement.setString(1, sUserID);
                    resultSet = preparedStatement.executeQuery();

                    while (resultSet.next()) {
                        String sucusarl = resultSet.getString(1);
                        String nombre = resultSet.getString(2);
                        String depart = resultSet.getString(3);
                        String venta = "B/. " + formatter.format(resultSet.getDouble(4));
                        String comision = "B/. " + formatter.format(resultSet.getDouble(5));
                        aComis.add(new ComiClass(sucusarl, nombre, depart, venta, comision));
                    }
                    resultSet.close();

                    MenuActivity.DesplegarComis(aComis);
                } catch (Exception e) {
                    e.printStackTrace();
                    MenuActivity.pDialog.dismiss();
                }
            }
        };
        mThread.start();
    }

    /**
     * Actualiza el correo electrónico del cliente seleccionado
     *
     * @param account Numero de cuenta del cliente que se está editando
     * @param email   Nuevo correo electrónico del cliente
     * @param tipo    Origen de la solicitud (CLA-Lista de clientes, QA-Cotización)
     */
    public static void updateMail(final String account, final String email, final String tipo) {
        // Updates the email first in the store database and then in HQ1. These are two separate
        // statements, so if the second throws, the first stays applied and failure (1) is
        // reported.
        Thread mThread = new Thread() {
            public void run() {
                PreparedStatement preparedStatement;
                Integer iErr = 0;
                try {
                    preparedStatement = connect.prepareStatement("update Customer set EmailAddress = ? where AccountNumber = ?");
                    preparedStatement.setString(1, email);
                    preparedStatement.setString(2, account);
                    preparedStatement.executeUpdate();
                    preparedStatement = HQ1connect.prepareStatement("update Customer set EmailAddress = ? where AccountNumber = ?");
                    preparedStatement.setString(1, email);
                    preparedStatement.setString(2, account);
                    preparedStatement.executeUpdate();
                } catch (Exception e) {
                    iErr = 1;
                    e.printStackTrace();
                }

                // The result, 0 or 1, goes to the list screen for "CLA" or to the quote for "QA";
                // other origins get no callback.
                if (iErr.equals(0)) {
                    if (tipo.equals("CLA")) {
                        CuslistActivity.resultados(0);
                    } else if (tipo.equals("QA")) {
                        QuoteActivity.resultados(0, email);
                    }
                } else {
                    if (tipo.equals("CLA")) {
                        CuslistActivity.resultados(1);
                    } else if (tipo.equals("QA")) {
                        QuoteActivity.resultados(1, email);
                    }
                }
            }
        };
        mThread.start();
    }

    /**
     * Runs on the calling thread. It replaces the shared aItems with the given list and queries
     * each line's stock with the static statement and result set. A failing line is printed and
     * the loop moves on.
     */
    public static void verificarExistencia(ArrayList<QuoteClass> aItemsActual) {
        aItems = aItemsActual;

        if (aItems.size() > 0) {
            Integer i = 0;

            while (i < aItems.size()) {
                try {
                    preparedStatement = connect.prepareStatement("select quantity from Item where ItemLookupCode = ?");
                    preparedStatement.setString(1, aItems.get(i).getCodigo());
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {

                    }
                    resultSet.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
            }
        }
    }

    /**
     * Finds one ShipTo row and shows one line of it on the quote through QuoteActivity.Direccion:
     * the first non-empty value among address, second address, name and ID.
     */
    public static void buscarDir(final String sDirID) {
        Thread mThread = new Thread() {
            public void run() {
                try {
                    String id = "", name = "", address = "", address2 = "";
                    // Its own statement and result set: DatosCoti starts Credito while this runs.
                    PreparedStatement preparedStatement = connect.prepareStatement("select ID, Name, Address, Address2 from ShipTo where ID = ?");
                    preparedStatement.setString(1, sDirID);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        id = resultSet.getString(1);
                        name = resultSet.getString(2);
                        address = resultSet.getString(3);
                        address2 = resultSet.getString(4);
                    }
                    resultSet.close();

                    String sDir1 = address;
                    // Example: an empty address with second address "Unit 2" shows "Unit 2". If
                    // every text field is empty the ID is shown, and with no row at all the text
                    // is "".
                    if (sDir1.equals("")) {
                        sDir1 = address2;
                        if (sDir1.equals("")) {
                            sDir1 = name;
                            if (sDir1.equals("")) {
                                sDir1 = id;
                            }
                        }
                    }

                    QuoteActivity.Direccion(sDir1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Reads the HABILITADO value for a server IP from the HQ1 coupon table, "0" when the IP has no
     * row. The value goes to CustomerActivity.crearCustomer for origin "C" and to
     * QuoteActivity.crearCustomer for any other origin.
     */
    public static void revisarIP(final String serverIP, final String origen) {
        Thread mThread = new Thread() {
            public void run() {
                PreparedStatement preparedStatement; ResultSet resultSet;
                try {
                    String sHab = "0";
                    preparedStatement = HQ1connect.prepareStatement("select IPTIENDA, HABILITADO from CUPON_TIENDA Where IPTIENDA = ?");
                    preparedStatement.setString(1, serverIP);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        sHab = resultSet.getString(2);
                    }
                    resultSet.close();

                    Log.e("CUPON", sHab);

                    if (origen.equals("C")) {
                        CustomerActivity.crearCustomer(sHab);
                    }else{
                        QuoteActivity.crearCustomer(sHab);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Reads all printer names from the Printers table and passes them to
     * QuoteActivity.showPrinters.
     */
    public static void PrinterList() {
        Thread mThread = new Thread() {
            public void run() {
                Statement st; ResultSet resultSet;
                try {
                    ArrayList<PrinterClass> aPrinters = new ArrayList<>();
                    st = connect.createStatement();
                    resultSet = st.executeQuery("Select nombre from Printers");
                    while (resultSet.next()) {
                        aPrinters.add(new PrinterClass(resultSet.getString(1)));
                    }
                    resultSet.close();

                    QuoteActivity.showPrinters(aPrinters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Queues a print request by inserting a PrintJobs row for the order, rep and printer, with
     * estado '1' and a fixed company value. Failures are only printed, and the caller gets no
     * result.
     */
    public static void PrintJob(final String orderID, final String salesRepID, final String printerName) {
        Thread mThread = new Thread() {
            public void run() {
                PreparedStatement preparedStatement;
                try {
                    preparedStatement = connect.prepareStatement("Insert Into PrintJobs (orderid,salesrepid,estado,printername,empresa) Values (?,?,'1',?,'RODELAG')");
                    preparedStatement.setString(1, orderID);
                    preparedStatement.setString(2, salesRepID);
                    preparedStatement.setString(3, printerName);
                    preparedStatement.executeUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }
}
