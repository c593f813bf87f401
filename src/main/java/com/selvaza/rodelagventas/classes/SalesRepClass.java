/*
 * Holds a name, number and id as strings set once by the constructor; the three parameters share a
 * type, so their order is the only guard.
 */
package com.selvaza.rodelagventas.classes;

public class SalesRepClass {
    //CLASE CON VENDEDOR: NOMBRE, NUMERO E ID

    private String name;
    private String number;
    private String id;

    //CONSTRUCTOR
    public SalesRepClass(String name, String number, String id){
        this.name = name;
        this.number = number;
        this.id = id;
    }

    //GETTERS
    public String getName() { return name; }
    public String getNumber() { return number; }
    public String getId() { return id; }
}
