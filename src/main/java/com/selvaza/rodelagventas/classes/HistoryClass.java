/*
 * Carries one history document as eight strings, including total and salesRep. No value is parsed
 * or checked, and only the constructor assigns them.
 */
package com.selvaza.rodelagventas.classes;

public class HistoryClass {
    //CLASE CON DOCUMENTO DEL HISTORIAL

    private String id;
    private String nombre;
    private String cuenta;
    private String fecha;
    private String total;
    private String tipo;
    private String ship;
    private String salesRep;

    //CONSTRUCTOR
    public HistoryClass(String id, String nombre, String cuenta, String fecha, String total, String tipo, String ship, String salesRep){
        // All arguments are Strings taken by position, so callers must keep this order; a swapped
        // fecha and total still compiles.
        this.id = id;
        this.nombre = nombre;
        this.cuenta = cuenta;
        this.fecha = fecha;
        this.total = total;
        this.tipo = tipo;
        this.ship = ship;
        this.salesRep = salesRep;
    }

    //GETTERS
    public String getId() { return id; }
    public String getNombre() { return nombre; }
    public String getCuenta() { return cuenta; }
    public String getFecha() { return fecha; }
    public String getTotal() { return total; }
    public String getTipo() { return tipo; }
    public String getShip() { return ship; }
    public String getSalesRep() { return salesRep; }
}
