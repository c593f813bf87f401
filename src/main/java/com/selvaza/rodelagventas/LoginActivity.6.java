package com.selvaza.rodelagventas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import com.selvaza.rodelagventas.classes.DispoClass;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.classes.ShipClass;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.LocalDate;

/**
 * All state lives in static fields shared by the whole chain of background threads, so each step
 * reads what the step before it stored. preparedStatement and resultSet are reassigned by every
 * thread, so two chains running at once would overwrite each other's statements.
 */
public class LoginActivity extends AppCompatActivity {

    public static Connection connect;
    public static Connection TmpConnect;
    static Statement st;
    static Statement st2;
    static ResultSet resultSet;
    static ResultSet resultSet2;
    static PreparedStatement preparedStatement;
    static ArrayList<QuoteClass> aItems;
    static ArrayList<DispoClass> aDispos;
    static ArrayList<ShipClass> aShips;
    static String tCustomerID;
    static String tTransactionType;
    static String tDiscountMethod;
    static String tDiscountPercent;
    static String tTaxable;
    static String tStoreID;
    static String tSalesRepID;
    static String StoreName;
    static String PhoneNumber;
    static String sType;
    static String tHoldComment;
    static String strSh;
    static String strID;
    static String sDirIDL;
    static String sSalesRepID;
    static String sComment;
    static String pSource;
    static String tPriceLevel;
    static String zCuotas;

