/*
 * Pairs a sucursal string with a dispo string. Both are set by the constructor, and either can
 * later be replaced through its setter without any check for null or empty values.
 */
package com.selvaza.rodelagventas.classes;

public class DispoClass {
        //CLASE CON SUCURSALES Y DISPONIBILIDAD

        private String sucursal;
        private String dispo;

        public DispoClass(String sucursal, String dispo){
            this.sucursal = sucursal;
            this.dispo = dispo;
        }

        public String getSucursal() {
            return sucursal;
        }

        public void setSucursal(String sucursal){
            this.sucursal= sucursal;
        }

        public String getDispo() {
            return dispo;
        }

        public void setDispo(String dispo) {
            this.dispo = dispo;
        }
}
