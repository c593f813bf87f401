package com.selvaza.rodelagventas;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import com.selvaza.rodelagventas.classes.QuoteClass;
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

public class LoginActivity extends AppCompatActivity {

    Dialog b;

    //Database Connection Methods Variables
    static String strServ,strDB,strInst,strPort,strUser,strPass;
    public static Connection connect;
    static ResultSet resultSet,resultSet2;
    static Statement st, st2;
    static PreparedStatement preparedStatement;
    static SQLConnection sqlConnection;

    //Getting List History
    public static void HistoryListCustome(String search){
        String sSQL;
        Boolean isNumeric = TextUtils.isDigitsOnly(search);
        if (isNumeric){
            sSQL = "Select top 10 a.id, b.AccountNumber, b.firstName, b.Lastname, a.time, a.total, a.ShipToID from [order] as a, Customer as b where a.CustomerID = b.ID and a.id = ? Order By a.id DESC";
        }else {
            sSQL = "Select top 10 a.id, b.AccountNumber, b.firstName, b.Lastname, a.time, a.total, a.ShipToID from [order] as a, Customer as b where (a.CustomerID = b.ID ) and (b.AccountNumber = ? or b.FirstName like ? or b.LastName like ?) Order By a.id DESC";
        }
        Thread mThread = new Thread(){
            @Override public void run(){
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
                    query.setString(1, search);
                    if (!isNumeric){
                        query.setString(2, search + "%");
                        query.setString(3, search + "%");
                    }
                    st = query;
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
                        resultSet2 = st2.executeQuery("select a.Name from SalesRep as a, [OrderEntry] as b, [Order] as c where a.id = b.SalesRepID and b.OrderID = c.ID and c.id = '"+id+"' order by b.ID Desc");
                        while (resultSet2.next()) {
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
                        bundle.putStringArray(String.valueOf(i), new String[] {id +"ç"+number+"ç"+name+"ç"+time+"ç"+total+"ç"+"O"+"ç"+shipTo+"ç"+PersonnelInfo});
                    }
                    HistoryActivity.ListarHistorial(i, bundle);
                    HistoryActivity.otherDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }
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
                    st = query;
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
                        while (resultSet2.next()) {
                            PersonnelInfo = "Último vendedor: "+resultSet2.getString(1);
                        }
                        resultSet2.close();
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
                }
            }
        };
        mThread.start();
    }

    //get Custome and Transaction Data
    public static void QCustoSearch(String sid, String typo){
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
                String account="",firstName="",lastName="",phoneNumber="",address="",address2="",correo="",employee="";
                Integer i =0;
                try {
                    String ShipToID = "";
                    st = connect.createStatement();
                    resultSet = st.executeQuery(fSQL);
                    String ChannelType = "";
                    while (resultSet.next()){
                        i++;
                        String id = resultSet.getString(1);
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
    public static void Qdetalles(final String id, final String account, final String firstName, final String lastName, final String phoneNumber, final String address, final String address2, final String correo, final String employee, final String shipid, final String QQuotas){
        new Thread(){
            ArrayList<QuoteClass> items  = new ArrayList<>();
            @Override public void run(){
                Bundle bundle = new Bundle();
                Integer i =0;
                try {
                    String total;
                    Double dSub = Double.valueOf(0.0);
                    Double dItbms = Double.valueOf(0.0);
                    Double dGran = Double.valueOf(0.0);
                    String sub,itbms,grantotal;
                    DecimalFormat formatter = new DecimalFormat("#,##0.00");

                    st = connect.createStatement();
                    resultSet = st.executeQuery("Select a.Description, b.ItemLookupCode, a.Price, a.QuantityOnOrder, (a.Price * a.QuantityOnOrder) as Total, a.Taxable, a.Comment, a.SalesRepID, b.Quantity, b.ItemType, b.cost From OrderEntry as a, Item as b where a.ItemID = b.ID and a.OrderID = '"+id+"'");
                    while (resultSet.next()){
                        i++;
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
                        String salesrepid = resultSet.getString(8);
                        String dispo = String.valueOf(resultSet.getInt(9));
                        String itemType = String.valueOf(resultSet.getInt(10));
                        String empPrice;
                        if (employee.equals("0")){
                            empPrice="0.00";
                        }else{
                            Double tempPrice = resultSet.getDouble(11)*1.15;
                            empPrice = String.valueOf(tempPrice);
                        }
                        items.add(new QuoteClass(descrip,codigo,precio,cant,total,taxable,comments,"n",salesrepid,dispo,itemType,empPrice,salesrepid));
                    }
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
    public static void Tdetalles(final String id, final String account, final String firstName, final String lastName, final String phoneNumber, final String address, final String address2, final String correo, final String employee , final String shipid, final String TQuotas){
            new Thread(){
                ArrayList<QuoteClass> items  = new ArrayList<>();
                @Override public void run(){
                    Bundle bundle = new Bundle();
                    Integer i =0;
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
                            i++;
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

    public static void changePass(String uId, String oldPass, String newPass){
        Thread mThread = new Thread(){
            @Override public void run(){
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

}
