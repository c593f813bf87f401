/*
 * Declares an empty public class with no fields or methods.
 */
package com.selvaza.rodelagventas;

public class OldCode {
}
