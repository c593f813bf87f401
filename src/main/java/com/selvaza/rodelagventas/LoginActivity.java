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

public class LoginActivity extends AppCompatActivity {
    EditText mEtEmail, mEtPass;
    Button mBtLogin, mBtWOk, mBtWCancel, mBtOK, mBtCancel;
    ImageView mIvConfig;
    String strLUsr, strLPass;
    TextView mTvSucursal, mTvVersion;
    static SharedPreferences sharedPreferences;
    static SQLConnection sqlConnection, TempConnection, HQ1Connection;
    Dialog a, b;
    ProgressDialog dialog;
    String strLogin;
    static String strPort, strDes, strInst, strServ, strUser, strPass, strDB, strHQDB, strHQPort, strHQServ, strHQUser, strHQPass;
    static Statement st, st2, stQuant;
    static PreparedStatement preparedStatement;
    public static Connection connect, TmpConnect, HQ1connect;
    static ResultSet resultSet, resultSet2, resultQuant, resultPrice;
    static String StoreName, tTransactionType, tHoldComment, tTransactionHoldID, tStoreID, tCustomerID, tItemID, tDescription, tQuantityPurchased, tSalesRepID, tTaxable, tDiscountMethod, tDiscountPercent, tPriceLevel, tQuantityReserved, teTaxable, tPriceSource, tPrice, tFullPrice, tComm, sSalesRepID, zCuotas, sPriceSource, sCustID, sSaID, sOrderID, sDirIDL, sPrice, sItemID, sTranHoldID, sStoreID, sComment, sComm, sFullPrice, sTax, sTotal, sType, sQuantityOnOrder, sCost, sDescription, sTaxable, pLevel, pSource, elError, strSh, PhoneNumber, srid, strID, StrCodAlter = "";
    static Intent intCust, intProd;
    static Integer iErrores;
    static ArrayList<QuoteClass> aItems;
    static ArrayList<DispoClass> aDispos;
    static ArrayList<ShipClass> aShips;
    static ConnectivityManager cm;
    static NetworkInfo netInfo;

    static LoginActivity LA;
    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sharedPreferences = getSharedPreferences("com.selvaza.rodelagventas", MODE_PRIVATE);
        context = getApplicationContext();
        LA = this;
        intCust = new Intent(context, CuslistActivity.class);
        intProd = new Intent(context, ProdsearchActivity.class);

        mBtLogin = (Button) findViewById(R.id.btLogIn);
        mEtPass = (EditText) findViewById(R.id.etPassword);
        mEtEmail = (EditText) findViewById(R.id.etUser);
        mIvConfig = (ImageView) findViewById(R.id.ivGear);
        mTvSucursal = (TextView) findViewById(R.id.tvSucursal);
        mTvVersion = (TextView) findViewById(R.id.txtVersion);


        a = new Dialog(this);
        b = new Dialog(this);
        dialog = new ProgressDialog(this);
        sqlConnection = new SQLConnection();
        TempConnection = new SQLConnection();
        HQ1Connection = new SQLConnection();
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = cm.getActiveNetworkInfo();
        strLogin = null;
        strLUsr = null;
        strLPass = null;
        //Especificar Arrays
        aItems = new ArrayList<>();
        aDispos = new ArrayList<>();

        validateConfig();

