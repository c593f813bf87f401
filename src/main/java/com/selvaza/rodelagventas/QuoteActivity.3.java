package com.selvaza.rodelagventas;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.selvaza.rodelagventas.adapters.NewProdAdapter;
import com.selvaza.rodelagventas.adapters.QuoteAdapter;
import com.selvaza.rodelagventas.classes.QuoteClass;
import com.selvaza.rodelagventas.helpers.ApiCalls;
import com.selvaza.rodelagventas.jsonClasses.ProdJson;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class QuoteActivity extends AppCompatActivity {

    static QuoteActivity QA;

    static Button mBtCan;
    static Button mBtAcept;
    static Button mBtExtDesc;

    //Declaro el ListView de la actividad.
    static ListView mLvProds;

    //Declaro view PopUp
    static Dialog a;
    static Dialog c;
    static Dialog d;
    static Dialog e;

    //Declaro View PopFieldUp
    static EditText etCant;
    static EditText etComm;
    static TextView tvDispo;
    static TextView mTvQDetails;

    //Creo un string para el código del producto.
    String pCode;

    //Creo un string para la descripción del producto.
    String pDescrip;

    //Creo un string para el precio del producto.
    String pPrecio;

    //Creo un string para la cantidad del producto.
    String pCant;

    String pTaxable;
    String pComment;
    String pEmpPrice;

    //Creo un string con el codigo del vendedor.
    static String employee;

    //Creo un TextView para el texto del PopUp
    static TextView mTvTexto;

    //Declaro variables View Quest
    static Button mBtdYes;
    static Button mBtdNo;

    //Declaro el adaptador de la cotización.
    static QuoteAdapter quoteAdapter;

    static ApiCalls apiCalls;

    static ArrayList<QuoteClass> items;

    static String modo;
    static String pLevel;
    static String tienda;
    static String sSaleID;

    //Creo un string de tipo estático para que los métodos estáticos puedan usarlo
    static String sStoreID;

    //Creo un string de tipo estático para que los métodos estáticos puedan usarlo
    static String sSRID;

    //Creo un string estático para almacenar la descripción del artículo.
    static String sDesc;

    //Creo un string estático para almacenar el código del artículo.
    static String sCod;

    //Creo un string para poner la url del servicio
    static String serviceServer;

    //Creo un string para poner el puerto del servicio
    static String servicePort;

    //ItemType
    String pType;

    //Stock Disponible
    String pDispo;

    //Creo los Doubles para el SubTotal y el Total.
    static Double SubTotal, Itbms, Total;

    /**
     * Subrutina para el manejo de los ítems que el vendedor selecciona luego de ingresar
     * el código una vez seleccionado el artículo correcto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result code 1 is handled here. Any other result, including a
        // cancelled selection, leaves the quote untouched.
        if (requestCode == 0) {
            if (resultCode == 1) {
                try {
                    // These extras are read before the branch because pTaxable decides the branch.
                    // The normal branch reads several of them again.
                    pTaxable = data.getStringExtra("pTaxable");
                    pCode = data.getStringExtra("pCode");
                    pCant = data.getStringExtra("pCant");
                    pDispo = data.getStringExtra("pDispo");
                    pType = data.getStringExtra("pType");
                    pEmpPrice = data.getStringExtra("pEmpPrice");
                    // getInt gives 0 when "pCategoryID" is absent, so both category lookups below
                    // then run with category 0.
                    int pCatId = data.getExtras().getInt("pCategoryID");
                    // Both service calls are started before the wait dialog appears. The dialog
                    // stays up until SinProductosRelacionados or ProductosCruzados dismisses it.
                    apiCalls.getActiveService(pCatId, this, serviceServer, servicePort);
                    apiCalls.getCatChilds(pCatId, pLevel, this, serviceServer, servicePort, tienda);
                    d.setContentView(R.layout.espere);
                    // Not cancelable, so the seller cannot leave the wait screen before the
                    // related-products answer arrives.
                    d.setCancelable(false);
                    d.show();

                    // Items with pTaxable "E" go to buscarEnsable and are not added to the list
                    // here. SubTotal and Itbms stay unchanged on this path.
                    if (pTaxable.equals("E")) {
                        LoginActivity.buscarEnsable(pCode, pCant, employee);
                    } else {
                        //Modo normal es "n"
                        modo = "n";

                        pCode = data.getStringExtra("pCode");
                        pDescrip = data.getStringExtra("pDescrip");
                        pPrecio = data.getStringExtra("pPrecio");
                        pCant = data.getStringExtra("pCant");
                        pTaxable = data.getStringExtra("pTaxable");
                        pComment = data.getStringExtra("pComment");
                        pEmpPrice = data.getStringExtra("pEmpPrice");
                        //Mando a llamar el método TagAlongItem con el código y la cantidad del artículo.
                        LoginActivity.TagAlongItem(pCode, pCant);
                        DecimalFormat formatter = new DecimalFormat("#,##0.00");

                        //Elimino las comas del string para evitar errores de conversión.
                        String sP = pPrecio.replace(",", "");
                        Log.e("precio", sP);
                        // This is the line total. For example, pCant "3" times "1250.50" gives
                        // 3751.5, which the formatter shows as "3,751.50". A non-numeric pCant
                        // throws here and is caught below, so nothing is added.
                        Double db = Double.valueOf(pCant) * Double.valueOf(sP);
                        String Total = formatter.format(db);
                        // The item keeps the original pPrecio with commas, while the total is
                        // computed from the cleaned value.
                        items.add(new QuoteClass(pDescrip, pCode, pPrecio, pCant, Total, pTaxable, pComment, modo, sSaleID, pDispo, pType, pEmpPrice, sSRID));
                        // SubTotal and Itbms build up across additions. Nothing in this method
                        // subtracts from them.
                        SubTotal = SubTotal + db;
                        if (pTaxable.equals("1")) {
                            // Tax at 7% is added only for lines whose pTaxable is "1". For
                            // example, a line total of 100.00 adds 7.00.
                            Itbms = Itbms + (db * .07);
                        }

                        populateLV();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Subrutina para agregar las cantidades/comentarios del item que se haya seleccionado.
     */
    public static void editarCant(final String title, final String quant, final Integer itemIndex, final String cant, final String comm, final String qType) {
        // The static methods reach the screen through QA and post their work to the UI thread, so
        // they can be called from non-UI threads. QA must already be set before any of them runs.
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                c.setCancelable(false);
                c.setTitle("Ingrese la cantidad");
                //Seteo el layout para el PopUp
                c.setContentView(R.layout.cantidad);

                //Declaro el botón de cancelar la edición.
                mBtCan = c.findViewById(R.id.btPCan);

                //Declaro el botón de aplicar la edición.
                mBtAcept = c.findViewById(R.id.btPAcept);

                //Declaro el boton de que ver descripción extendida
                mBtExtDesc = c.findViewById(R.id.btPExtDesc);

                //Declaro el EditText donde se pondrá la cantidad del artículo.
                etCant = c.findViewById(R.id.etPCant);

                //Declaro el EditText del comentario para el artículo
                etComm = c.findViewById(R.id.etPComment);

                //Declaro el cantidad disponible del artículo.
                tvDispo = c.findViewById(R.id.tvPDispo);

                //Declaro el encabezado de la cantidad disponible
                final TextView tvDis = c.findViewById(R.id.textView5);

                //Declaro el textview donde se pondrá la informacion del artículo
                mTvQDetails = c.findViewById(R.id.tvPDesc);
                mTvQDetails.setText(sCod + " - " + sDesc);
                // In mode "e" the dialog only asks for a comment, and the quantity fields are
                // hidden. The accept handler still reads etCant, so the quantity passed in as cant
                // must be present or acceptance is refused.
                if (modo.equals("e")) {
                    c.setTitle("Ingrese un comentario");
                    etCant.setVisibility(View.INVISIBLE);
                    tvDispo.setVisibility(View.INVISIBLE);
                    tvDis.setVisibility(View.INVISIBLE);
                }
                //Si el campo cantidad ya posee una cantidad definida, entonces mostrará la misma.
                if (!TextUtils.isEmpty(cant)) {
                    etCant.setText(cant);
                    // The existing quantity is selected so that typing replaces it instead of
                    // appending to it.
                    etCant.selectAll();
                }

                //Si el campo comentario ya posee un comentario, entonces mostrará el mismo.
                if (!TextUtils.isEmpty(comm)) {
                    etComm.setText(comm);
                }

                // tvDispo must hold an integer string, because the accept handler parses it with
                // Integer.valueOf.
                tvDispo.setText(quant);

                mBtCan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        c.dismiss();
                    }
                });

                mBtAcept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String cant = etCant.getText().toString();
                        Integer dispo = Integer.valueOf(tvDispo.getText().toString());

                        if (!TextUtils.isEmpty(cant)) {
                            // Taken together, these tests mean the quantity is strictly greater
                            // than the available stock and qType is not "7". Only then is
                            // confirmation asked. Type "7" and quantities up to the stock go
                            // straight to the update below.
                            if ((Integer.valueOf(cant) >= dispo) && !Integer.valueOf(cant).equals(dispo) && !qType.equals("7")) {
                                if (Integer.valueOf(cant) > dispo) {
                                    d.setTitle("");
                                    d.setCancelable(false);
                                    d.setContentView(R.layout.quest);

                                    mTvTexto = d.findViewById(R.id.tvQuest);
                                    mBtdYes = d.findViewById(R.id.btYes);
                                    mBtdNo = d.findViewById(R.id.btNo);

                                    mTvTexto.setText("La cantidad ingresada es mayor a la disponible, ¿desea continuar?");

                                    mBtdYes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Every field except quantity, comment and total is
                                            // copied from the existing entry, and the entry is
                                            // replaced in place at itemIndex. The current modo,
                                            // sSaleID and sSRID are stamped onto the new entry.
                                            String code = items.get(itemIndex).getCodigo();
                                            String des = items.get(itemIndex).getDescrip();
                                            String pri = items.get(itemIndex).getPrecio();
                                            String tax = items.get(itemIndex).getTaxable();
                                            String comment = etComm.getText().toString();
                                            String dis = items.get(itemIndex).getDispo();
                                            String typ = items.get(itemIndex).getItemType();
                                            String emp = items.get(itemIndex).getEmpPrice();
                                            DecimalFormat formatter = new DecimalFormat("#,##0.00");
                                            // Unlike the add path, the price is parsed here
                                            // without removing commas.
                                            Double db = Double.valueOf(cant) * Double.valueOf(pri);
                                            String Total = formatter.format(db).toString();

                                            QuoteClass qc;
                                            items.set(itemIndex, qc = new QuoteClass(des, code, pri, cant, Total, tax, comment, modo, sSaleID, dis, typ, emp, sSRID));
                                            if (modo.equals("e")) {
                                                Toast.makeText(QA, "Se agregó un comentario", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(QA, "Se modificó la cantidad", Toast.LENGTH_LONG).show();
                                            }
                                            // The adapter is cleared before populateLV so the list
                                            // is rebuilt from the updated items.
                                            mLvProds.setAdapter(null);
                                            populateLV();
                                            c.dismiss();
                                            // Both dialogs close only after the confirmed update.
                                            // Choosing No closes just the question and leaves the
                                            // quantity dialog open for another entry.
                                            d.dismiss();

                                        }
                                    });
                                    mBtdNo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            d.dismiss();
                                        }
                                    });

                                    d.show();
                                }
                            } else {
                                // This path handles quantities within stock, equal to stock, or
                                // any quantity when qType is "7". It applies the same replacement
                                // as the confirmed path but asks nothing.
                                String code = items.get(itemIndex).getCodigo();
                                String des = items.get(itemIndex).getDescrip();
                                String pri = items.get(itemIndex).getPrecio();
                                String tax = items.get(itemIndex).getTaxable();
                                String dis = items.get(itemIndex).getDispo();
                                String typ = items.get(itemIndex).getItemType();
                                String emp = items.get(itemIndex).getEmpPrice();
                                String comment = etComm.getText().toString();
                                DecimalFormat formatter = new DecimalFormat("#,##0.00");
                                Double db = Double.valueOf(cant) * Double.valueOf(pri);
                                String Total = formatter.format(db).toString();

                                QuoteClass qc;
                                items.set(itemIndex, qc = new QuoteClass(des, code, pri, cant, Total, tax, comment, modo, sSaleID, dis, typ, emp, sSRID));
                                if(modo.equals("e")) {
                                    Toast.makeText(QA, "Se agregó un comentario", Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(QA, "Se modificó la cantidad", Toast.LENGTH_LONG).show();
                                }
                                mLvProds.setAdapter(null);
                                populateLV();
                                c.dismiss();
                            }
                        } else {
                            Toast.makeText(QA, "Debe ingresar la cantidad", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                mBtExtDesc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The extended description comes back through ShowExtDesc, which writes it
                        // into the comment field of this same dialog.
                        LoginActivity.DescExtentida(sCod, "Q");
                    }
                });

                c.show();
            }
        });

    }

    public static void ShowExtDesc (final String extDesc) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ShowExtDesc overwrites whatever comment the seller had already typed.
                etComm.setText(extDesc);
            }
        });
    }

    public static void ChildsChecked (final Integer iChilds) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast appears only when related child categories exist. With zero or fewer,
                // nothing is shown.
                if (iChilds > 0) {
                    Toast.makeText(QA, "Buscando productos relacionados...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void SinProductosRelacionados () {
        // The wait dialog is dismissed only if it is showing, so calling this more than once is
        // harmless.
        if (d.isShowing()){
            d.dismiss();
        }
    }

    public static void ProductosCruzados (final ArrayList<ProdJson> aProds, final int mainCat) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wait dialog is closed before the cross-sell list reuses dialog c.
                if (d.isShowing()){
                    d.dismiss();
                }
                c.setTitle("");
                c.setContentView(R.layout.listar_productos);

                final ListView mLCrossProds = c.findViewById(R.id.lvCrossProds);
                final Button mBtConfirmar = c.findViewById(R.id.btConfirmar);
                // aQuote holds only this dialog's selections. It is passed on only when the
                // confirm button is pressed.
                final ArrayList<QuoteClass> aQuote = new ArrayList<>();

                // The button reads "Cancelar" while nothing is selected and "Confirmar" once at
                // least one product is checked.
                mBtConfirmar.setText("Cancelar");

                final NewProdAdapter newProdAdapter = new NewProdAdapter(QA, R.layout.cruzados_detalles, aProds);
                mLCrossProds.setAdapter(newProdAdapter);

                mLCrossProds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        CheckBox mCB = view.findViewById(R.id.cbCross);
                        TextView mTvPCode = view.findViewById(R.id.tvPCode);
                        TextView mTvPDescrip = view.findViewById(R.id.tvPDescrip);
                        TextView mTvPPrecio = view.findViewById(R.id.tvPPrecio);
                        TextView mTvPTaxable = view.findViewById(R.id.tvPTaxable);
                        TextView mTvPType = view.findViewById(R.id.tvPType);
                        TextView mTvPQuant = view.findViewById(R.id.tvPQuant);
                        TextView mTvPItemType = view.findViewById(R.id.tvPItemType);

                        String sDescrip = mTvPDescrip.getText().toString();
                        String sCode = mTvPCode.getText().toString();
                        String sPrecio = mTvPPrecio.getText().toString();
                        String sTaxable = mTvPTaxable.getText().toString();
                        String sType = "n";
                        String sQuant = mTvPQuant.getText().toString();
                        String sItemType = mTvPItemType.getText().toString();


                        Log.e("Here", mTvPCode.getText().toString());
                        // Tapping a row toggles its checkbox. Unchecking removes the entries with
                        // that code from aQuote, and checking adds one entry.
                        if (mCB.isChecked()) {
                            Log.e("Checked", mTvPCode.getText().toString());
                            mCB.setChecked(false);
                            for (int index = 0; index < aQuote.size(); index++) {
                                if (sCode.equals(aQuote.get(index).getCodigo())) {
                                    aQuote.remove(index);
                                }
                            }
                            // Emptying the selection returns the button to "Cancelar", matching
                            // the "NO" answer sent on press.
                            if (aQuote.size() == 0) {
                                mBtConfirmar.setText("Cancelar");
                            }
                        } else {
                            mCB.setChecked(true);
                            Log.e("NoChecked", mTvPCode.getText().toString());
                            QuoteClass qc;
                            // Cross-sold items start with quantity "1", a total equal to the unit
                            // price, mode "n", an empty comment and employee price "0.00". They do
                            // not pass through the SubTotal or Itbms totals.
                            aQuote.add(qc = new QuoteClass(sDescrip, sCode, sPrecio, "1", sPrecio, sTaxable, "", sType, sSaleID, sQuant, sItemType, "0.00", sSRID));
                            mBtConfirmar.setText("Confirmar");
                        }
                    }
                });

                mBtConfirmar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // An empty selection still reports an answer: "NO" with count 0 for
                            // mainCat.
                            if (aQuote.size() == 0) {
                                apiCalls.setVCAns(sStoreID, sSaleID, "NO", 0, aQuote, mainCat, serviceServer, servicePort, QA);
                                Log.e("Triggered", "NO");
                                c.dismiss();
                            } else {
                                // The chosen items are queued onto the quote first, and then the
                                // "SI" answer is sent with the number of items chosen.
                                QuoteActivity.AgregarCruzados(aQuote);
                                Integer qua = aQuote.size();
                                apiCalls.setVCAns(sStoreID, sSaleID, "SI", qua, aQuote, mainCat, serviceServer, servicePort, QA);
                                c.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                c.show();
            }
        });
    }

    private static void AgregarCruzados(final ArrayList<QuoteClass> aQuote) {
        QA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cross-sold items are appended after the existing entries. A fresh adapter is
                // bound over the shared items list before populateLV runs.
                items.addAll(aQuote);
                QuoteAdapter quoteAdapter = new QuoteAdapter(QA, R.layout.quote_details, items);
                mLvProds.setAdapter(quoteAdapter);
                populateLV();
            }
        });
    }

}
