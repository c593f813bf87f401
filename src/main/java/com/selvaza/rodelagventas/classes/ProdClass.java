/*
 * Holds one product as eight strings and an int category, all assigned only in the constructor.
 * CruzAdapter hands getCodigo, getDescrip and getPrecio straight to setText, so they are shown
 * exactly as stored.
 */
package com.selvaza.rodelagventas.classes;

public class ProdClass {
    //CLASE CON PRODUCTO: CODIGO, DESCRIPCION, PRECIO, IMPUESTO, CANTIDAD, OFERTA, TIPO, PRECIO EMPLEADO Y CATEGORIA

    private String codigo;
    private String descrip;
    private String precio;
    private String taxable;
    private String quantity;
    private String onSale;
    private String itemType;
    private String empprice;
    private int category;

    //CONSTRUCTOR
    public ProdClass(String codigo, String descrip, String precio, String taxable, String quantity, String onSale,
                     String itemType, String empprice, int category){
        // Only category is typed. precio, quantity and empprice are kept as text, and taxable and
        // onSale are strings too, so their values follow whatever format the caller passes.
        this.codigo = codigo;
        this.descrip = descrip;
        this.precio = precio;
        this.taxable = taxable;
        this.quantity = quantity;
        this.onSale = onSale;
        this.itemType = itemType;
        this.empprice = empprice;
        this.category = category;
    }

    //GETTERS
    public String getCodigo() { return codigo; }
    public String getDescrip() { return descrip; }
    public String getPrecio() { return precio; }
    public String getTaxable() { return taxable; }
    public String getQuantity() { return quantity; }
    public String getOnSale() { return onSale; }
    public String getItemType() { return itemType; }
    public String getEmpprice() { return empprice; }
    public int getCategory() { return category; }
}
