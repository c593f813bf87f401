package com.selvaza.rodelagventas.jsonClasses;

/**
 * One cross-sell product as the service's ven/getCrossItems answers it; Gson fills the fields by
 * their names, which are the JSON keys.
 */
public class ProdJson {

    private String ItemLookupCode;
    private String Description;
    /**
     * Price, Taxable and HQID are primitives: a missing key gives 0.0, false or 0. Quantity is an
     * Integer and stays null instead.
     */
    private double Price;
    private boolean Taxable;
    private Integer Quantity;
    private String Type;
    private String ItemType;
    private int HQID;

    public String getItemLookupCode() { return ItemLookupCode; }
    public String getDescription() { return Description; }
    public double getPrice() { return Price; }
    public boolean getTaxable() { return Taxable; }
    public Integer getQuantity() { return Quantity; }
    public String getType() { return Type; }
    public String getItemType() { return ItemType; }
    public int getHQID() { return HQID; }
}
