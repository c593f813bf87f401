/*
 * Holds one survey answer as four strings: tienda, vendedor, preguntaID and respuesta. They are
 * set only in the constructor and have getters but no setters, so nothing in the class changes
 * them after construction.
 */
package com.selvaza.rodelagventas.classes;

public class EncuestaClass {
        //CLASE CON TIENDA, VENDEDOR, ID DE PREGUNTA Y RESPUESTA

        private String tienda;
        private String vendedor;
        private String preguntaID;
        private String respuesta;

        public EncuestaClass(String tienda, String vendedor, String preguntaID, String respuesta){
            this.tienda= tienda;
            this.vendedor = vendedor;
            this.preguntaID = preguntaID;
            this.respuesta= respuesta;
        }

        public String getTienda() {
            return tienda;
        }

        public String getVendedor() {
            return vendedor;
        }

        public String getPreguntaID() {
            return preguntaID;
        }

        public String getRespuesta() {
            return respuesta;
        }
}
