package com.selvaza.rodelagventas;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.classes.ShipClass;
import com.selvaza.rodelagventas.helpers.SQLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;

public class LoginActivity extends AppCompatActivity {

    public static Connection connect;

    static PreparedStatement preparedStatement;
    static ResultSet resultSet, resultSet2;
    static Statement st,st2;
    static String sSaID;

    static ArrayList<QuoteClass> aItems;
    static ArrayList<ShipClass> aShips;

    static String pSource;
    static String tQuantityReserved,tFullPrice,tPriceSource,tItemID,tDescription,tPrice,tQuantityPurchased,tStoreID,tTransactionHoldID,teTaxable,tComm,tHoldComment;

    static String sDirIDL, strSh;

    static String StrCodAlter = "";
    private static Context context;
    static Intent intCust;

    //STRING FOR SQL CONNECTION
    static String strDB, strUser, strPass, strServ, strInst, strPort;
    static SQLConnection sqlConnection;

    Dialog dialog,dialog2;

    /**
     * Starts the chain TransactionHold, then TransactionID, then ProdDetailsTH, each step on its
     * own new thread. It reads static state (sDirIDL, strSh, aShips, aItems, pSource, tStoreID,
     * tHoldComment) that must be set before the call. sDirIDL and strSh must be non-null. With
     * strSh "S" or "C", aShips must hold at least one entry.
     */
    public static void TransactionHold(final String StoreID,final String TransactionType,final String HoldComent,final String PriceLevel,final String DiscountMethod,final String DiscountPercent,final String Taxable,final String CustomerID, final String SalesRepID, final String sCoutas){
        sSaID = SalesRepID;
        Log.e("PRICELEVEL",PriceLevel);
        Thread mThread = new Thread() {
            @Override
            public void run() {
                String ShipID = "0";
                // sDirIDL "0" means no existing address was picked. Then strSh decides: "N" for no
                // ship-to, "S" to reuse the first ship entry's ID, "C" to insert a new ShipTo row.
                // Any other strSh value leaves ShipID at "0".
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
                            e.printStackTrace();
                        }

                        try {
                            String ship = "";
                            // Takes the highest ShipTo ID for the customer, taking it to be the
                            // row inserted just above. If that insert failed, an older address ID
                            // is used, or "" when the customer has none.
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
                    // Comment comes from the static tHoldComment, not from HoldComent, which goes
                    // to HoldComment.
                    preparedStatement.setString(10, tHoldComment);
                    preparedStatement.setString(11, ShipID);
                    preparedStatement.setString(12, sCoutas);
                    preparedStatement.executeUpdate();

                    // Chained after the insert so the newest hold for this customer is the one
                    // just written. A concurrent hold for the same customer could be picked up
                    // instead, because the lookup orders by ID rather than using a returned key.
                    TransactionID(CustomerID);

                }catch(SQLException e){
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    public static void TransactionID(final String CustID){
        Thread mThread = new Thread() {
            @Override
            public void run() {
                // The counter is never read; at most one row comes back because of TOP 1.
                Integer i = 0;
                try{
                    preparedStatement = connect.prepareStatement("select Top 1 ID from [TransactionHold] where CustomerID = ? Order By ID DESC");
                    preparedStatement.setString(1, CustID);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()){
                        i=i+1;
                        // Stays unchanged when the query returns nothing, so the entries below
                        // would carry whatever hold ID was set before.
                        tTransactionHoldID = resultSet.getString(1);
                    }

                    // Entry inserts run only after the hold ID is read; starting them earlier
                    // would write entries with a missing or stale TransactionHoldID.
                    ProdDetailsTH();

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    /**
     * Writes one TransactionHoldEntry per element of aItems, in list order. All shared values go
     * through static fields, so two chains running at once overwrite each other's data.
     */
    public static void ProdDetailsTH(){
        Thread mThread = new Thread() {
            @Override
            public void run() {
                if(aItems.size() > 0){
                    Integer a = 0;

                    while(a < aItems.size()) {
                        try {
                            preparedStatement = connect.prepareStatement("select TOP 1 Cost, Price, ID from Item where ItemLookupCode = ?");
                            preparedStatement.setString(1, aItems.get(a).getCodigo());
                            resultSet = preparedStatement.executeQuery();

                            // At most one row because of TOP 1. If the lookup code is not found,
                            // the t* fields keep the previous item's values.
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

                            // Builds a doubled-quote form of the description in StrCodAlter. The
                            // inserts below bind the raw tDescription, so StrCodAlter does not
                            // reach them.
                            if (tDescription.contains("'")) {
                                String s = tDescription;
                                Log.e("It contains", String.valueOf(s.split("\\'", -1).length - 1));

                                // Number of apostrophes, counting trailing ones because of the -1
                                // limit. For example, "a'b'c" splits into 3 parts, giving 2.
                                int iCant = s.split("\\'", -1).length - 1;
                                String[] CodTrans = tDescription.split("'");
                                StrCodAlter = CodTrans[0];
                                for (int k = 0; k < iCant; k++) {
                                    StrCodAlter = StrCodAlter + "'' " + CodTrans[k];
                                }
                            } else {
                                StrCodAlter = tDescription;
                            }

                            // pSource is static and is reassigned inside this branch. Once an item
                            // still on sale sets it to "5", later items and later calls skip this
                            // check and keep "5".
                            if(pSource.equals("1")){
                                PreparedStatement psSaleEnd = connect.prepareStatement("Select SaleEndDate From Item where ID = ?");
                                psSaleEnd.setString(1, tItemID);
                                resultSet = psSaleEnd.executeQuery();
                                while (resultSet.next()){
                                    try {
                                        String s = resultSet.getString(1);
                                        // SaleEndDate arrives as "yyyy-MM-dd hh:mm:ss..."; only
                                        // the date part before the first space is parsed. A null
                                        // column throws and is caught, so pSource stays as it was.
                                        String sales[] = s.split(" ", 2);
                                        org.joda.time.LocalDate dSales = LocalDate.parse(sales[0]);
                                        // An end date already past gives source "1". An end date
                                        // today or later gives "5".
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

                            // Runs only after the last item's insert succeeds; if the last item
                            // throws, the dialog in QuoteActivity is never closed.
                            if(a.equals(aItems.size()-1)){
                                QuoteActivity.cerrar();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * If the customer exists, closes the create-customer dialog and starts intCust from the static
     * context. intCust and context must be set first. When no row matches, nothing happens.
     */
    public static void verificaCliente(final String CustID){

        // Single-element array so the anonymous thread can write the found account number into it.
        final String[] resultados ={""};

        Thread mThread = new Thread() {
            @Override
            public void run() {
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

                        // Each column must be non-null; a null value throws, which ends the whole
                        // lookup silently. Empty strings are swapped for placeholder text.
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
                            correo = "-";
                        }

                        if(!resultSet.getString(8).isEmpty()){
                            employee = resultSet.getString(8);
                        }else{
                            employee = "0";
                        }

                        // Rows are keyed "1", "2", … in the bundle, each as one string with ";"
                        // separating the fields. The count goes along as extra "i".
                        b.putStringArray(String.valueOf(i), new String[]{resultSet.getString(1) + ";" + NombreCust + ";" + LastnCust + ";" + PhoneC + ";" + DirC + ";" +address2 + ";"+correo + ";"+employee});
                    }

                    if(!resultados[0].equals("")){
                        CustomerActivity.createCustomerDialog.dismiss();
                        intCust.putExtras(b);
                        intCust.putExtra("i",i);
                        // Needed because the activity is started from a plain Context rather than
                        // from an Activity.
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
     * Inserts a GlobalCustomer row with GlobalCustomer set to 1, then re-reads it through
     * verificaCliente to open the customer screen. A failed insert skips that step.
     */
    public static void CreateCustomer(final String account, final String firstName, final String lastName, final String email, final String phone, final String address, final String zip){

        Thread mThread = new Thread() {
            @Override
            public void run() {
                Integer i;
                i = 0;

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
     * Lists the 100 newest orders and holds together. Holds always show a total of 0.00. Type is
     * "O" for orders and "T" for holds.
     */
    public static void HistoryList(){

        Thread mThread = new Thread() {
            @Override
            public void run() {
                Bundle b = new Bundle();
                Integer i = 0;
                try {
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");

                    // Reconnects using the stored credentials when the shared connection has been
                    // closed.
                    if(connect.isClosed()){
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }

                    st= connect.createStatement();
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

                        // First and last names must be non-null. If both are empty, nombre ends up
                        // as the empty last name.
                        if(!resultSet.getString(3).isEmpty() && !resultSet.getString(4).isEmpty()){
                            nombre = resultSet.getString(3) + " " + resultSet.getString(4);
                        }else if(resultSet.getString(3).isEmpty()){
                            nombre = resultSet.getString(4);
                        }else if(resultSet.getString(4).isEmpty()){
                            nombre = resultSet.getString(3);
                        }

                        tipo = resultSet.getString(7);

                        // Expects "yyyy-MM-dd HH:mm:ss". A row that does not match throws and
                        // aborts the whole list.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        fecha = sdf.parse(resultSet.getString(5));
                        time = String.valueOf(fecha);

                        Double dPrice = resultSet.getDouble(6);
                        total="B/. " + formatter.format(dPrice).toString();

                        // ShipToID 0, or NULL since getInt returns 0 for it, means no address;
                        // ships then keeps "-".
                        Integer tempShip = resultSet.getInt(8);

                        if(!tempShip.equals(0)){
                            PreparedStatement psShip = connect.prepareStatement("Select Name, Address From ShipTo where ID = ?");
                            psShip.setString(1, String.valueOf(tempShip));
                            resultSet2 = psShip.executeQuery();
                            while(resultSet2.next()){
                                ships = "Enviar a: "+ resultSet2.getString(1) +" - "+resultSet2.getString(2);
                            }
                            resultSet2.close();
                        }

                        // SalesRep is always empty here, so it always becomes a single space. The
                        // last rep is loaded separately by LastSalesRep.
                        if(TextUtils.isEmpty(SalesRep)){
                            SalesRep = " ";
                        }


                        // Fields are joined with "ç", so a name or address that contains "ç" would
                        // throw off the split on the reading side.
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
        Thread thread = new Thread() {
            @Override
            public void run() {
                try{
                    String saleRep = "";
                    if(tipo.equals("O")){
                        PreparedStatement psRep = connect.prepareStatement("select a.Name from SalesRep as a, [OrderEntry] as b, [Order] as c where a.id = b.SalesRepID and b.OrderID = c.ID and c.id = ? order by b.ID Desc");
                        psRep.setString(1, id);
                        resultSet2 = psRep.executeQuery();
                        while (resultSet2.next()) {
                            saleRep = "Último vendedor: "+ resultSet2.getString(1);
                        }
                        resultSet2.close();
                    }else{
                        PreparedStatement psRep = connect.prepareStatement("select a.Name from SalesRep as a, [TransactionHoldEntry] as b, [TransactionHold] as c where a.id = b.SalesRepID and b.TransactionHoldID = c.ID and c.id = ? order by b.ID Desc");
                        psRep.setString(1, id);
                        resultSet2 = psRep.executeQuery();
                        while(resultSet2.next()){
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

}