    /**
     * Looks up one item by lookup code on a new thread, then passes its price and sale data to
     * dispo on that same thread.
     */
    public static void enOferta(final String Codigo) {
        Thread mThread = new Thread(){
            @Override
            public void run() {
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
                    // If several rows match, the last row wins. If none match, dispo is still
                    // called with all fields empty and StrCode "".
                    while(resultSet.next()){
                        ItemLoopupCode = resultSet.getString(1);
                        if(!resultSet.getString(2).isEmpty()){
                            Description = resultSet.getString(2);}
                        else{ Description = "..."; }
                        Price = "B/. " + formatter.format(resultSet.getDouble(3));
                        SalePrice = "B/. " + formatter.format(resultSet.getDouble(4));
                        // The sale dates come back as text with a time part. Splitting on the
                        // first space keeps only the date part, which LocalDate.parse needs.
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
                            // StrCode "1" means the sale is still running: today is on or before
                            // the end date. Only in that case is EndDate filled in. A past or
                            // missing end date gives "0".
                            if (dHoy.isAfter(dSales)){ StrCode = "0"; }
                            else if (dHoy.isBefore(dSales) || dHoy.isEqual(dSales)){ StrCode = "1"; EndDate = String.valueOf(dSales); }
                        }   else { StrCode = "0"; }
                        // strID is a static field, so dispo reads this item ID later for its
                        // component count query.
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
     * Collects per-store stock for one code from the TmpConnect database, counts the item's
     * components on connect, and hands everything to ProdsearchActivity.
     */
    public static void dispo(final String code, final String Descrip, final String price, final String oferta, final String FechaIni, final String FechaFin, final String EnOfer, final String msrp) {
        // The list is cleared on the calling thread before the worker starts filling it.
        aDispos.clear();
        Thread t = new Thread() {
            public void run() {
                try {
                    preparedStatement = TmpConnect.prepareStatement("Select ExTR, ExDA, ExAZ, ExCH, ExLP, ExMM, ExHA, ExAL, ExAM, ExNT, ExPE, ExAA, ExAW, ExAT, ExAP, ExAN, ExAO, ExAE, ExAD From VerificadorPrecios_1 Where Codigo = ?");
                    preparedStatement.setString(1, code);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        // getInt returns 0 for SQL NULL, so stores with null or zero stock are
                        // both left out. The column order in the SELECT must match the store
                        // labels below.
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
                    // Stays 0 if the count query returns no row.
                    Integer conteo = 0;
                    PreparedStatement countStatement = connect.prepareStatement("Select count(*) from ItemClassComponent where ItemID = ?");
                    st2 = countStatement;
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
     * Deletes the line entries of a document and then calls the matching follow-up step. "O" works
     * on order entries and "T" on hold entries. Any other type does nothing.
     */
    public static void EliminarDatos(final String DocID, final String DocType) {
        Thread mThread = new Thread(){
            @Override
            public void run() {
                if (DocType.equals("O")){
                    try {
                        preparedStatement = connect.prepareStatement("Delete From OrderEntry where OrderID = ?");
                        preparedStatement.setString(1, DocID);
                        preparedStatement.executeUpdate();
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
     * Entry point for updating a document. It stores the call's inputs in static fields, looks up
     * the store, and continues in CustID4Update.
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
        // Maps price level 0–3 to source 1, 12, 13 or 14. Any other level leaves pSource at its
        // previous value.
        if (prLevel.equals("0")){
            pSource = "1";
        }else if (prLevel.equals("1")){
            pSource = "12";
        }else if (prLevel.equals("2")){
            pSource = "13";
        }else if (prLevel.equals("3")){
            pSource = "14";
        }
        // clear() empties the list object held before, and only then is the field pointed at the
        // caller's list.
        aItems.clear();
        aItems = items;
        sSalesRepID = SaID;
        sType = type;
        tHoldComment = HoldComment;
        sComment = HoldComment;
        zCuotas = uCuotas;
        Thread t = new Thread() {
            public void run() {
                String StoreID = "";
                Integer i = 0;
                try{
                    st = connect.createStatement();
                    // Only the last row returned sets StoreID, StoreName and PhoneNumber. If there
                    // are no rows, StoreID stays "".
                    resultSet = st.executeQuery("Select a.StoreID, b.Name, b.PhoneNumber from Configuration as a, Store as b where a.StoreID = b.ID");
                    while(resultSet.next()){
                        i = i + 1;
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
     * Sets fixed header defaults and resolves the account number to a customer ID. It then either
     * continues the order path or updates the hold's ship-to and channel.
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
                Bundle mdatos = new Bundle();
                String CustomerID = "";
                Integer i = 0;
                try{
                    preparedStatement = connect.prepareStatement("select ID from Customer where AccountNumber = ?");
                    preparedStatement.setString(1, AccNumber);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        i = i+1;
                        // If the account number has no match, CustomerID stays "" and is passed on
                        // as is.
                        CustomerID = String.valueOf(resultSet.getInt(1));}
                    if (sType.equals("O")){
                        Order4Update(DocID, DocType, CustomerID, storeID, SaID, Tax, Total, sCoutas);
                    }else if (sType.equals("T")){ //QUOTE
                        //changeshipto
                        String THShipDir = "0";
                        // The ship-to is chosen in this order: an explicit sDirID first, then the
                        // strSh mode. "S" reuses an existing address, "C" adds a new one, and "N"
                        // keeps the one already on the hold. Any other strSh value gives "0".
                        if (!sDirIDL.equals("0")){
                            //mejor obtener el id del direccion;
                            THShipDir = sDirIDL;
                        }else {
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
                                        // The new address ID is taken as the highest ShipTo ID for
                                        // this customer. This relies on IDs growing with each
                                        // insert. If the insert failed, the customer's latest
                                        // older address is used.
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
                                    // Keeps the ship-to already stored on the hold. If the hold is
                                    // not found, THShipDir becomes "".
                                    preparedStatement = connect.prepareStatement("Select TOP 1 ShipToID from [TransactionHold] where ID = ?");
                                    preparedStatement.setString(1, DocID);
                                    resultSet = preparedStatement.executeQuery();
                                    while (resultSet.next()){ ship = resultSet.getString(1); }
                                    THShipDir = ship;
                                }catch(Exception e){e.printStackTrace();}
                            }
                        }
                        try {
                            // ChannelType receives the installment value (sCoutas). The ship-to is
                            // written before the hold's entries are deleted below.
                            preparedStatement = connect.prepareStatement("Update [TransactionHold] set ShipToID = ?, ChannelType = ? where ID = ?");
                            preparedStatement.setString(1, THShipDir);
                            preparedStatement.setString(2, sCoutas);
                            preparedStatement.setString(3, DocID);
                            preparedStatement.executeUpdate();
                        } catch (SQLException e) { e.printStackTrace(); }
                        // This runs even if the update above failed, because that exception is
                        // caught and only printed.
                        EliminarDatos(DocID, DocType);
                    }
                }catch(Exception e){e.printStackTrace();}
            }
        };
        t.start();
    }

}
