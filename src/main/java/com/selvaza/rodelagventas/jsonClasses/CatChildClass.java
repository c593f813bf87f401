package com.selvaza.rodelagventas.jsonClasses;

/**
 * A child category as the service's ven/childbyid answers it; Gson fills CategoryID from the JSON
 * key of that name (a number in the JSON is read as its text).
 */
public class CatChildClass {

    /**
     * The field name must stay equal to the JSON key, or Gson leaves it null.
     */
    private String CategoryID;

    public String getCategoryID() { return CategoryID; }
}
