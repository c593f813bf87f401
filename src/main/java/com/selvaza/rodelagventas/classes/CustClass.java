/*
 * Holds six text fields set once by the constructor and read back through getters; nothing checks
 * or changes them, so a null or empty argument comes back as given.
 */
package com.selvaza.rodelagventas.classes;

public class CustClass {
    //CLASE CON CLIENTE

    private String name;
    private String account;
    private String phone;
    private String address;
    private String email;
    private String employee;

    //CONSTRUCTOR
    public CustClass(String name, String account, String phone, String address, String email, String employee){
        // Every parameter is a String, so arguments match by position only, and two swapped values
        // still compile.
        this.name = name;
        this.account = account;
        this.phone = phone;
        this.address = address;
        this.email = email;
        this.employee = employee;
    }

    //GETTERS
    public String getName() { return name; }
    public String getAccount() { return account; }
    public String getPhone() { return phone; }
    public String getAddress() { return address; }
    public String getEmail() { return email; }
    public String getEmployee() { return employee; }
}
