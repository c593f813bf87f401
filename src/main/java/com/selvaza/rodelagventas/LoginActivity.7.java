package com.selvaza.rodelagventas;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.classes.ShipClass;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.LocalDate;

public class LoginActivity extends AppCompatActivity {

	static String sItemID, sFullPrice, sPriceSource, sDescription, sPrice, sQuantityOnOrder, sStoreID, sSaID, sCost, sTax,
			sTotal, sOrderID, sTaxable, tFullPrice, tPriceSource, tDescription, tPrice, tQuantityPurchased, tQuantityReserved, tTransactionHoldID,
			tStoreID, teTaxable, tItemID, tComm, sSalesRepID, tSalesRepID, sComm, StoreName, PhoneNumber, pSource, sCustID, StrCodAlter = "", sDirIDL, strSh;
	public static Connection connect;
	static Statement st;
	static ArrayList<QuoteClass> aItems;
	static ResultSet resultSet;
	static ArrayList<ShipClass> aShips;
	static PreparedStatement preparedStatement;

	/**
	 * Runs on its own thread and returns at once. It resolves the ship-to address, updates the
	 * [Order] row with tax, total, ship-to and oQuotas as ChannelType, then calls EliminarDatos.
	 * Shared statics such as preparedStatement and resultSet are overwritten by any other of these
	 * threads that runs at the same time.
	 */
	public static void Order4Update(final String DocID, final String DocType, final String CustID, final String storeID, final String SaID, final String Tax,
									final String Total, final String oQuotas) {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				String ShipID = "0";

				// sDirIDL and strSh must be set before this runs, or equals throws on null.
				// sDirIDL "0" means the address comes from strSh. Any other value is used directly
				// as the ShipTo ID.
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

						// Modes "S" and "C" both read aShips.get(0), so aShips needs at least one
						// entry, or this thread throws and the order is not updated.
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
							// Takes the newest ShipTo ID for this customer as the row just
							// inserted. This holds only if IDs grow and no other insert for the
							// same customer runs in between. If the insert above failed, this
							// returns the previous address instead.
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

				// ShipID stays "0" only when sDirIDL is "0" and strSh is none of "N", "S" or "C".
				// It is "" when the lookup finds no row or throws. In both cases the order is
				// still updated with that ShipID below.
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
						// This replaces aShips with the single stored ShipTo row, so the PDF built
						// later in ProdDetails4Update uses the saved address. If no row matches,
						// the entry holds empty strings with this ShipID.
						aShips.clear();
						aShips.add(new ShipClass(aName, aAddress, aAddress2, aCity, aCompany, aPhoneNumber, aFaxNumber, ShipID));

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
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
					// Runs even if the update above failed, because that SQLException is caught
					// and only printed.
					EliminarDatos(DocID, DocType);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		mThread.start();
	}

