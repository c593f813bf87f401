package com.selvaza.rodelagventas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.classes.ShipClass;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the quote PDF from static state that must all be set before generarPDF runs: path, QA,
 * lName, items, the P* paragraphs and the mTv* views. None of it is checked here, so an unset
 * field fails inside the try block.
 */
public class QuoteActivity extends AppCompatActivity {

    /**
     * Base directory for the output. The PDF is always written to path +
     * "/rodelag/rodelag_quote.pdf", so each call overwrites the previous quote.
     */
    static String path;

    static TextView mTvSub;
    static TextView mTvItbm;
    static TextView mTvTotal;
    static TextView mTvCNombre;
    static TextView mTvCCuenta;
    static TextView mTvCTel;
    static TextView mTvCDir;


    /**
     * Salesperson name, upper-cased into the header. It must be non-null, because toUpperCase is
     * called on it directly.
     */
    static String lName;

    /**
     * Shared row paragraphs, reused for every line item. Each row fills them, hands them to its
     * cells, then clears them so the next row starts empty.
     */
    static Paragraph PArt;
    static Paragraph PDes;
    static Paragraph PCant;
    static Paragraph PPrecio;
    static Paragraph PPrecioT;
    static Paragraph PComment;


    /**
     * Supplies the Resources used to load the logo drawable, so it must refer to a live activity
     * when generarPDF is called.
     */
    static QuoteActivity QA;

    /**
     * Line items to print. The page layout is chosen from this list's size, in bands of 11, 21,
     * 31, 41 and 51 items.
     */
    static ArrayList<QuoteClass> items;


