package com.selvaza.rodelagventas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import com.selvaza.rodelagventas.classes.ProdClass;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.classes.ShipClass;
import com.selvaza.rodelagventas.helpers.SQLConnection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.joda.time.LocalDate;

/**
 * Every lookup and insert here runs on its own background thread and shares the static connection,
 * statement and result-set fields below. Two calls running at once overwrite each other's st,
 * resultSet and order fields.
 */
public class LoginActivity extends AppCompatActivity{

    public static Connection connect;
    static SQLConnection sqlConnection;
    static Statement st;
   	static ResultSet resultSet;
   	static ResultSet resultPrice;


    static String sCustID, sStoreID, sSaID, sTax, sTotal;
    static ArrayList<ShipClass> aShips;


    static String strServ, strInst, strPort, strUser, strPass, strDB, strSh;
    static String sCost, sOrderID, sItemID, sFullPrice, sPriceSource, sPrice, sQuantityOnOrder, sSalesRepID, sTaxable, sComment, tPriceLevel;
    static String pSource;
    static String sDescription, sComm;
    static String PhoneNumber;
    static String StrCodAlter = "";
	static Integer iErrores;
	static String elError, sDirIDL, StoreName;

    static ArrayList<QuoteClass> aItems;
    static PreparedStatement preparedStatement ;


    /**
     * Lists the kits that contain itemID as a component. Each kit's price is the sum of its
     * component prices, and the list is handed to ProdsearchActivity.verEnsamble.
     */
    public static void EnsambleLookUp(String itemID, String emp) {


    	Thread mThread = new Thread() {
    		
    		public void run() {

    			ArrayList<ProdClass> enItem = new ArrayList<>();
                String sCodi, sDesc, sTypo, sTaxa, sQuan, sEmpPrice;
                double dPrice=0;
                String sPrec;
                String sSrc = "0", lastUp = "";
                double sPriTemp = 0.00;
                int catID;
                DecimalFormat formatter = new DecimalFormat("#,##0.00");
                try {

                    // One row per kit (ItemClass) that includes the item with this lookup code. No
                    // match gives an empty list, which is still passed on.
                    PreparedStatement itemQuery = connect.prepareStatement("Select a.ItemLookUpCode, a.Description, c.ItemType, c.Cost, c.CategoryID  from ItemClass as a, ItemClassComponent as b, Item as c where a.ID = b.ItemClassID and b.ItemID = c.ID and c.ItemLookUpCode = ?");
                    itemQuery.setString(1, itemID);
                    st = itemQuery;
                    resultSet = itemQuery.executeQuery();

                    while (resultSet.next()) {
                        dPrice = 0.00;
                        sPrec = "0";
                        sCodi = resultSet.getString(1);
                        sDesc = resultSet.getString(2);
                        sTypo = resultSet.getString(3);
                        catID = resultSet.getInt(5);

                        try {

                            // All component rows of the kit, so the kit price is their total.
                            PreparedStatement priceQuery = connect.prepareStatement("Select b.Price, b.LastUpdated from ItemClass as a, ItemClassComponent as b where a.id = b.ItemClassID and a.ItemLookupCode = ?");
                            priceQuery.setString(1, sCodi);
                            st = priceQuery;
                            resultPrice = priceQuery.executeQuery();

                            while (resultPrice.next()) {
                                sPriTemp = resultPrice.getDouble(1);

                                // With components priced 10.50, 4.25 and 0.25, dPrice becomes
                                // 15.00 and is formatted as "15.00". A total of 1234.5 would show
                                // as "1,234.50".
                                dPrice += sPriTemp;

                                // Only the last component row's LastUpdated survives into the
                                // label.
                                lastUp = resultPrice.getString(2);
                            }

                            resultPrice.close();
                            sPrec = formatter.format(dPrice).toString();

                        } catch (Exception i) {
                            // the kit is still listed, with the price left at "0"
                        }

                        // lastUp is declared outside the loop, so a kit with no price rows shows
                        // the date from the previous kit, or "" for the first.
                        sTaxa = "Actualizado al: " + lastUp + " - E";
                        sQuan = "1";
                        sEmpPrice = "0.00";
                        enItem.add(new ProdClass(sCodi, sDesc, sPrec, sTaxa, sQuan, sSrc, sTypo, sEmpPrice, catID));


                    }

                    resultSet.close();

    				ProdsearchActivity.verEnsamble(enItem, itemID);

    			} catch (Exception e) {
    				Log.e("Error 1", e.getMessage().toString());
    			}
    		}
    	};

    	mThread.start();
    }


