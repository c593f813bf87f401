package com.selvaza.rodelagventas.jsonClasses;

/**
 * The store as the service's gen/getStoreID answers it; Gson fills StoreID from the JSON key of
 * that name (a number in the JSON is read as its text).
 */
public class StoreClass {

    /**
     * Renaming this field breaks the match with the JSON key, and StoreID is then null.
     */
    private String StoreID;

    public String getStoreID() { return StoreID; }
}
