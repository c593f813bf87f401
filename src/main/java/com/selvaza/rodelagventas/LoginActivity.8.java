package com.selvaza.rodelagventas;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import com.selvaza.rodelagventas.classes.CustClass;
import com.selvaza.rodelagventas.classes.ItemCompClass;
import com.selvaza.rodelagventas.classes.ProdClass;
import com.selvaza.rodelagventas.classes.QuoteClass;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;

/*
 * Background database helpers that run queries on worker threads and pass the
 * results to the quote and product screens.
 */
public class LoginActivity extends AppCompatActivity {
    Dialog a;
    static String srid;

    public static Connection connect;
    static Statement st;
    static ResultSet resultSet;
    static PreparedStatement preparedStatement;
    static Statement stQuant;
    static ResultSet resultQuant;
    public static void BusCustos(final String string){
        Thread mThread = new Thread() {
            @Override
            public void run() {
                new Bundle();
                ArrayList<CustClass> custo = new ArrayList<CustClass>();
                Integer i = 0;
                try {
                    // The search text is matched as a prefix of first name, last name or account number
                    PreparedStatement query = connect.prepareStatement("Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where FirstName like ? Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where LastName like ?  Union Select TOP 50 AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee From Customer where AccountNumber like ? ");
                    query.setString(1, string + "%");
                    query.setString(2, string + "%");
                    query.setString(3, string + "%");
                    // st, resultSet and the other statement fields are static and shared, so
                    // queries started together on separate threads overwrite each other's
                    // references.
                    st = query;
                    resultSet = query.executeQuery();

                    while(resultSet.next()){
                        Integer.valueOf(i++);
                        final String Codigo = resultSet.getString(1);
                        String Nombre = "" , Telefono, Apellido, Direccion, Direccion2, Correo, EmplID  ;
                        // getString returns null for a SQL NULL, so isEmpty would throw; the catch
                        // then stops the whole search, and neither DisplayCustos nor the dialog
                        // dismiss runs.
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
                        // "..." marks a missing part of the name, so a missing first or last name
                        // yields the other part alone with no stray space. When both are missing
                        // the name stays "...".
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
                        // "***" plays the same part for the two address lines, so a missing line
                        // does not leave an extra space in the joined address.
                        if(Direccion.equals("***")){ direccionCompleta = Direccion2;}
                        else if(Direccion2.equals("***")){ direccionCompleta = Direccion;}
                        else if(!Direccion.equals("***") && !Direccion2.equals("***")){ direccionCompleta = Direccion + " " + Direccion2;}
                        if(resultSet.getString(7).isEmpty()){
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
                    // This runs on the worker thread; whatever DisplayCustos and dismiss touch on
                    // screen is reached from off the UI thread.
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
     * The insert runs first and the verification lookup second, on the same thread, so the
     * read-back only starts after executeUpdate has returned. If the insert throws, no
     * verification runs.
     */
    public static void InQuoteCreateCustomer(final String cid, final String nameCrear, final String lastNameCrear, final String emailCrear, final String phoneCrear, final String addressCrear, final String ZipC){
        new Thread() {
            @Override
            public void run() {
                Integer i = 0;
                Integer gbcust = 1;
                try {
                    preparedStatement = connect.prepareStatement("insert into [Customer] (AccountNumber, FirstName, LastName, PhoneNumber, EmailAddress, Address, GlobalCustomer, ZIP) values (?,?,?,?,?,?,?,?)");
                    preparedStatement.setString(1, cid);
                    preparedStatement.setString(2, nameCrear);
                    preparedStatement.setString(3, lastNameCrear);
                    preparedStatement.setString(4, phoneCrear);
                    preparedStatement.setString(5, emailCrear);
                    preparedStatement.setString(6, addressCrear);
                    // GlobalCustomer is always written as 1 for customers created here.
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

    public  static void InQuoteVerificaCliente(final String CustID){
        // A one-element array is used because the anonymous thread cannot assign to a local
        // variable of the enclosing method.
        final String[] resultados = { "" }; ;
        Thread mThread = new Thread() {
            @Override
            public void run() {
                Integer i = 0;
                new Bundle();
                String Codigo = "", Nombre, Apellido, Telefono, Correo, EmplID, NombreCompleto = "", Direccion, Direccion2, DireccionCompleta = "";
                try {

                    Codigo = "";
                    Nombre = "";
                    Apellido = "";
                    Telefono = "";
                    Direccion = "";
                    Direccion2 = "";
                    // These defaults ("-" for email and "0" for employee) differ from the empty
                    // strings used in BusCustos for the same fields.
                    Correo = "-";
                    EmplID = "0";
                    PreparedStatement query = connect.prepareStatement("select AccountNumber, FirstName, LastName, PhoneNumber, Address, Address2, EmailAddress, Employee from Customer where AccountNumber = ?");
                    query.setString(1, CustID);
                    st = query;
                    resultSet = query.executeQuery();
                    // The account number is matched exactly, so normally at most one row comes
                    // back; if there were several, the last one would win.
                    while (resultSet.next()) {
                        i++;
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
                    // The customer is shown and the dialog closed only when a row was found; when
                    // nothing matches, the dialog stays open and no callback runs.
                    if(!valido.equals("")) {
                        QuoteActivity.mostrarCliente(NombreCompleto, Codigo, Telefono, DireccionCompleta, Correo, EmplID);
                        QuoteActivity.a.dismiss();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        mThread.start();

    }
    public static void TagAlongItem(final String tCodigo, final String tCan){

        Thread mThread = new Thread() {
            @Override
            public void run() {
                String tItemCode = "", tDescrip = "", tQuant = "", tEmpPrice = "", tType = "";
                ArrayList<ProdClass> aProds = new ArrayList<ProdClass>();
                String tTagCode = "", tTagCant = "";
                Integer i = 0;
                int catID = 0;
                try {
                    PreparedStatement query = connect.prepareStatement("Select TagAlongItem, TagAlongQuantity From Item where ItemLookupCode = ?");
                    query.setString(1, tCodigo);
                    st = query;
                    resultSet = query.executeQuery();

                    while(resultSet.next()){
                        Integer.valueOf(i++);
                        tTagCode = resultSet.getString(1);
                        tTagCant = String.valueOf(resultSet.getInt(2));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                aProds.clear();
                // TagAlongItem holds the tag-along item's ID, and "0" means there is none. If the
                // first query fails or finds no row, tTagCode stays empty, so the second lookup
                // still runs and searches for ID "".
                if(!tTagCode.equals("0")){
                    try {
                        // Items are looked up here by ID, not by ItemLookupCode, because the
                        // tag-along column stores the ID.
                        PreparedStatement query = connect.prepareStatement("Select ItemLookupCode, Description, Quantity, ItemType, Cost, CategoryID From Item where ID = ?");
                        query.setString(1, tTagCode);
                        st = query;
                        resultSet = query.executeQuery();

                        while(resultSet.next()){
                            Integer.valueOf(i++);
                            tItemCode = resultSet.getString(1);
                            tDescrip = resultSet.getString(2);
                            tQuant = String.valueOf(resultSet.getInt(3));
                            tType = String.valueOf(resultSet.getInt(4));
                            tEmpPrice = String.valueOf(resultSet.getDouble(5));
                            catID = resultSet.getInt(6);
                        }
                        // Exactly one product is added even when the ID lookup returns no row, in
                        // which case it has empty code and description and a zero cost.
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
     * Available credit is the limit minus the balance, e.g. a limit of 500.00 and a balance of
     * 120.00 give 380.00. When no account matches, every value stays at its default and 0.0
     * available is still reported.
     */
    public static void Credito(final String account){
        Thread mThread = new Thread() {
            @Override
            public void run() {
                String priceLevel = "", accType = "", aType = "0";
                Double creditLimit = 0.0, accountBalance = 0.0;
                try {
                    // An inner join on AccountType, so a customer whose type has no matching row
                    // yields no row and falls back to the defaults.
                    PreparedStatement query = connect.prepareStatement("Select a.CreditLimit, a.AccountBalance, a.PriceLevel, b.Description, a.AccountTypeID From Customer as a, AccountType as b where a.AccountTypeID = b.ID and AccountNumber = ?");
                    query.setString(1, account);
                    st = query;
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
    public static  void buscarEnsable(final String codigo, final String cantidad, final String emp){
        Thread mThread = new Thread() {
            @Override
            public void run() {
                ArrayList<QuoteClass> aEnsa = new ArrayList<QuoteClass>();
                Integer i = 0, ensid = 0, reques = 0;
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
                    st = query;
                    resultSet = query.executeQuery();

                    while (resultSet.next()){
                        Integer.valueOf(i++);
                        // ensid takes the quantity column, not the item ID, and is not read again
                        // in this method.
                        ensid = Integer.valueOf(resultSet.getInt(2));
                        // Each component's needed amount is its per-unit quantity from
                        // ItemClassComponent times the requested count, e.g. 2 per unit and
                        // cantidad "3" give 6. Integer.valueOf throws on a non-numeric cantidad,
                        // so the catch ends the whole search without any callback.
                        reques = resultSet.getInt(2) * Integer.valueOf(cantidad);
                        PreparedStatement quantQuery = connect.prepareStatement("select Top 1 a.ItemLookupCode, a.Description, a.Taxable, a.Quantity, b.Price, a.ItemType, a.cost from Item as a, ItemClassComponent as b, ItemClass as c  where a.ID = b.ItemID and b.ItemClassID = c.ID and a.ID = ? and c.ItemLookupCode = ?");
                        quantQuery.setString(1, resultSet.getString(1));
                        quantQuery.setString(2, codigo);
                        stQuant = quantQuery;
                        resultQuant = quantQuery.executeQuery();

                        while (resultQuant.next()) {

                            descrip = resultQuant.getString(2);
                            code = resultQuant.getString(1);
                            precio = resultQuant.getString(5);
                            cant = String.valueOf(resultQuant.getInt(4));
                            total = "";
                            taxable = resultQuant.getString(3);
                            comment = "";
                            itemType = String.valueOf(resultQuant.getInt(6));
                            // Employee "0" gets a 0.00 employee price; any other employee gets the
                            // component's cost.
                            if(emp.equals("0")){
                                empPrice = "0.00";
                            }else{
                                empPrice = String.valueOf(resultQuant.getDouble(7));
                            }
                            // The row type is "e", and the requested amount is passed where the
                            // plain quantity would go, while the stock on hand goes in the
                            // availability slot.
                            aEnsa.add(new QuoteClass(descrip, code, precio, String.valueOf(reques), total, taxable, comment, "e", srid, cant, itemType, empPrice, srid));
                            // Components of item type 7 do not need stock on hand
                            if((Integer.valueOf(cant)>= reques) || itemType.equals("7")){
                                //No hacer nada.
                            }else{
                                noHay = "n";
                            }
                        }
                        // Each component's inner result is closed before the next prepareStatement
                        // call replaces the shared stQuant/resultQuant fields.
                        resultQuant.close();
                    }
                    resultSet.close();
                    if(noHay.equals("n")){
                        ProdsearchActivity.NoHay();
                    }else{
                        QuoteActivity.EnsableReturn(aEnsa);
                        // The search screen is closed only after a successful assembly return; on
                        // a shortage it stays open.
                        ProdsearchActivity.psa.finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        };
        mThread.start();

    }

    public static void PriceUpdate(final String priceLevel, final ArrayList<QuoteClass> losItems){
       Thread thread = new Thread(){
            @Override
            public void run() {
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
                        // The price column name is concatenated into the SQL because a column
                        // cannot be bound as a parameter. It is always one of the four fixed
                        // names; an unknown level leaves selPrice empty, the SQL fails, and the
                        // empty catch drops the whole update silently.
                        PreparedStatement query = connect.prepareStatement("Select top 1 " + selPrice + ", Cost From item where ItemLookupCode = ?");
                        query.setString(1, losItems.get(i).getCodigo());
                        st = query;
                        resultSet = query.executeQuery();
                        // An item whose code no longer matches any row is left out of retItems, so
                        // the returned list can be shorter than losItems.
                        while(resultSet.next()){
                            descrip = losItems.get(i).getDescrip();
                            codigo = losItems.get(i).getCodigo();
                            precio = formatter.format(resultSet.getDouble(1));
                            cant = losItems.get(i).getCant();
                            // The price is formatted first and then parsed back with the grouping
                            // commas stripped, so the total is based on the two-decimal rounded
                            // price, e.g. "1,234.50" times cant "2" gives 2469.00. A cant that is
                            // not numeric throws and aborts every item.
                            dPrice = Double.valueOf(precio.replace(",", ""))*Double.valueOf(cant);
                            total = formatter.format(dPrice);
                            taxable = losItems.get(i).getTaxable();
                            comment = losItems.get(i).getComment();
                            type = losItems.get(i).getType();
                            dispo = losItems.get(i).getDispo();
                            itemType = losItems.get(i).getItemType();
                            // empPrice is set to the selected level price rather than the Cost
                            // column, which is fetched but not used.
                            empPrice = formatter.format(resultSet.getDouble(1));
                            retItems.add(new QuoteClass(descrip, codigo, precio, cant, total, taxable, comment, type, srid, dispo, itemType, empPrice, srid));
                        }
                        resultSet.close();
                    }
                    QuoteActivity.PriceUpdate(retItems);
                }
                catch (Exception e){
                }
            }
        };
        thread.start();
    }
    /**
     * One row is produced for each component of the assembly, with the display strings already
     * built, and the list is passed on even when it is empty.
     */
    public static void EnsamDetails(final String codigo, final String employee){
        Thread thread = new Thread(){
            @Override
            public void run() {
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
                    st = query;
                    resultSet = query.executeQuery();
                    while (resultSet.next()){
                        sCodigo = resultSet.getString(1);
                        sDes = resultSet.getString(2);
                        // Money is shown with a grouping comma and two decimals, e.g. 1234.5
                        // becomes "B/. 1,234.50".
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

}
