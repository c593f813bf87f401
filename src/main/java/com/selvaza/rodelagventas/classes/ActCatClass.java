/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.selvaza.rodelagventas.classes;

public class ActCatClass {
}
