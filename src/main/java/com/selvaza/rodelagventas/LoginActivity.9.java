package com.selvaza.rodelagventas;

import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.selvaza.rodelagventas.classes.ComiClass;
import com.selvaza.rodelagventas.classes.CustHisClass;
import com.selvaza.rodelagventas.classes.PrinterClass;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.classes.VentasClass;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.LocalDate;

public class LoginActivity extends AppCompatActivity {

    //Definiendo variables que se van a utilizar
    public static Connection connect;
    public static Connection HQ1connect;
    static ResultSet resultSet;
    static PreparedStatement preparedStatement;
    static Statement st;

    static String srid;
    static String sTax;
    static NetworkInfo netInfo;
    static ArrayList<QuoteClass> aItems;

    /**
     * This reports whether a TCP connection to the address opens within TIMEOUT_MS. It returns
     * false at once when netInfo is null, and on any connect failure.
     */
    public static boolean serverAvailable(String DATABASE_ADDR, int DATABASE_PORT, int TIMEOUT_MS) {
        // Make sure we're connected to a network
        if (netInfo == null) return false;
        boolean available = false;

        // Create a socket with a timeout
        SocketAddress sockaddr = new InetSocketAddress(DATABASE_ADDR, DATABASE_PORT);
        // The socket is never closed after a successful probe.
        Socket sock = new Socket();

        // Timeout required - it's in milliseconds
        try {
            sock.connect(sockaddr, TIMEOUT_MS);
            available = true;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return available;
    }

    /**
     * This loads up to 5000 history lines for the customer, newest date first, on a background
     * thread, and then hands them to QuoteActivity.
     */
    public static void CustoHist(final String custID, final String sType) {
        Thread mThread = new Thread() {
            public void run() {

                String query, CustoID="";

                // The HQID lookup comes from connect, but the history query runs on HQ1connect;
                // the HQID is the key that links the two. If no customer row matches, CustoID
                // stays "", which is not "0", so the history query still runs with an empty ID.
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

                    // An HQID of "0" means the customer has no HQ history, so the dialog is closed
                    // and no list is sent to QuoteActivity.
                    if (CustoID.equals("0")) {
                        QuoteActivity.pDialog.dismiss();
                    } else {
                        ArrayList<CustHisClass> aCustHis = new ArrayList<>();
                        aCustHis.clear();
                        query = "SELECT TOP 5000 f1.StoreID AS SucID, s.Name AS Suc, f1.CustomerID AS ClienteID, f1.TransactionNumber AS Fact, CONVERT(varchar(11), f1.[Time], 112) AS Fecha, a.ItemLookupCode AS Codigo, a.Description AS Descripcion, SUM(f2.Quantity) AS Cant, SUM(f2.Quantity * f2.Price) AS Venta " +
                                "FROM dbo.[Transaction] AS f1 INNER JOIN dbo.TransactionEntry AS f2 ON f1.TransactionNumber = f2.TransactionNumber AND f1.StoreID = f2.StoreID LEFT OUTER JOIN dbo.Item AS a ON f2.ItemID = a.ID LEFT OUTER JOIN dbo.Store AS s ON f1.StoreID = s.ID " +
                                "where f1.CustomerID = ? GROUP BY f1.StoreID, s.Name, f1.CustomerID, f1.TransactionNumber, a.ItemLookupCode, a.Description, f1.Time order By Fecha DESC";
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
                            // that is caught below without closing the dialog.
                            String sAnio = sFecha.substring(0, 4);
                            String sMes = sFecha.substring(4, 6);
                            String sDia = sFecha.substring(6, 8);
                            String sFechaNueva = "Fecha: " + sAnio + "-" + sMes + "-" + sDia;
                            String sCant = "Cant: " + String.valueOf(resultSet.getInt(8));
                            String sSucur = "Sucursal: " + resultSet.getString(2);

                            aCustHis.add(new CustHisClass(sDes, sCodi, sCant, sPrecio, sSucur, sFechaNueva, sFact));
                        }
                        resultSet.close();
                        // A type of "N" fills the normal history view. Any other value fills the
                        // custom search view.
                        if (sType.equals("N")) {
                            QuoteActivity.Historial(aCustHis);
                        } else {
                            QuoteActivity.CustomeHis(aCustHis);
                        }
                        QuoteActivity.pDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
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
        // This is the same history as CustoHist, filtered by the search text.
        Thread mThread = new Thread() {
            public void run() {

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

                    // When the HQID is "0" nothing is shown and the dialog is left open.
                    if (!CustoID.equals("0")) {
                        ArrayList<CustHisClass> aCustHis = new ArrayList<>();
                        aCustHis.clear();
                        // The union matches the search text either as a description prefix or as
                        // an item code prefix. UNION also drops rows that match both ways. TOP
                        // 5000 applies to each half separately, so up to 10000 rows can come back.
                        query = "SELECT TOP 5000 f1.StoreID AS SucID, s.Name AS Suc, f1.CustomerID AS ClienteID, f1.TransactionNumber AS Fact, CONVERT(varchar(11), f1.[Time], 112) AS Fecha, a.ItemLookupCode AS Codigo, a.Description AS Descripcion, SUM(f2.Quantity) AS Cant, SUM(f2.Quantity * f2.Price) AS Venta " +
                                "FROM dbo.[Transaction] AS f1 INNER JOIN dbo.TransactionEntry AS f2 ON f1.TransactionNumber = f2.TransactionNumber AND f1.StoreID = f2.StoreID LEFT OUTER JOIN dbo.Item AS a ON f2.ItemID = a.ID LEFT OUTER JOIN dbo.Store AS s ON f1.StoreID = s.ID " +
                                "where f1.CustomerID = ? and a.Description like ? " +
                                "GROUP BY f1.StoreID, s.Name, f1.CustomerID, f1.TransactionNumber, a.ItemLookupCode, a.Description, f1.Time " +
                                "Union " +
                                "SELECT TOP 5000 f1.StoreID AS SucID, s.Name AS Suc, f1.CustomerID AS ClienteID, f1.TransactionNumber AS Fact, CONVERT(varchar(11), f1.[Time], 112) AS Fecha, a.ItemLookupCode AS Codigo, a.Description AS Descripcion, SUM(f2.Quantity) AS Cant, SUM(f2.Quantity * f2.Price) AS Venta " +
                                "FROM dbo.[Transaction] AS f1 INNER JOIN dbo.TransactionEntry AS f2 ON f1.TransactionNumber = f2.TransactionNumber AND f1.StoreID = f2.StoreID LEFT OUTER JOIN dbo.Item AS a ON f2.ItemID = a.ID LEFT OUTER JOIN dbo.Store AS s ON f1.StoreID = s.ID " +
                                "where f1.CustomerID = ? and a.ItemLookupCode like ? " +
                                "GROUP BY f1.StoreID, s.Name, f1.CustomerID, f1.TransactionNumber, a.ItemLookupCode, a.Description, f1.Time order By Fecha DESC";
                        preparedStatement = HQ1connect.prepareStatement(query);
                        preparedStatement.setString(1, CustoID);
                        // Appending "%" makes this a prefix match, so "TOR" matches "TORNILLO". An
                        // empty busqueda matches every item of the customer.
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
                    }

                } catch (Exception e) {
                    e.printStackTrace();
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
        Thread mThread = new Thread() {
            public void run() {
                // If the code is not found, Quant stays "" and that empty string is passed on.
                // With several matches the last row wins.
                String Quant = "", typ = "";

                try {
                    preparedStatement = connect.prepareStatement("select Quantity, ItemType from Item where ItemLookupCode = ?");
                    preparedStatement.setString(1, codigo);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        Quant = String.valueOf(resultSet.getInt(1));
                        typ = resultSet.getString(2);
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
        Thread mThread = new Thread() {
            public void run() {
                try {
                    String selPrice = "", sPrecio = "";
                    // The level picks the price column from a fixed set, so only those names are
                    // ever concatenated into the SQL. Any other level leaves selPrice "", and the
                    // query then fails on the empty column name.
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
                        // Only the base level ("0") honours a sale. SalePrice is used through
                        // SaleEndDate inclusive, and the regular price is used after it. A NULL
                        // end date means no sale.
                        if (priceLevel.equals("0")) {
                            if (resultSet.getString(5) == null) {
                                dPrice = resultSet.getDouble(2);
                            } else {
                                try {
                                    LocalDate dFechaActual = new LocalDate();
                                    // SaleEndDate comes back as "yyyy-MM-dd hh:mm:ss...", so only
                                    // the date part before the space is parsed. If parsing fails,
                                    // dPrice keeps its previous value, which is 0.0 on the first
                                    // row.
                                    LocalDate dSales = LocalDate.parse(resultSet.getString(5).split(" ")[0]);
                                    boolean boolVar = dFechaActual.isAfter(dSales);
                                    if (boolVar) {
                                        dPrice = resultSet.getDouble(2);
                                    } else if (dFechaActual.isBefore(dSales) || dFechaActual.isEqual(dSales)) {
                                        dPrice = resultSet.getDouble(4);
                                    }
                                } catch (Exception e) {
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
                        // A value of "0" hides the cost, and "0.00" is sent instead.
                        if (despeticado.equals("0")) {
                            sEmp = "0.00";
                        } else {
                            sEmp = String.valueOf(resultSet.getDouble(8));
                        }
                    }
                    resultSet.close();

                    // An unknown item code still calls TraerInfoHis, with empty fields and sPrecio
                    // "".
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
        Thread mThread = new Thread() {
            public void run() {
                try {

                    String extDesc = "";
                    preparedStatement = connect.prepareStatement("select ExtendedDescription from Item where ItemLookupCode = ?");
                    preparedStatement.setString(1, itemCode);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        extDesc = resultSet.getString(1);
                    }
                    resultSet.close();
                    // "P" routes the text to the inventory search screen and "Q" to the quote
                    // screen. Any other value drops the result.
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

    public static void VentasPorVendedor() {
        Thread mThread = new Thread() {
            public void run() {

                DecimalFormat formatter = new DecimalFormat("#,##0.00");
                String sQuery = "";
                try {
                    ArrayList<VentasClass> aVentas = new ArrayList<>();
                    st = connect.createStatement();
                    // The view already aggregates sales per seller for day, week, month and year.
                    // This only formats them as "B/. 1,234.50".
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
                }
            }
        };
        mThread.start();
    }

    public static void Comisiones(final String sUserID) {
        Thread mThread = new Thread() {
            public void run() {

                DecimalFormat formatter = new DecimalFormat("#,##0.00");
                String sQuery = "";
                try {
                    ArrayList<ComiClass> aComis = new ArrayList<>();

                    // "orden is null" keeps only commission rows without an order value, and the
                    // query reads only that user's rows.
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
        Thread mThread = new Thread() {
            public void run() {
                Integer iErr = 0;
                try {
                    // The email is written first to the store database and then to HQ. If the HQ
                    // update fails, the store row stays changed and the caller is still told about
                    // the error (1).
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

                // A 0 reports success and a 1 reports failure to the screen named by tipo. Any
                // other tipo gets no callback.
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

    public static void verificarExistencia(ArrayList<QuoteClass> aItemsActual) {
        // This clears the previous list object before dropping the reference. If the caller passes
        // that same list back in, it is emptied first. aItems must already be non-null.
        aItems.clear();
        aItems = aItemsActual;

        if (aItems.size() > 0) {
            Integer i = 0;

            // This runs on the calling thread, not on a worker thread like the other methods. The
            // quantities are read but not stored anywhere.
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

    public static void buscarDir(final String sDirID) {
        Thread mThread = new Thread() {
            public void run() {
                try {
                    String id = "", name = "", address = "", address2 = "";
                    preparedStatement = connect.prepareStatement("select ID, Name, Address, Address2 from ShipTo where ID = ?");
                    preparedStatement.setString(1, sDirID);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        id = resultSet.getString(1);
                        name = resultSet.getString(2);
                        address = resultSet.getString(3);
                        address2 = resultSet.getString(4);
                    }
                    resultSet.close();

                    String sDir1 = address;
                    // The fallback goes address, then address2, then name, then ID, taking the
                    // first one that is not empty. A NULL column is not "" and calls equals on
                    // null, which throws and skips Direccion.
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

    public static void revisarIP(final String serverIP, final String origen) {
        Thread mThread = new Thread() {
            public void run() {
                try {
                    // Stays "0" when the IP has no row in CUPON_TIENDA. Otherwise it takes the
                    // HABILITADO value of the last matching row.
                    String sHab = "0";
                    preparedStatement = HQ1connect.prepareStatement("select IPTIENDA, HABILITADO from CUPON_TIENDA Where IPTIENDA = ?");
                    preparedStatement.setString(1, serverIP);
                    resultSet = preparedStatement.executeQuery();
                    while (resultSet.next()) {
                        sHab = resultSet.getString(2);
                    }
                    resultSet.close();

                    Log.e("CUPON", sHab);

                    // "C" answers CustomerActivity. Every other origin goes to QuoteActivity.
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

    public static void PrinterList() {
        Thread mThread = new Thread() {
            public void run() {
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

    public static void PrintJob(final String orderID, final String salesRepID, final String printerName) {
        Thread mThread = new Thread() {
            public void run() {
                Integer iErr = 0;
                try {
                    // New jobs are queued with estado '1' and company 'RODELAG'. Errors are only
                    // logged, and no callback reports them.
                    preparedStatement = connect.prepareStatement("Insert Into PrintJobs (orderid,salesrepid,estado,printername,empresa) Values (?,?,'1',?,'RODELAG')");
                    preparedStatement.setString(1, orderID);
                    preparedStatement.setString(2, salesRepID);
                    preparedStatement.setString(3, printerName);
                    preparedStatement.executeUpdate();
                } catch (Exception e) {
                    iErr = 1;
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }
}
