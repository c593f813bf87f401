/*
 * Keeps five strings as given to the constructor and returns them unchanged; precio and fecha stay
 * text, so any arithmetic or date handling belongs to the reader.
 */
package com.selvaza.rodelagventas.classes;

public class ItemCompClass {
    //CLASE CON COMPONENTE DE ENSAMBLE

    private String codigo;
    private String descrip;
    private String precio;
    private String fecha;
    private String dispo;

    //CONSTRUCTOR
    public ItemCompClass(String codigo, String descrip, String precio, String fecha, String dispo){
        // Arguments bind by position only.
        this.codigo = codigo;
        this.descrip = descrip;
        this.precio = precio;
        this.fecha = fecha;
        this.dispo = dispo;
    }

    //GETTERS
    public String getCodigo() { return codigo; }
    public String getDescrip() { return descrip; }
    public String getPrecio() { return precio; }
    public String getFecha() { return fecha; }
    public String getDispo() { return dispo; }
}
