/*
 * Holds one shipping address as eight strings, set only by the constructor and read through
 * getters with no checks, so a null or empty field comes back the same.
 */
package com.selvaza.rodelagventas.classes;

public class ShipClass {
    //CLASE CON DIRECCION DE ENVIO

    private String nombre;
    private String dir1;
    private String dir2;
    private String city;
    private String company;
    private String phone;
    private String fax;
    private String id;

    //CONSTRUCTOR
    public ShipClass(String nombre, String dir1, String dir2, String city, String company, String phone, String fax, String id){
        // dir1 and dir2 are kept apart; joining them for display is left to whoever reads them.
        this.nombre = nombre;
        this.dir1 = dir1;
        this.dir2 = dir2;
        this.city = city;
        this.company = company;
        this.phone = phone;
        this.fax = fax;
        this.id = id;
    }

    //GETTERS
    public String getNombre() { return nombre; }
    public String getDir1() { return dir1; }
    public String getDir2() { return dir2; }
    public String getCity() { return city; }
    public String getCompany() { return company; }
    public String getPhone() { return phone; }
    public String getFax() { return fax; }
    public String getId() { return id; }
}