    /**
     * Reads stock quantity and item type for itemCode and passes them to QuoteActivity.editarCant
     * with the caller's index, quantity and comment.
     */
    public static void ProdQuantity(String itemCode, Integer index, String cant, String comm) {

    	Thread mThread = new Thread() {
    		
    		public void run() {

    			Bundle bQuanti = new Bundle();
        		Integer i=0;
        		String QType="", Quant="";
        		 
                try {
                            PreparedStatement quantityQuery = connect.prepareStatement("select Quantity, ItemType from Item where ItemLookupCode = ?");
                            quantityQuery.setString(1, itemCode);
                            st = quantityQuery;
                            resultSet = quantityQuery.executeQuery();
                            // If several rows match, the last one wins. If none match, Quant and
                            // QType stay "" when passed on.
                            while (resultSet.next()) {
                                i++;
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
     * Three dependent steps: find the customer, insert a ShipTo row from aShips.get(0), then read
     * back the newest ShipTo ID. Each step runs only if all earlier ones succeeded.
     */
    public static void CustoShipAddress(ArrayList<ShipClass> aShips, String accountNumber) {

    	Thread gThread = new Thread() {

    		public void run() {
    	    	
    	    	Bundle bQuanti = new Bundle();
        		Integer i=0, iError= 0;
        		String ID="", ShipDirID="", ShipDir="";

                try {

                            // The shared connection may have been closed since the last call, so
                            // it is reopened with the stored credentials before use.
                            if (connect.isClosed()) {

                                connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);

                            }

                            PreparedStatement customerQuery = connect.prepareStatement("select ID, PriceLevel from Customer where AccountNumber = ?");
                            customerQuery.setString(1, accountNumber);
                            st = customerQuery;
                            resultSet = customerQuery.executeQuery();

                            while (resultSet.next()) {
                                ID = String.valueOf(resultSet.getInt(1));
                                // tPriceLevel is a static field, so the customer's price level
                                // stays available to other code after this thread ends.
                                tPriceLevel = String.valueOf(resultSet.getInt(2));
                            }

    			} catch (Exception e) {
    				e.printStackTrace();
    				iError = 1;
    			}
                
    			// i is never incremented here and stays 0, so this reads as "no error so far".
    			// iError becomes 1 on the first failure and stops the later steps.
    			if (iError.equals(i)) {
    				
    				try {

                        // aShips must hold at least one entry; index 0 is the address being saved.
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
						// ID is "" when no customer matched the account number.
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

                            // The highest ID for this customer is taken as the row just inserted.
                            PreparedStatement shipQuery = connect.prepareStatement("Select TOP 1 ID, Address from ShipTo where CustomerID = ? Order by ID DESC ");
                            shipQuery.setString(1, ID);
                            st = shipQuery;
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

    			if (iError.equals(i)) {
    				
        			// Only reached when all three steps succeeded, so QuoteActivity gets a real
        			// ShipTo ID.
        			QuoteActivity.ShipID(ShipDirID, ShipDir);
        			
    			}
    		}
        };
    	
    	gThread.start();
    }
    
    /**
     * Creates the order header, resolving the ShipTo ID first. It then chains OrderID and
     * ProdDetails, which read the static fields set here.
     */
    public static void Order(final String CustID, final String storeID, final String SaID, final String Tax, final String Total, final String oQuotas) {
    	Thread mthread = new Thread() {
    		
    		public void run() {
    			
    			String ShipID="0";

    	        String Address1, Address2, City, Company, PhoneNumber, Fax, Name;

                Log.e("CUOTA_3", oQuotas);

                // sDirIDL "0" means no address was preselected, so strSh decides. Any other value
                // is used directly as the ShipTo ID.
                if (sDirIDL.equals("0")){

    				// ShipID "0" also skips the address lookup below.
    				if (strSh.equals("N")) { // Use the customer's shipping address
    					ShipID = "0";
    				} else if (strSh.equals("S")) { // Selected from the ship table

                        // The selected ShipTo row's ID is carried in aShips.get(0).
                        ShipID = aShips.get(0).getId();

                    } else if (strSh.equals("C")) { // Custom address, stored as a new ShipTo row

                        Name = aShips.get(0).getNombre();
                        Address1 = aShips.get(0).getDir1();
                        Address2 = aShips.get(0).getDir2();
                        City = aShips.get(0).getCity();
                        Company = aShips.get(0).getCompany();
                        PhoneNumber = aShips.get(0).getPhone();
                        Fax = aShips.get(0).getFax();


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
                                    // Here the customer ID is the CustID argument, unlike
                                    // CustoShipAddress, which looks it up by account number.
                                    preparedStatement.setString(8, CustID);
                                    preparedStatement.executeUpdate();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                    elError = "Error 3: " + e.getMessage();
                                    iErrores = 3;
                                }

                                   String vCustID = "";

                                   try {

                                  if (connect.isClosed()) {

                                      connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);

                                      }
                                               // The newest ShipTo row for the customer is taken as
                                               // the one just inserted. It is empty if nothing is
                                               // found.
                                               PreparedStatement shipQuery = connect.prepareStatement("Select TOP 1 ID from ShipTo where CustomerID = ? Order by ID DESC ");
                                               shipQuery.setString(1, CustID);
                                               st = shipQuery;
                                               resultSet = shipQuery.executeQuery();
                                               while (resultSet.next()) {

                                                   vCustID = resultSet.getString(1);

                                               }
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
    			
				// Replaces aShips with the stored address so the PDF shows what the database holds
				// for this ShipTo ID.
				if (!ShipID.equals("0")) {

					String addName="", addA1="", addA2="", addCity="", addCompany="", addPh="", addFx="";

                    try {

                        if (connect.isClosed()) {

                            connect = sqlConnection.ConnectionHelper(strUser, strPass, strDB, strServ, strInst, strPort);

                        }



                        					PreparedStatement addressQuery = connect.prepareStatement("Select Name, Address, Address2, City, Company, PhoneNumber, FaxNumber from [ShipTo] where ID = ?");
                        					addressQuery.setString(1, ShipID);
                        					st = addressQuery;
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

                                            // aShips is cleared only after the query succeeded. On
                                            // failure it keeps the caller's entry.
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


                            // The order is inserted with Closed fixed at '0' and Type at "3".
                            // ChannelType carries the oQuotas value.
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

                        // These static copies are what ProdDetails reads (sStoreID in particular),
                        // so they must be set before OrderID starts the next thread.
                        sCustID = CustID;
                        sStoreID = storeID;
                        sSaID = SaID;
                        sTax = Tax;
                        sTotal = Total;

                        OrderID(CustID); 
					
				} catch (SQLException e) {
    					elError = "Error 6: " + e.getMessage();
    					iErrores = 6;
    					e.printStackTrace();							
    			}
    		}
        };
    	
    	mthread.start();
    }

    /**
     * Reads the customer's newest order ID, taken as the order just inserted, into sOrderID. Then
     * it writes the line items.
     */
    public static void OrderID(String CustID) {

    	Thread mThread = new Thread() {
    		
    		public void run() {

    			Integer i=0;
        		
                try {

                            PreparedStatement orderQuery = connect.prepareStatement("select Top 1 ID from [Order] where CustomerID = ? Order By ID DESC");
                            orderQuery.setString(1, CustID);
                            st = orderQuery;
                            resultSet = orderQuery.executeQuery();
                            while (resultSet.next()) {
                                i++;
                                sOrderID = resultSet.getString(1);
                            }

                        // Runs even if no order row was found. In that case sOrderID keeps its
                        // previous value.
                        ProdDetails();

    			} catch (Exception e) {
    				
    				e.printStackTrace();
    			}
    		}
    	};

    	mThread.start();
    }

    /**
     * Inserts one OrderEntry row per quote item in aItems, in list order. It creates the PDF after
     * the last one.
     */
    public static void ProdDetails() {
    	
       	 Thread mThread = new Thread() {
 			 
 			public void run() {

                    // An empty item list inserts nothing and produces no PDF.
                    if (aItems.size() > 0) {

                        Integer i = 0;
                        while (i < aItems.size()) {

                            try {

                                // Cost, full price and ID come from the Item table. Price,
                                // quantity, taxable flag and description come from the quote item.
                                PreparedStatement itemQuery = connect.prepareStatement("select TOP 1 Cost, Price, ID from Item where ItemLookupCode = ? Group by Cost, Price, ID");
                                itemQuery.setString(1, aItems.get(i).getCodigo());
                                st = itemQuery;
                                resultSet = itemQuery.executeQuery();

                                while (resultSet.next()) {
                                    sCost = resultSet.getString(1);
                                    sFullPrice = resultSet.getString(2);
                                    sItemID = resultSet.getString(3);
                                    sPriceSource = "1";
                                    sDescription = aItems.get(i).getDescrip();
                                    sPrice = aItems.get(i).getPrecio();
                                    sQuantityOnOrder = aItems.get(i).getCant();
                                    sTaxable = aItems.get(i).getTaxable();

                                    sComm = aItems.get(i).getComment();

                                    // the Comment column takes at most 254 characters
                                    if(!TextUtils.isEmpty(sComm)) {
                                        // A 300-character comment is cut to its first 254
                                        // characters. Null or empty comments pass through
                                        // unchanged.
                                        if (sComm.length() > 254) {
                                            sComm = sComm.substring(0, 254);
                                        }
                                    }

                                }
                                resultSet.close();

                                if (sDescription.contains("'")) {

                                    String s = sDescription;

                                    // Logs the count of apostrophes. With -1 the split keeps
                                    // trailing empty parts, so "a'b'" yields 3 parts, giving 2.
                                    Log.e("It contains", String.valueOf(s.split("\\'",-1).length - 1));

                                }

                                // quotes in the description are handled by the bound parameter
                                StrCodAlter = sDescription;


                                // pSource is a shared static. Once an item turns it into "5",
                                // every later item in this order takes the other branch and is
                                // written with "5".
                                if (pSource.equals("1")) {

                                    PreparedStatement saleQuery = connect.prepareStatement("Select SaleEndDate From Item where ID = ?");
                                    saleQuery.setString(1, sItemID);
                                    st = saleQuery;
                                    resultSet = saleQuery.executeQuery();

                                    while (resultSet.next()) {
                                        try {
                                            // Keeps only the part before the first space, so a
                                            // date-time value is parsed as its date. A null or
                                            // unparseable value leaves pSource unchanged.
                                            String[] endSales = resultSet.getString(1).split(" ");
                                            LocalDate dSales = LocalDate.parse(endSales[0]);

                                            // If today is after the sale end date, the price
                                            // source stays "1". If the sale ends today or later,
                                            // it becomes "5".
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

                                // Compared by value, since i is an Integer. For 3 items the PDF is
                                // made when i is 2, after the third insert.
                                if (i.equals((aItems.size()-1))) {

                                    // StoreName must be non-null here, or toUpperCase throws and
                                    // no PDF is produced.
                                    QuoteActivity.generarPDF(StoreName.toUpperCase(), sOrderID, PhoneNumber, aShips);

                                }

                                // Only reached when the item's insert completed without an
                                // exception.
                                i++;
 			 			 	
 			 			} catch (Exception e) {
 			 				e.printStackTrace();
 			 			 
 			 			}
                        }
 			 		}
                }
 			};
 			 
 		mThread.start();
    }
}
