/*
 * Keeps seven strings given to the constructor and returns them unchanged; cant and precio stay
 * text, so any arithmetic on them belongs to the reader.
 */
package com.selvaza.rodelagventas.classes;

public class CustHisClass {
    //CLASE CON HISTORIAL DE COMPRAS DEL CLIENTE

    private String des;
    private String code;
    private String cant;
    private String precio;
    private String sucur;
    private String fecha;
    private String fact;

    //CONSTRUCTOR
    public CustHisClass(String des, String code, String cant, String precio, String sucur, String fecha, String fact){
        // All seven parameters are Strings, so a call must follow this exact order; the compiler
        // cannot catch two swapped values.
        this.des = des;
        this.code = code;
        this.cant = cant;
        this.precio = precio;
        this.sucur = sucur;
        this.fecha = fecha;
        this.fact = fact;
    }

    //GETTERS
    public String getDes() { return des; }
    public String getCode() { return code; }
    public String getCant() { return cant; }
    public String getPrecio() { return precio; }
    public String getSucur() { return sucur; }
    public String getFecha() { return fecha; }
    public String getFact() { return fact; }
}