	/**
	 * Inserts one [OrderEntry] row per entry in aItems for DocID on a background thread. It uses
	 * sStoreID, which Order4Update sets, so that call should run first. An empty aItems does
	 * nothing.
	 */
	public static void ProdDetails4Update(final String DocID) {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				if (aItems.size() > 0) {
					for (Integer order = 0; order < aItems.size(); order++) {
						try {

							// SELECT
							preparedStatement = connect.prepareStatement("select TOP 1 Cost, Price, ID from Item where ItemLookupCode = ?");
							preparedStatement.setString(1, aItems.get(order).getCodigo());
							resultSet = preparedStatement.executeQuery();
							// If the lookup code matches no Item, the s* fields keep the previous
							// item's values, and the insert repeats that item's data.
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
								sSalesRepID = aItems.get(order).getSrid();
							}

							/*
							INSERT
							 */
							resultSet.close();

							// Builds StrCodAlter with each single quote doubled, for SQL text. The
							// inserts below bind sDescription through a parameter, so StrCodAlter
							// is never used by them. A description of "a'b" counts one quote and
							// yields "a'' a", because the loop appends CodTrans[k] starting from k
							// = 0.
							if (sDescription.contains("'")) {

								String s = sDescription;
								Log.e("It contains", String.valueOf(s.split("\\'", -1).length - 1));
								int iCant = s.split("\\'", -1).length - 1;
								String CodTrans[] = sDescription.split("'");
								StrCodAlter = CodTrans[0];
								for (int k = 0; k < iCant; k++) {
									StrCodAlter = StrCodAlter + "'' " + CodTrans[k];
								}
							} else {
								StrCodAlter = sDescription;
							}

							// pSource is a shared static, and this check can change it. Once one
							// item gets "5" because its SaleEndDate is today or later, every later
							// item and later call skips the date check and keeps "5".
							if (pSource.equals("1")) {
								preparedStatement = connect.prepareStatement("Select SaleEndDate From Item where ID = ?");
								preparedStatement.setString(1, sItemID);
								resultSet = preparedStatement.executeQuery();
								while (resultSet.next()) {


									SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
									try {
										String eSales[] = resultSet.getString(1).split(" ");

										LocalDate dSales = LocalDate.parse(eSales[0]);

										// The time of day after the space is dropped, so a sale
										// ending on today's date still counts as active. Example:
										// end "2020-05-10 00:00:00" on 2020-05-10 gives "5", and
										// on 2020-05-11 it gives "1". A null SaleEndDate throws
										// here, which is caught and leaves pSource unchanged.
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
							// and aShips. If the last item throws before this point, no PDF is
							// made.
							if (order.equals(aItems.size() - 1)) {
								QuoteActivity.generarPDF(StoreName.toUpperCase(), sOrderID, PhoneNumber, aShips);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		mThread.start();
	}

	/**
	 * Like ProdDetails4Update, but it writes [TransactionHoldEntry] rows. QuantityPurchased and
	 * QuantityReserved both take the item quantity. tStoreID is never assigned within these
	 * methods.
	 */
	public static void ProdDetailsTH4Update(final String DocID) {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				if (aItems.size() > 0) {
					for (Integer i = 0; i < aItems.size(); i++) {
						try {

							// SELECT
							preparedStatement = connect.prepareStatement("select TOP 1 Cost, Price, ID from Item where ItemLookupCode = ?");
							preparedStatement.setString(1, aItems.get(i).getCodigo());
							resultSet = preparedStatement.executeQuery();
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

							if (tDescription.contains("'")) {

								String s = tDescription;
								Log.e("It contains", String.valueOf(s.split("\\'", -1).length - 1));
								int iCant = s.split("\\'", -1).length - 1;
								String CodTrans[] = tDescription.split("'");
								StrCodAlter = CodTrans[0];
								for (int k = 0; k < iCant; k++) {
									StrCodAlter = StrCodAlter + "'' " + CodTrans[k];
								}
							} else {
								StrCodAlter = tDescription;
							}

							if (pSource.equals("1")) {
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
							// without an exception.
							if (i.equals(aItems.size() - 1)) {
								QuoteActivity.cerrar();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		mThread.start();
	}


	/**
	 * Loads every ShipTo for the customer account, newest first, and hands the list to
	 * QuoteActivity.DisplayShips even when it is empty. Nothing is displayed if the query throws.
	 */
	public static void BusShips(final String string) {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				ArrayList<ShipClass> ships = new ArrayList<>();
				Integer i = 0;
				try {
					preparedStatement = connect.prepareStatement("Select a.Name, a.Address, a.Address2, a.City, a.Company, a.PhoneNumber, a.FaxNumber, a.ID " +
							"from ShipTo as a, Customer as b where a.CustomerID = b.Id and b.AccountNumber = ?" + " Order by a.ID DESC ");
					preparedStatement.setString(1, string);
					resultSet = preparedStatement.executeQuery();
					while (resultSet.next()) {
						i++;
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
	 * Same query as BusShips. A non-empty result goes to QuoteActivity.InShipTo, and an empty one
	 * calls QuoteActivity.InNewDir so a new address can be entered.
	 */
	public static void InBusShips(final String string) {
		Thread mThread = new Thread() {
			@Override
			public void run() {
				ArrayList<ShipClass> ships = new ArrayList<>();
				Integer i = 0;
				try {
					preparedStatement = connect.prepareStatement("Select a.Name, a.Address, a.Address2, a.City, a.Company, a.PhoneNumber, a.FaxNumber, a.ID " +
							"from ShipTo as a, Customer as b where a.CustomerID = b.Id and b.AccountNumber = ?" + " Order by a.ID DESC ");
					preparedStatement.setString(1, string);
					resultSet = preparedStatement.executeQuery();
					while (resultSet.next()) {
						i++;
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
}
