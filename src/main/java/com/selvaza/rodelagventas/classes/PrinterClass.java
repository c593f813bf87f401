/*
 * Wraps a single printer name string that the constructor sets and the setter can replace without
 * validation.
 */
package com.selvaza.rodelagventas.classes;

public class PrinterClass {
    //CLASE CON LA IMPRESORA

    private String PrinterName;

    public PrinterClass(String PrinterName){
        this.PrinterName = PrinterName;
    }

    public String getPrinterName() {
        return PrinterName;
    }

    public void setPrinterName(String printerName) {
        PrinterName = printerName;
    }
}