        try {
            mTvVersion.setText("1.9.10");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            strLogin = sharedPreferences.getString("logIn", "");
            strLUsr = sharedPreferences.getString("Lusr", "");
            strLPass = sharedPreferences.getString("Lpass", "");
        } catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(strLogin) && (!TextUtils.isEmpty(strLUsr)) && (!TextUtils.isEmpty(strLPass))) {
            if (strLogin.equals("in")) {
                mEtEmail.setText(strLUsr);
                mEtPass.setText(strLPass);
                loginTry();
            } else if (strLogin.equals("out")) {
                mEtEmail.setText(strLUsr);
                mEtPass.requestFocus();
            }
        }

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

    private void loginTry() {
        if (!validarDatos()) {
            return;
        }
        dialog.setTitle("Conectandose...");
        dialog.setMessage("Espere unos segundos mientras contactamos al servidor");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        Thread mThread = new Thread() {
            @Override
            public void run() {
                LoginActivity.connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                LoginActivity.TmpConnect = TempConnection.ConnectionHelperHQ(strHQUser, strHQPass, strHQDB, strHQServ, strHQPort);
                LoginActivity.HQ1connect = HQ1Connection.ConnectionHelperHQ(strHQUser, strHQPass, "HQ1", strHQServ, strHQPort);
                getStoreInfo();
                logIn(mEtEmail.getText().toString(), mEtPass.getText().toString());

            }
        };
        mThread.start();
    }

    private void getStoreInfo() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    st = connect.createStatement();
                    resultSet = st.executeQuery("Select a.StoreID, b.Name, b.PhoneNumber  from Configuration as a, Store as b where a.StoreID = b.ID");
                    while (resultSet.next()) {
                        StoreName = resultSet.getString(2);
                    }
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

    private static void showcon(final String Server) {
        LA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LA, "El servidor " + Server + " no esta disponible", Toast.LENGTH_LONG).show();
            }
        });
    }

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

    private void logIn(String username, String password) {

        String strName = null, strErr = null, strID = null;
        try {
            preparedStatement = connect.prepareStatement("select a.ID, a.Number, a.Name, b.Pass From SalesRep as a inner join SalesRepPass as b on a.Number = b.Number " +
                    "where a.Number = ? and b.pass = ?");
            preparedStatement.setString(1, username);
            preparedStatement.setString(2, password);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                strName = resultSet.getString(3);
                strID = resultSet.getString(1);
                srid = strID;
                Log.e("SRID", srid);
            }

            if (!TextUtils.isEmpty(strName)) {
                sharedPreferences.edit().putString("logIn", "in").apply();
                sharedPreferences.edit().putString("Lusr", mEtEmail.getText().toString()).apply();
                sharedPreferences.edit().putString("Lpass", mEtPass.getText().toString()).apply();
                sharedPreferences.edit().putString("Lname", strName).apply();
                sharedPreferences.edit().putString("Lid", strID).apply();

                Intent intent = new Intent(this, MenuActivity.class);
                startActivity(intent);
            } else {
                strErr = "Usuario o contraseña incorrectas";
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            strErr = "Error al conectar, vuelva a intentarlo";
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (!TextUtils.isEmpty(strErr)) {
            showToast(strErr);
        }
    }

    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        validateConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void warning() {
        b.setTitle("No config");
        b.setCancelable(false);
        b.setContentView(R.layout.warning);
        mBtWOk = (Button) b.findViewById(R.id.btWOk);
        mBtWCancel = (Button) b.findViewById(R.id.btWCancel);
        mBtWOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                config();
                b.dismiss();
            }
        });
        mBtWCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                b.dismiss();
            }
        });
        b.show();
    }

    private void config() {
        a.setContentView(R.layout.password);
        a.setCancelable(false);
        a.setTitle("Introducir Contraseña");
        mBtOK = (Button) a.findViewById(R.id.btPOk);
        mBtCancel = (Button) a.findViewById(R.id.btWCancel);
        mEtPass = (EditText) a.findViewById(R.id.etPass);
        mBtOK.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if ((mEtPass.getText().toString()).equals("4321")) {

                    Intent intent = new Intent(LoginActivity.this, ConfigActivity.class);
                    startActivity(intent);
                    a.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Error de contraseña", Toast.LENGTH_SHORT).show();
                    mEtPass.setText("");
                }
            }
        });
        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtPass.setText("");
                validateConfig();
                a.dismiss();
            }
        });
        a.show();
    }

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
        if (TextUtils.isEmpty(strServ)) {
            warning();
        } else {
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean validarDatos() {
        boolean valid = true;
        String usuario = mEtEmail.getText().toString();
        String pass = mEtPass.getText().toString();

        if (TextUtils.isEmpty(usuario)) {
            mEtEmail.setError("Obligatorio");
            valid = false;
        } else {
            mEtEmail.setError(null);
        }

        if (TextUtils.isEmpty(pass)) {
            mEtPass.setError("Obligatorio");
            valid = false;
        } else {
            mEtPass.setError(null);
        }
        return valid;
    }

    public static void CustoSearch(String string) {
        Thread mThread = new Thread() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                Integer i = 0;
                try {

                    preparedStatement = connect.prepareStatement("Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer" +
                            " where FirstName like ? Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer " +
                            "where LastName like ?  Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer" +
                            " where AccountNumber like ? Order by AccountNumber, FirstName, LastName");
                    preparedStatement.setString(1, string + "%");
                    preparedStatement.setString(2, string + "%");
                    preparedStatement.setString(3, string + "%");
                    resultSet = preparedStatement.executeQuery();

                    while (resultSet.next()) {
                        String account, fname, lname, phone, address, address2, correo, employee;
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

                        bundle.putStringArray(String.valueOf(i), new String[]{account + ";" + fname + ";" + lname + ";" + phone + ";" + address + ";" + address2 + ";" + correo + ";" + employee});

                    }
                    intCust.putExtras(bundle);
                    intCust.putExtra("i", i);
                    intCust.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intCust);
                    CustomerActivity.custSearDia.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();

    }

    public static void ComplexCustoSearch(String string, String string2) {
        Thread mThread = new Thread() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                Integer i = 0;
                try {

                    preparedStatement = connect.prepareStatement("Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where AccountNumber like ? " +
                            "Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where LastName like ? and FirstName like ? " +
                            "Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where FirstName = ? " +
                            "Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where LastName = ? " +
                            "Order by AccountNumber, FirstName, LastName");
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
                            correo = "-";
                        }
                        if (!resultSet.getString(8).isEmpty()) {
                            employee = resultSet.getString(8);
                        } else {
                            employee = "0";
                        }
                        bundle.putStringArray(String.valueOf(i), new String[]{account + ";" + fname + ";" + lname + ";" + phone + ";" + address + ";" + address2 + ";" + correo + ";" + employee});

                    }
                    intCust.putExtras(bundle);
                    intCust.putExtra("i", i);
                    intCust.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intCust);
                    CustomerActivity.custSearDia.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();

    }

}
