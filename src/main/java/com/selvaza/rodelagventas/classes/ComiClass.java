/*
 * Holds one record of five text values, Suc, Name, Depart, Sales and Comi. The constructor sets
 * all five in that order, and each value can then be read or replaced on its own.
 */
package com.selvaza.rodelagventas.classes;

public class ComiClass {
    //CLASE CON SUCURSAL
    private String Suc;
    private String Name;
    private String Depart;
    /**
     * Sales and Comi are stored as strings; nothing here parses them, checks them as numbers or
     * rejects null.
     */
    private String Sales;
    private String Comi;

    //CONSTRUCTOR
    public ComiClass(String Suc, String Name, String Depart, String Sales, String Comi){
        this.Suc = Suc;
        this.Name = Name;
        this.Depart = Depart;
        this.Sales = Sales;
        this.Comi = Comi;
    }

    //GETTER Y SETTERS
    public String getSuc() {
        return Suc;
    }
    public void setSuc(String suc) {
        Suc = suc;
    }
    public String getName()     { return  Name; }
    public void   setName(String name) { Name = name; }
    public String getDepart() { return Depart;  }
    public void setDepart(String depart) { Depart = depart;    }
    public String getSales()  { return Sales;  }
    public void setSales(String sales)  { Sales = sales;  }
    public String getComi() {  return Comi;   }
    public void setComi(String comi) { Comi = comi;  }

}
