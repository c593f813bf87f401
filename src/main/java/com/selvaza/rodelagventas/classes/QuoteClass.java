/*
 * Holds one quote line as thirteen strings, set by the constructor and only read afterwards;
 * nothing here recomputes or checks them.
 */
package com.selvaza.rodelagventas.classes;

public class QuoteClass {
    //CLASE CON UNA LINEA DE LA COTIZACION

    private String descrip;
    private String codigo;
    private String precio;
    private String cant;
    private String total;
    private String taxable;
    private String comment;
    private String type;
    private String srid;
    private String dispo;
    private String itemType;
    private String empPrice;
    private String salesRepID;

    //CONSTRUCTOR
    public QuoteClass(String descrip, String codigo, String precio, String cant, String total, String taxable, String comment,
                      String type, String srid, String dispo, String itemType, String empPrice, String salesRepID){
        // With thirteen String parameters, arguments match by position alone, so one out of place
        // still compiles.
        this.descrip = descrip;
        this.codigo = codigo;
        this.precio = precio;
        this.cant = cant;
        // total is stored as passed and never derived from precio and cant, so nothing keeps them
        // in step: a line built with precio 2.50, cant 4 and total 9.00 returns 9.00.
        this.total = total;
        this.taxable = taxable;
        this.comment = comment;
        this.type = type;
        // srid and salesRepID are separate arguments with no link between them here.
        this.srid = srid;
        this.dispo = dispo;
        this.itemType = itemType;
        this.empPrice = empPrice;
        this.salesRepID = salesRepID;
    }

    //GETTERS
    public String getDescrip() { return descrip; }
    public String getCodigo() { return codigo; }
    public String getPrecio() { return precio; }
    public String getCant() { return cant; }
    public String getTotal() { return total; }
    public String getTaxable() { return taxable; }
    public String getComment() { return comment; }
    public String getType() { return type; }
    public String getSrid() { return srid; }
    public String getDispo() { return dispo; }
    public String getItemType() { return itemType; }
    public String getEmpPrice() { return empPrice; }
    public String getSalesRepID() { return salesRepID; }
}