    /**
     * Writes the quote PDF and then calls questBeforeShare. Any exception, including I/O, iText or
     * a null static field, is caught and only printed, and in that case questBeforeShare is not
     * reached.
     */
    public static void generarPDF(String oSuc, final String quoteId, String oTel, ArrayList<ShipClass> someoneToShip){

        String singleQuote;
        String sTel;


        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the
        // fixed branch phone number.
        if (TextUtils.isEmpty(oTel)){
            sTel = "555-0100";
        }else{
            sTel = oTel;
        }

        File dir = new File(path + "/rodelag/");
        // mkdirs creates any missing parent folders too. Its result is not checked, so a failure
        // shows up later as a FileOutputStream exception.
        if (!dir.exists()){
            dir.mkdirs();
        }

        Document documento = new Document();
        singleQuote = path + "/rodelag/" + "rodelag_quote.pdf";

        try {
            // The writer must be bound to the document before documento.open(). Opening first
            // would produce a document with no output stream.
            PdfWriter docWriter = PdfWriter.getInstance(documento, new FileOutputStream(singleQuote));
            // Uses the device's default locale for the date text, so the digits shown can vary by
            // device.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

            // The drawable is re-encoded as JPEG at quality 100 into memory because
            // Image.getInstance needs encoded image bytes, not an Android Bitmap.
            Bitmap bm = BitmapFactory.decodeResource(QA.getResources(), R.drawable.rodelagq);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] bitmapdata = stream.toByteArray();

            Image Logo = Image.getInstance(bitmapdata);
            // Draws the logo at half its pixel size, measured in PDF points.
            Logo.scalePercent(50f);
            Logo.setAlignment(Element.ALIGN_LEFT);

            Font f13b = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);
            Font f9 = new Font(Font.FontFamily.HELVETICA, 10);
            Font f8 = new Font(Font.FontFamily.HELVETICA, 9);
            Font f7 = new Font(Font.FontFamily.HELVETICA, 8);
            Font f10 = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);

            Paragraph Titulo = new Paragraph();
            Titulo.setFont(f13b);
            Titulo.add("COTIZACIÓN");
            Titulo.setAlignment(Element.ALIGN_CENTER);

            Paragraph nCotizacion = new Paragraph();
            nCotizacion.setFont(f9);
            nCotizacion.add("COTIZACIÓN No.: " + quoteId + "\n");
            nCotizacion.add("No. CUENTA: " + mTvCCuenta.getText().toString() + "\n");
            nCotizacion.add("CLIENTE: " + mTvCNombre.getText().toString() + "\n");
            nCotizacion.add("TELÉFONO: " + mTvCTel.getText().toString() + "\n");
            nCotizacion.add("DIRECCIÓN: " + mTvCDir.getText().toString() + "\n");
            nCotizacion.setAlignment(Element.ALIGN_LEFT);


            Paragraph DocInfo = new Paragraph();
            DocInfo.setFont(f9);
            DocInfo.add("FECHA: " + timeStamp + "\n");
            DocInfo.add("SUCURSAL: " + oSuc + "\n");
            DocInfo.add("TELÉFONO SUCURSAL.: " + sTel + "\n");
            DocInfo.add("VENDEDOR: " + lName.toUpperCase() + "\n");
            DocInfo.add("DOCUMENTO NO FISCAL\n");
            DocInfo.setAlignment(Element.ALIGN_RIGHT);

            // A borderless two-column table puts the customer block on the left and the document
            // info on the right, side by side.
            PdfPTable tablaLibre = new PdfPTable(2);
            tablaLibre.setWidthPercentage(100);

            PdfPCell A = new PdfPCell();
            PdfPCell B = new PdfPCell();

            A.addElement(nCotizacion);
            B.addElement(DocInfo);
            B.setHorizontalAlignment(Element.ALIGN_RIGHT);

            A.setBorder(0);
            B.setBorder(0);
            tablaLibre.addCell(A);
            tablaLibre.addCell(B);

            // Column header row. It must have 5 columns to line up with the Dtable row tables
            // below.
            PdfPTable Htable = new PdfPTable(5);
            Htable.setWidthPercentage(100);

            //Aqui se llevan los títulos de las columnas en el encabezado con respectivos frases
            Paragraph Hart = new Paragraph("Articulo", f10);
            PdfPCell HArt = new PdfPCell(Hart);

            Paragraph Hdes = new Paragraph("Descripción", f10);
            PdfPCell HDes = new PdfPCell(Hdes);

            Paragraph Hcan = new Paragraph("Cantidad", f10);
            PdfPCell HCant = new PdfPCell(Hcan);

            Paragraph HP = new Paragraph("Precio", f10);
            PdfPCell HPrecio = new PdfPCell(HP);

            Paragraph HPT = new Paragraph("Precio Total", f10);
            PdfPCell HPrecioT = new PdfPCell(HPT);

            HCant.setHorizontalAlignment(Element.ALIGN_RIGHT);
            HPrecio.setHorizontalAlignment(Element.ALIGN_RIGHT);
            HPrecioT.setHorizontalAlignment(Element.ALIGN_RIGHT);

            HArt.setBorder(0);
            HDes.setBorder(0);
            HCant.setBorder(0);
            HPrecio.setBorder(0);
            HPrecioT.setBorder(0);

            //aqui se añaden a una tabla las columnas

            Htable.addCell(HArt);
            Htable.addCell(HDes);
            Htable.addCell(HCant);
            Htable.addCell(HPrecio);
            Htable.addCell(HPrecioT);

            //************
            //Tablas extras creadas para la impresión en más paginas
            PdfPTable Dtable = new PdfPTable(5);
            Dtable.setWidthPercentage(100);

            PdfPTable Dtable2 = new PdfPTable(5);
            Dtable2.setWidthPercentage(100);

            PdfPTable Dtable3 = new PdfPTable(5);
            Dtable3.setWidthPercentage(100);

            PdfPTable Dtable4 = new PdfPTable(5);
            Dtable4.setWidthPercentage(100);

            PdfPTable Dtable5 = new PdfPTable(5);
            Dtable5.setWidthPercentage(100);
            //************

            PArt.setFont(f8);
            PDes.setFont(f8);
            PCant.setFont(f8);
            PPrecio.setFont(f8);
            PPrecioT.setFont(f8);
            PComment.setFont(f8);

            PCant.setAlignment(Element.ALIGN_RIGHT);
            PPrecio.setAlignment(Element.ALIGN_RIGHT);
            PPrecioT.setAlignment(Element.ALIGN_RIGHT);

            Paragraph Footer = new Paragraph();
            Footer.setAlignment(Element.ALIGN_RIGHT);
            Footer.setFont(f9);

            String tot, subT, itb;

            // The leading spaces pad the amounts away from their labels. ITBMS gets one extra
            // space, presumably to compensate for its shorter label.
            tot = ("              " + mTvTotal.getText().toString());
            subT = ("              " + mTvSub.getText().toString());
            itb = ("               " + mTvItbm.getText().toString());

            Footer.add("SUBTOTAL: " + subT + "\n");
            Footer.add("ITBMS: " + itb + "\n");
            Footer.add("TOTAL: " + tot + "\n");

            Paragraph msg = new Paragraph();
            msg.setFont(f8);
            msg.add("  R.U.C. 000-000-00000 D.V. 00");

            Paragraph msg2 = new Paragraph();
            msg2.setAlignment(Element.ALIGN_CENTER);
            msg2.setFont(f8);
            // The trailing " " line adds blank space at the bottom of the cell.
            msg2.add("Gracias por su compra" + "\n" + "Lo esperamos pronto!"+ "\n" + "Los precios puede variar sin previo aviso." + "\n" + "Cotización válida por 15 días" + "\n" + " ");

            Paragraph msg3 = new Paragraph();
            msg3.setAlignment(Element.ALIGN_RIGHT);
            msg3.setFont(f8);
            msg3.add("");
            // Only cell E keeps its border, so the thank-you text is boxed and the empty F cell
            // next to it stays invisible.
            PdfPCell E = new PdfPCell();
            E.addElement(msg2);
            PdfPCell F = new PdfPCell();
            F.setBorder(0);

            F.addElement(msg3);
            PdfPTable table2Columnas = new PdfPTable(2);
            table2Columnas.setWidthPercentage(100);

            table2Columnas.addCell(E);
            table2Columnas.addCell(F);

            Paragraph sEnviar = new Paragraph();
            sEnviar.setAlignment(Element.ALIGN_LEFT);
            sEnviar.setFont(f8);
            // Starts empty, so when there is no shipping entry the paragraph adds nothing visible.
            sEnviar.add("");

            String aName, aAddress, aAddress2, aCity, aCompany, aPhoneNumber, aFaxNumber;
            // Each shipping field gets its own line and is skipped when it is null or empty, so
            // missing fields leave no blank lines.
            if (someoneToShip.size() > 0){
                sEnviar.add("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n");
                sEnviar.add("ENVIAR A: \n");

                aName = someoneToShip.get(0).getNombre();
                aAddress = someoneToShip.get(0).getDir1();
                aAddress2 = someoneToShip.get(0).getDir2();
                aCity = someoneToShip.get(0).getCity();
                aCompany = someoneToShip.get(0).getCompany();
                aPhoneNumber = someoneToShip.get(0).getPhone();
                aFaxNumber = someoneToShip.get(0).getFax();

                if (!TextUtils.isEmpty(aName)){
                    sEnviar.add(" - " + aName + "\n");
                }

                if (!TextUtils.isEmpty(aAddress)){
                    sEnviar.add(" - " + aAddress + "\n");
                }

                if (!TextUtils.isEmpty(aAddress2)){
                    sEnviar.add(" - " + aAddress2 + "\n");
                }

                if (!TextUtils.isEmpty(aCity)){
                    sEnviar.add(" - " + aCity + "\n");
                }

                if (!TextUtils.isEmpty(aCompany)){
                    sEnviar.add(" - " + aCompany + "\n");
                }

                if (!TextUtils.isEmpty(aPhoneNumber)){
                    sEnviar.add(" - " + aPhoneNumber + "\n");
                }

                if (!TextUtils.isEmpty(aFaxNumber)){
                    sEnviar.add(" - " + aFaxNumber + "\n");
                }

            }

            // Everything above only builds elements. Content is added only after open().
            documento.open();
            //columnas
            float[] columnWidths = new float[] { 1f, 2.4f, 0.6f, 1f, 1f};

            // Writes the header and footer text of the current page as soon as it is created
            class MyFooter extends PdfPageEventHelper {
                /**
                 * FontFamily.UNDEFINED leaves the base font to iText's default.
                 */
                Font ffont = new Font(Font.FontFamily.UNDEFINED, 8, Font.ITALIC);

                public MyFooter(PdfWriter writer, Document document, String head, String foot) {
                    PdfContentByte cb = writer.getDirectContent();
                    Phrase header = new Phrase(head, ffont);
                    Phrase footer = new Phrase(foot, ffont);
                    // Centres the text horizontally. For a default A4 page with 36pt margins, the
                    // x position is (559 − 36) / 2 + 36 = 297.5. The y position is 10pt above the
                    // top margin.
                    ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, header,
                            (document.right() - document.left()) / 2 + document.leftMargin(),
                            document.top() + 10, 0);
                    // The same centred x as the header, placed 10pt below the bottom margin.
                    ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, footer,
                            (document.right() - document.left()) / 2 + document.leftMargin(),
                            document.bottom() - 10, 0);
                }
            }

            //If para dar inicio al documento con un formato basado en la cantidad de elementos que se va añadir.
            if (items.size() > 0){
                // Up to 11 items fit on a single page with the header, totals, notes and shipping
                // block.
                if (items.size() <=11){
                    String sCotizacion = "Cotización #: " + quoteId;
                    // The page label is fixed as "1 de 1" because this branch never starts a
                    // second page.
                    MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina 1 de 1");
                    docWriter.setPageEvent(event);
                    Htable.setWidths(columnWidths);
                    documento.add(Logo);
                    documento.add(msg);
                    documento.add(Titulo);
                    documento.add(tablaLibre);
                    documento.add(new Phrase("______________________________________________________________________________"));
                    documento.add(Htable);
                    documento.add(new Phrase("______________________________________________________________________________"));

                    // Integer is auto-unboxed for the comparison and for items.get on each pass.
                    for (Integer x=0; x < items.size() ; x++){

                        PdfPCell A2 = new PdfPCell();
                        PdfPCell B2 = new PdfPCell();
                        PdfPCell C3 = new PdfPCell();
                        PdfPCell D3 = new PdfPCell();
                        PdfPCell B3 = new PdfPCell();

                        // A non-empty comment is printed under the description in the same cell,
                        // making that row taller.
                        String sCommet = items.get(x).getComment();
                        PArt.add(items.get(x).getCodigo() + "\n");
                        if (!TextUtils.isEmpty(sCommet)){
                            PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                        }else{
                            PDes.add(items.get(x).getDescrip() + "\n");
                        }
                        PCant.add(items.get(x).getCant() + "\n");
                        PPrecio.add(items.get(x).getPrecio() + "\n");
                        PPrecioT.add(items.get(x).getTotal() + "\n");
                        A2.addElement(PArt);
                        B2.addElement(PDes);
                        C3.addElement(PCant);
                        D3.addElement(PPrecio);
                        B3.addElement(PPrecioT);
                        C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        B3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        A2.setBorder(0);
                        B2.setBorder(0);
                        C3.setBorder(0);
                        D3.setBorder(0);
                        B3.setBorder(0);
                        Dtable.addCell(A2);
                        Dtable.addCell(B2);
                        Dtable.addCell(C3);
                        Dtable.addCell(D3);
                        Dtable.addCell(B3);
                        // Clears the shared paragraphs so the next row does not repeat this row's
                        // text.
                        PArt.clear();
                        PDes.clear();
                        PCant.clear();
                        PPrecio.clear();
                        PPrecioT.clear();
                    }

                    // Widths are applied just before adding the table, after all rows are in.
                    // Dtable is added only once, here.
                    Dtable.setWidths(columnWidths);
                    documento.add(Dtable);

                    documento.add(new Phrase(""));
                    documento.add(new Phrase("______________________________________________________________________________"));
                    documento.add(new Phrase(""));
                    // The totals appear only after the last item of the quote.
                    documento.add(Footer);

                    documento.add(new Phrase(""));
                    documento.add(new Phrase(""));
                    documento.add(table2Columnas);
                    documento.add(new Phrase(""));
                    documento.add(sEnviar);

                }else if(items.size() <22 ){
                    Htable.setWidths(columnWidths);
                    int x = 0;
                    while (x < items.size()){
                        //Se da inicio al documento, el cual comprende los artículos de la posición 0 a 10
                        if (x == 1){
                            //evento para los pie de página
                            final int EventPage = 0;
                            String sCotizacion = "Cotización #: " + quoteId;
                            MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 2");
                            docWriter.setPageEvent(event);

                            documento.add(Logo);
                            documento.add(msg);
                            documento.add(Titulo);
                            documento.add(tablaLibre);
                            documento.add(new Phrase("______________________________________________________________________________"));
                            documento.add(Htable);
                            documento.add(new Phrase("______________________________________________________________________________"));
                        }

                        // Rows 0–10 are collected into Dtable, which is added at index 10, the
                        // last slot of page 1.
                        if (x < 11){

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);
                            Dtable.addCell(A2);
                            Dtable.addCell(B2);
                            Dtable.addCell(C3);
                            Dtable.addCell(D3);
                            Dtable.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();

                            // Page 1 closes with the separator and the notes table but no totals,
                            // because more items follow.
                            if (x == 10){
                                Dtable.setWidths(columnWidths);
                                documento.add(Dtable);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 11 a 20
                        if (x > 10){
                            // newPage must come before the MyFooter is created; otherwise its
                            // header and footer would be drawn on the previous page.
                            if (x == 11){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 1;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 2");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                // Continuation pages repeat the logo and the column headings but
                                // leave out the title and the customer block.
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));

                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable2.addCell(A2);
                            Dtable2.addCell(B2);
                            Dtable2.addCell(C3);
                            Dtable2.addCell(D3);
                            Dtable2.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            // The last table is flushed at the final item, because the item count
                            // on the last page varies.
                            if (x== items.size()-1){

                                Dtable2.setWidths(columnWidths);
                                documento.add(Dtable2);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(Footer);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                                documento.add(new Phrase(""));
                                documento.add(sEnviar);
                            }
                        }
                        x = x+1;
                    }

                }else if(items.size() <32){
                    Htable.setWidths(columnWidths);
                    int x = 0;
                    while (x < items.size()){
                        //Se da inicio al documento, el cual comprende los artículos de la posición 0 a 10
                        if (x == 1){
                            //evento para los pie de página
                            final int EventPage = 0;
                            String sCotizacion = "Cotización #: " + quoteId;
                            MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 3");
                            docWriter.setPageEvent(event);

                            documento.add(Logo);
                            documento.add(msg);
                            documento.add(Titulo);
                            documento.add(tablaLibre);
                            documento.add(new Phrase("______________________________________________________________________________"));
                            documento.add(Htable);
                            documento.add(new Phrase("______________________________________________________________________________"));
                        }

                        if (x < 11){

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);
                            Dtable.addCell(A2);
                            Dtable.addCell(B2);
                            Dtable.addCell(C3);
                            Dtable.addCell(D3);
                            Dtable.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();

                            if (x == 10){
                                Dtable.setWidths(columnWidths);
                                documento.add(Dtable);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 11 a 20
                        if (x > 10 && x < 21){
                            if (x == 11){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 1;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 3");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));

                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable2.addCell(A2);
                            Dtable2.addCell(B2);
                            Dtable2.addCell(C3);
                            Dtable2.addCell(D3);
                            Dtable2.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            // Page 2 is always full in this band, so its table is flushed at the
                            // fixed index 20.
                            if (x== 20){

                                Dtable2.setWidths(columnWidths);
                                documento.add(Dtable2);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 21 a 30
                        if (x > 20 && x < 31){
                            if (x == 21){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 2;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 3");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));
                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable3.addCell(A2);
                            Dtable3.addCell(B2);
                            Dtable3.addCell(C3);
                            Dtable3.addCell(D3);
                            Dtable3.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            // Only the final page adds Footer and sEnviar, after its last row.
                            if (x== items.size()-1){

                                Dtable3.setWidths(columnWidths);
                                documento.add(Dtable3);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(Footer);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                                documento.add(new Phrase(""));
                                documento.add(sEnviar);
                            }
                        }
                        x = x+1;
                    }

                }else if(items.size() <42){
                    Htable.setWidths(columnWidths);

                    int x = 0;
                    while (x < items.size()){

                        //Se da inicio al documento, el cual comprende los artículos de la posición 0 a 10
                        if (x == 1){
                            //evento para los pie de página
                            final int EventPage = 0;
                            String sCotizacion = "Cotización #: " + quoteId;
                            MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 4");
                            docWriter.setPageEvent(event);

                            documento.add(Logo);
                            documento.add(msg);
                            documento.add(Titulo);
                            documento.add(tablaLibre);
                            documento.add(new Phrase("______________________________________________________________________________"));
                            documento.add(Htable);
                            documento.add(new Phrase("______________________________________________________________________________"));
                        }

                        if (x < 11){

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);
                            Dtable.addCell(A2);
                            Dtable.addCell(B2);
                            Dtable.addCell(C3);
                            Dtable.addCell(D3);
                            Dtable.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();

                            if (x == 10){
                                Dtable.setWidths(columnWidths);
                                documento.add(Dtable);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 11 a 20
                        if (x > 10 && x < 21){
                            if (x == 11){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 1;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 4");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));

                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable2.addCell(A2);
                            Dtable2.addCell(B2);
                            Dtable2.addCell(C3);
                            Dtable2.addCell(D3);
                            Dtable2.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            if (x== 20){

                                Dtable2.setWidths(columnWidths);
                                documento.add(Dtable2);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 21 a 30
                        if (x > 20 && x < 31){
                            if (x == 21){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 2;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 4");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));
                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable3.addCell(A2);
                            Dtable3.addCell(B2);
                            Dtable3.addCell(C3);
                            Dtable3.addCell(D3);
                            Dtable3.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            // Page 3 is complete at index 30 in this band because more items
                            // follow.
                            if (x== 30){

                                Dtable3.setWidths(columnWidths);
                                documento.add(Dtable3);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);

                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 31 a 40
                        if (x > 30 && x < 41){
                            if (x == 31){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 3;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 4");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));
                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable4.addCell(A2);
                            Dtable4.addCell(B2);
                            Dtable4.addCell(C3);
                            Dtable4.addCell(D3);
                            Dtable4.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            // The last page flushes at the final index, which lies between 31 and
                            // 40 here.
                            if (x== items.size()-1){

                                Dtable4.setWidths(columnWidths);
                                documento.add(Dtable4);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(Footer);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                                documento.add(new Phrase(""));
                                documento.add(sEnviar);

                            }
                        }
                        x = x+1;
                    }

                }else if(items.size() <52){
                    Htable.setWidths(columnWidths);

                    int x = 0;
                    while (x < items.size()){

                        //Se da inicio al documento, el cual comprende los artículos de la posición 0 a 10
                        if (x == 1){
                            //evento para los pie de página
                            final int EventPage = 0;
                            String sCotizacion = "Cotización #: " + quoteId;
                            MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 5");
                            docWriter.setPageEvent(event);

                            documento.add(Logo);
                            documento.add(msg);
                            documento.add(Titulo);
                            documento.add(tablaLibre);
                            documento.add(new Phrase("______________________________________________________________________________"));
                            documento.add(Htable);
                            documento.add(new Phrase("______________________________________________________________________________"));
                        }

                        if (x < 11){

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);
                            Dtable.addCell(A2);
                            Dtable.addCell(B2);
                            Dtable.addCell(C3);
                            Dtable.addCell(D3);
                            Dtable.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();

                            if (x == 10){
                                Dtable.setWidths(columnWidths);
                                documento.add(Dtable);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 11 a 20
                        if (x > 10 && x < 21){
                            if (x == 11){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 1;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 5");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));

                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable2.addCell(A2);
                            Dtable2.addCell(B2);
                            Dtable2.addCell(C3);
                            Dtable2.addCell(D3);
                            Dtable2.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            if (x== 20){

                                Dtable2.setWidths(columnWidths);
                                documento.add(Dtable2);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 21 a 30
                        if (x > 20 && x < 31){
                            if (x == 21){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 2;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 5");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));
                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable3.addCell(A2);
                            Dtable3.addCell(B2);
                            Dtable3.addCell(C3);
                            Dtable3.addCell(D3);
                            Dtable3.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            if (x== 30){

                                Dtable3.setWidths(columnWidths);
                                documento.add(Dtable3);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);

                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 31 a 40
                        if (x > 30 && x < 41){
                            if (x == 31){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 3;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 5");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));
                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable4.addCell(A2);
                            Dtable4.addCell(B2);
                            Dtable4.addCell(C3);
                            Dtable4.addCell(D3);
                            Dtable4.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            // In this band page 4 is always full, so it is flushed at index 40.
                            if (x== 40){

                                Dtable4.setWidths(columnWidths);
                                documento.add(Dtable4);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                            }
                        }

                        //Se da inicio al documento, el cual comprende los artículos de la posición 41 a 50
                        if (x > 40 && x < 51){
                            if (x == 41){

                                documento.newPage();
                                //evento para los pie de página
                                final int EventPage = 4;
                                String sCotizacion = "Cotización #: " + quoteId;
                                MyFooter event = new MyFooter(docWriter, documento, sCotizacion, "Pagina " + (EventPage + 1) + " de 5");
                                docWriter.setPageEvent(event);

                                documento.add(Logo);
                                documento.add(msg);
                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(Htable);
                                documento.add(new Phrase("______________________________________________________________________________"));
                            }

                            PdfPCell A2 = new PdfPCell();
                            PdfPCell B2 = new PdfPCell();
                            PdfPCell C3 = new PdfPCell();
                            PdfPCell D3 = new PdfPCell();
                            PdfPCell B3 = new PdfPCell();

                            String sCommet = items.get(x).getComment();
                            PArt.add(items.get(x).getCodigo() + "\n");
                            if (!TextUtils.isEmpty(sCommet)){
                                PDes.add(items.get(x).getDescrip() + "\n" + items.get(x).getComment() + "\n");
                            }else{
                                PDes.add(items.get(x).getDescrip() + "\n");
                            }
                            PCant.add(items.get(x).getCant() + "\n");
                            PPrecio.add(items.get(x).getPrecio() + "\n");
                            PPrecioT.add(items.get(x).getTotal() + "\n");
                            A2.addElement(PArt);
                            B2.addElement(PDes);
                            C3.addElement(PCant);
                            D3.addElement(PPrecio);
                            B3.addElement(PPrecioT);

                            C3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            D3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            B3.setHorizontalAlignment(Element.ALIGN_RIGHT);

                            A2.setBorder(0);
                            B2.setBorder(0);
                            C3.setBorder(0);
                            D3.setBorder(0);
                            B3.setBorder(0);

                            Dtable5.addCell(A2);
                            Dtable5.addCell(B2);
                            Dtable5.addCell(C3);
                            Dtable5.addCell(D3);
                            Dtable5.addCell(B3);

                            PArt.clear();
                            PDes.clear();
                            PCant.clear();
                            PPrecio.clear();
                            PPrecioT.clear();
                            // Index 41 up to the final item go in Dtable5. The totals and shipping
                            // block follow it.
                            if (x== items.size()-1){

                                Dtable5.setWidths(columnWidths);
                                documento.add(Dtable5);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase("______________________________________________________________________________"));
                                documento.add(new Phrase(""));
                                documento.add(Footer);

                                documento.add(new Phrase(""));
                                documento.add(new Phrase(""));
                                documento.add(table2Columnas);
                                documento.add(new Phrase(""));
                                documento.add(sEnviar);
                            }
                        }
                        x = x+1;
                    }

                }
            }

            // Closing flushes and finalises the PDF file. It must run before the file is shared.
            documento.close();

            // Runs only if every step above succeeded, because any exception jumps straight to the
            // catch.
            questBeforeShare();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
