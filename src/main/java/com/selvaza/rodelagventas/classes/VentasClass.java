/*
 * Holds one seller's figures for four periods as text, set by the constructor and returned
 * unchanged; nothing here adds, compares or parses them.
 */
package com.selvaza.rodelagventas.classes;

public class VentasClass {
    //CLASE CON VENTAS DEL VENDEDOR: HOY, SEMANA, MES Y AÑO

    private String name;
    private String today;
    private String week;
    private String month;
    private String year;

    //CONSTRUCTOR
    public VentasClass(String name, String today, String week, String month, String year){
        // Arguments bind by position: name, then the four periods from shortest to longest.
        this.name = name;
        this.today = today;
        this.week = week;
        this.month = month;
        this.year = year;
    }

    //GETTERS
    public String getName() { return name; }
    public String getToday() { return today; }
    public String getWeek() { return week; }
    public String getMonth() { return month; }
    public String getYear() { return year; }
}
