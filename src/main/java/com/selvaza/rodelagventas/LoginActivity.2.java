package com.selvaza.rodelagventas;

import android.app.Dialog;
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
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.LocalDate;

/**
 * All state here is static and shared by the background threads started below, so each new call
 * overwrites the values a previous call may still be reading.
 */
public class LoginActivity extends AppCompatActivity {
    static SQLConnection sqlConnection;
    public static Connection connect;
    static Statement st2;
    static Statement st;
    static ResultSet resultSet;
    static ResultSet resultSet2;
    static ResultSet resultPrice;
    static String strServ;
    static String strDB;
    static String strUser;
    static String strPass;
    static String strInst;
    static String strPort;
    static String sSalesRepID;
    static String tSalesRepID;
    static String tCustomerID;
    static String tStoreID;
    static String tTransactionType;
    static String tDiscountMethod;
    static String tTaxable;
    static String tDiscountPercent;
    static String tPriceLevel;
    static String tHoldComment;
    static String sDirIDL;
    static String sComment;
    static String elError;
    static String sType;
    static String StoreName;
    static String PhoneNumber;
    static String pSource;
    static String strSh;
    static ArrayList<ShipClass> aShips;
    static Integer iErrores;
    static ArrayList<QuoteClass> aItems;

    /**
     * Runs as a chain of threads: this looks up the store, then CustID looks up the customer, then
     * Order runs for type "Q" or TransactionHold for type "T".
     */
    public static void StoreID(final String CusID, final String SaID, final String Tax, final String Total, ArrayList<QuoteClass> items, final String type, final String HoldComment, String strShip, ArrayList<ShipClass> shipto, String prLevel, String emplo, String sDirID, String nCuota) {
        // An empty or null address ID is stored as "0".
        if (TextUtils.isEmpty(sDirID))
            sDirIDL = "0";
        else
            sDirIDL = sDirID;
        // The error code is reset only here, and CustID reads it, so this reset covers the whole
        // chain.
        iErrores = 0;
        aItems = items;
        sSalesRepID = SaID;
        sType = type;
        tHoldComment = HoldComment;
        sComment = HoldComment;
        aShips = shipto;
        strSh = strShip;
        Log.e("CUOTA_1", nCuota);
        // Price levels "0" to "3" map to sources "1", "12", "13" and "14". Any other value keeps
        // the source left by an earlier call.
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
                Bundle b = new Bundle();
                Integer i = 0;
                String ID = "";
                try {
                    // The shared connection is reopened with the stored credentials when it has
                    // been closed. Every query method does this before running.
                    if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    st = connect.createStatement();
                    final String sSQL = "Select a.StoreID, b.Name, b.PhoneNumber  from Configuration as a, Store as b where a.StoreID = b.ID";
                    resultSet = st.executeQuery(sSQL);
                    // If several rows come back, the last one wins. If none come back, ID stays ""
                    // and is still passed on.
                    while (resultSet.next()) {
                        i = i + 1;
                        ID = String.valueOf(resultSet.getInt(1));
                        StoreName = resultSet.getString(2);
                        PhoneNumber = resultSet.getString(3);
                    }

                } catch (final Exception e) {
                    elError = ("Error 1: " + e.getMessage());
                    iErrores = 1;
                }

                // On failure the quote dialog is dismissed and error code 1 is reported, and the
                // chain stops.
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

    public static void CustID(final String CustID, final String storeID, final String SaID, final String Tax, final String Total, final String nCuota2) {
        // These are defaults for a hold. The customer row found below replaces tPriceLevel.
        tPriceLevel = "0";
        tTransactionType = "1";
        tDiscountMethod = "2";
        tDiscountPercent = "0";
        tTaxable = "1";
        tStoreID = storeID;
        tSalesRepID = SaID;
        tCustomerID = CustID;
        Log.e("CUOTA_2", nCuota2);
        new Thread() {
            public void run() {
                Bundle b = new Bundle();
                Integer i = 0;
                String ID = "";
                try {
                    if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    String sSQL = "select ID, PriceLevel from Customer where AccountNumber = ?";
                    PreparedStatement ps = connect.prepareStatement(sSQL);
                    ps.setString(1, CustID);
                    st = ps;
                    resultSet = ps.executeQuery();
                    // If the account number matches nothing, ID stays "" and tPriceLevel stays
                    // "0".
                    while (resultSet.next()) {
                        i = i + 1;
                        ID = String.valueOf(resultSet.getInt(1));
                        tPriceLevel = String.valueOf(resultSet.getInt(2));
                    }


                } catch (final Exception e) {
                    elError = ("Error 2: " + e.getMessage());
                    iErrores = 2;
                }

                if (iErrores.equals(0)) {
                    // Any type other than "Q" or "T" ends the chain silently, and the dialog is
                    // not dismissed.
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

    public static void ProdSearch(final String string) {
        final String busqueda = string;
        final Thread mThread = new Thread() {
            public void run() {
                final Bundle b = new Bundle();
                int i = 0;
                Integer i1 = 0;
                try {
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");
                    // connect to SQL
                    if (connect.isClosed()) {
                        connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);
                    }
                    // Both parameters get the same prefix, so a term matches the start of either
                    // the lookup code or the description. At most 100 rows come back, with the
                    // highest stock first.
                    final String sSQL = "select Top 100 ItemLookupCode, Description, Price, SalePrice, SaleEndDate, Taxable, Quantity from Item where ItemLookupCode like ? or Description like ? Order by Quantity DESC, Description";
                    PreparedStatement ps = connect.prepareStatement(sSQL);
                    ps.setString(1, busqueda + "%");
                    ps.setString(2, busqueda + "%");
                    st = ps;
                    resultSet = ps.executeQuery();
                    while (resultSet.next()) {
                        i1 = i1 + 1;
                        String itemLoopupCode = resultSet.getString(1);
                        String Description;
                        // An empty description is shown as "..." so the ";" separated record keeps
                        // a visible field.
                        if (!resultSet.getString(2).isEmpty()) {
                            Description = resultSet.getString(2);
                        } else {
                            Description = "...";
                        }
                        String onSale = "0";
                        Double dPrice = 0.0;
                        // Only the date part before the first space of SaleEndDate is parsed.
                        // After the end date the regular price applies, and up to and including
                        // that date the sale price applies. With no end date the regular price
                        // applies.
                        if (resultSet.getString(5) != null) {
                            String[] endSales = resultSet.getString(5).split(" ");
                            LocalDate dSales = LocalDate.parse(endSales[i]);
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
                        String Price = formatter.format(dPrice).toString();
                        final String Taxable = resultSet.getString(6);
                        final String Quantity = String.valueOf(resultSet.getInt(7));
                        // Bundle keys run "1", "2", … in row order. Each holds one string:
                        // code;description;price;taxable;quantity;onSale. The price is formatted
                        // like "1,234.50".
                        b.putStringArray(String.valueOf(i1), new String[]{itemLoopupCode + ";" + Description + ";" + Price + ";" + Taxable + ";" + Quantity + ";" + onSale});
                        i = 0;
                    }
                    // The count and bundle are delivered only when every row was read. On any
                    // exception the error is printed and nothing is displayed.
                    ProdsearchActivity.displayProds(i1, b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    public static void EnsambleSearch(final String busqueda, final String priceLevel, final String employee, final Boolean Exist) {
        final Thread mThread = new Thread() {
            public void run() {
                String Quantity = "";
                String selPrice = "";
                String onSale = "0";
                String setPrice = "1";
                String prLvl = priceLevel;
                Log.e("eee", prLvl);
                String ensam;
                // Level "0" reads Price, and levels "1" to "3" read PriceA, PriceB and PriceC.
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
                    // With Exist set, each branch also skips items with zero quantity. The three
                    // branches match by lookup code, description or alias. UNION drops rows that
                    // more than one branch returned, and item 9998000000006 is always left out.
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
                    // The same prefix pattern fills all three branch parameters.
                    ps.setString(1, sTemp + "%");
                    ps.setString(2, sTemp + "%");
                    ps.setString(3, sTemp + "%");
                    st = ps;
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
                        Double dPri = resultSet.getDouble(3);
                        Double SalPri = resultSet.getDouble(4);
                        String endSale = resultSet.getString(5);
                        String startSale = resultSet.getString(9);
                        // a zero price for the customer's level falls back to the base price and its sale dates
                        if (!prLvl.equals(onSale) && (dPri.equals(00.00) || dPri.equals(0.0))) {
                            String SQL = "Select Price, SalePrice, SaleStartDate, SaleEndDate from Item where ItemLookupCode = ?";
                            PreparedStatement ps2 = connect.prepareStatement(SQL);
                            ps2.setString(1, itemLookupCode);
                            st2 = ps2;
                            resultSet2 = ps2.executeQuery();
                            while (resultSet2.next()) {
                                dPri = resultSet2.getDouble(1);
                                SalPri = resultSet2.getDouble(2);
                                startSale = resultSet2.getString(3);
                                endSale = resultSet2.getString(4);
                                Log.e("Price", String.valueOf(dPri));
                            }
                            prLvl = onSale;
                        }
                        // Sale dates are only considered at the base level, including the fallback
                        // case above.
                        if (prLvl.equals(onSale)) {
                            if (endSale != null || startSale != null) {
                                // A sale is active when today lies between the start and end
                                // dates, both inclusive. Then the sale price is used and onDate
                                // becomes "1". Before the start or after the end, the regular
                                // price is used.
                                try {
                                    String[] endSales = endSale.split(" ");
                                    String[] startSales = startSale.split(" ");
                                    LocalDate dSales = LocalDate.parse(endSales[0]);
                                    LocalDate stSales = LocalDate.parse(startSales[0]);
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
                        Price = formatter.format(dPrice).toString();
                        // The level is restored for the next row, since the fallback above may
                        // have changed it.
                        prLvl = priceLevel;
                        // Taxable and Quantity start from the carried-over Quantity value. They
                        // are replaced below according to the row type.
                        Taxable = Quantity;
                        // The query always returns 'R' for this column, so the "E" branch is
                        // reached only if that literal changes.
                        ensam = resultSet.getString(8);
                        String previousQuantity = Quantity;
                        String ItType = String.valueOf(resultSet.getInt(10));
                        // Employee "1" also gets a price of cost plus 15%, for example cost 10.00
                        // gives "11.50". Everyone else gets "0.00".
                        if (employee.equals(setPrice)) {
                            Double dPriEmp = resultSet.getDouble(11);
                            dPriEmp = dPriEmp * 1.15;
                            emprice = formatter.format(dPriEmp).toString();
                        }
                        catID = resultSet.getInt(12);
                        // For an assembly, the price is the sum of its component prices, for
                        // example 3.00 + 4.50 gives "7.50". The quantity is fixed at "1" and
                        // taxable is marked "E". A failed component query leaves the row price
                        // unchanged.
                        if (ensam.equals("E")) {
                            Taxable = "E";
                            String sSQL3 = "Select b.Price, a.ItemLookUpCode from ItemClass as a, ItemClassComponent as b where a.id = b.ItemClassID and a.ItemLookupCode = ?";
                            Double precio = 0.0;
                            try {
                                PreparedStatement ps3 = connect.prepareStatement(sSQL3);
                                ps3.setString(1, itemLookupCode);
                                st = ps3;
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
                            Taxable = resultSet.getString(6);
                            Quantity = String.valueOf(resultSet.getInt(7));
                        }
                        // Record layout:
                        // code;description;price;taxable;quantity;onDate;itemType;employeePrice;categoryHQID,
                        // keyed "1", "2", … in row order.
                        b.putStringArray(String.valueOf(i), new String[]{itemLookupCode + ";" + Description + ";" + Price + ";" + Taxable + ";" + Quantity + ";" + onDate + ";" + ItType + ";" + emprice + ";" + catID});
                        // Quantity is restored so an assembly's "1" does not carry into the next
                        // row.
                        Quantity = previousQuantity;
                    }
                    ProdsearchActivity.displayProds(i, b);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    Dialog b;
}
