package com.selvaza.rodelagventas;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvaza.rodelagventas.adapters.CustAdapter;
import com.selvaza.rodelagventas.classes.CustClass;

import java.util.ArrayList;

/**
 * Builds the customer list from numbered string array extras and opens QuoteActivity for a chosen
 * customer. The static fields let updateMail and resultados, called from other classes, reach the
 * live instance and its dialogs.
 */
public class CuslistActivity extends AppCompatActivity {

    //Declaracion de variables
    ListView mLvCust;
    CustAdapter custAdapter;
    ArrayList<CustClass> items;
    String  Name, Account, Phone, Address, Correo, Employee;
    TextView mTvCname, mTvCAcct, mTvCPhone, mTvCAddress, mTvCEmail, mTvCEmployee;
    Integer  itemCount;
    Bundle extras;
    static CuslistActivity CLA;
    //Dialogs
    static Dialog questDialog, mailDialog;
    static TextView quest;

    //Estado de pulsacion y datos del cliente seleccionado
    static String pressed = "0", name, accont, phone, address, correo, employee;
    //Button
    static Button mBtYes, mBtNo, mBtCancel, mBtUpdate;
    //EditText
    static EditText mEtCorreo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuslist);
        // Kept so the static methods can post to this activity's UI thread; it points at the most
        // recently created instance.
        CLA = this;
        //Definicion de variables
        itemCount = 0;
        pressed = "0";

        //Definnicion de componentes visuales
        mLvCust = (ListView) findViewById(R.id.lvCustomers);
        items = new ArrayList<CustClass>();
        questDialog = new Dialog(this);
        mailDialog = new Dialog(this);

        // With no extras or no "i" key, the count stays 0 and the list is left without an adapter.
        try {
            // Recepcion de cantidad de clientes
            itemCount = getIntent().getExtras().getInt("i");
        }catch (Exception ex){}

        // si la strCantidad es mayor a 0 se ejecuta constuyendo la lista
        if (itemCount > 0) {

            // Keys run from "1" to "i" inclusive, e.g. i = 3 reads extras "1", "2" and "3".
            for (Integer progreso = 1; progreso < itemCount + 1 ; progreso++) {
                extras = getIntent().getExtras();
                String key = String.valueOf(progreso);
                String[] custString = extras.getStringArray(key);

                //Se separa el string
                String[] arrayCust = null;
                try {
                    // Element 0 of each array is one ';' separated record with at least 8 cells:
                    // account, two name parts, phone, two address parts, email and employee.
                    arrayCust = custString[0].split(";");
                }catch (Exception ex){}

                Account = arrayCust[0]; //Numero de Cuenta
                //Obtencion del nombre. Si alguna de las dos celdas es ... se usa la otra, si no se unen ambas
                if (arrayCust[1].equals("...")){ //se evalua si la celda 1 es igual a ... lo cual seria una empresa
                    Name = arrayCust[2];
                }else if (arrayCust[2].equals("...")){ //se evalua si la celda 2 es igual a ... lo cual seria un cliente incompleto
                    Name = arrayCust[1];;
                } else if (!arrayCust[1].equals("...") && !arrayCust[2].equals("...")){
                    Name = arrayCust[1] + " " + arrayCust[2]; //Nombre
                }

                Phone = arrayCust[3]; //Telefono
                //Obtencion de la direccion. Si alguna de las dos celdas es *** se usa la otra, si no se unen ambas
                if (arrayCust[4].equals("***")){ //se evalua si la celda 4 es igual a *** lo cual seria un cliente sin indicacion de donde vive
                    Address = arrayCust[5];
                }else if (arrayCust[5].equals("***")){ //se evalua si la celda 5 es igual a *** lo cual seria un cliente con indicacion pero no proporciono direccion
                    Address = arrayCust[4];
                }else if (!arrayCust[4].equals("***") && !arrayCust[5].equals("***")){ //se evalua si la celda 4 y celda 5 obtuvieron un valor valido se unen
                    Address = arrayCust[4] + " " + arrayCust[5]; //Direccion
                }

                Correo = arrayCust[6]; //Correo
                Employee = arrayCust[7]; //Nombre del Vendedor

                //Se agrega el cliente al array List que poblara la lista
                items.add(new CustClass(Name, Account, Phone, Address, Correo, Employee));
            }

            //se envia la lista de clientes al adaptador y despues poblar el listview
            custAdapter = new CustAdapter(this,R.layout.customers, items);
            mLvCust.setAdapter(custAdapter);
        }

        //Evento para mandar a llamar la actividad QuoteActivity cuando se presiona sobre un cliente
        mLvCust.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long   l) {
                Log.e("Pressed",pressed);
                //Ejecuta el evento si se confirma que se selecciono un cliente
                if (pressed.equals("0")) {
                    //Identificacion de los componentes de la celda
                    mTvCname = (TextView) view.findViewById(R.id.tvCName);
                    mTvCAcct = (TextView) view.findViewById(R.id.tvCAccount);
                    mTvCPhone = (TextView) view.findViewById(R.id.tvCPhone);
                    mTvCAddress = (TextView) view.findViewById(R.id.tvCAddress);
                    mTvCEmail = (TextView) view.findViewById(R.id.tvCEmail);
                    mTvCEmployee = (TextView) view.findViewById(R.id.tvCEmployee);

                    //obtencion de la informacion de los areas convertida en texto para guardarla
                    name = mTvCname.getText().toString();
                    accont = mTvCAcct.getText().toString();
                    phone = mTvCPhone.getText().toString();
                    address = mTvCAddress.getText().toString();
                    correo = mTvCEmail.getText().toString();
                    employee = mTvCEmployee.getText().toString();

                    //mandamos llamar a a QuoteActivity con las variables de las celdas
                    Intent intent = new Intent(CuslistActivity.this, QuoteActivity.class);
                    intent.putExtra("custname", name);
                    intent.putExtra("custaccount", accont);
                    intent.putExtra("custphone", phone);
                    intent.putExtra("custaddress", address);
                    intent.putExtra("custemail", correo);
                    intent.putExtra("custemployee", employee);
                    startActivity(intent);
                }

            }
        });

        //Evento para ofrecer actualizar el correo cuando se mantiene presionado un cliente sin correo
        mLvCust.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                pressed = "1";
                //Identificacion de los componentes de la celda
                mTvCname = (TextView) view.findViewById(R.id.tvCName);
                mTvCAcct = (TextView) view.findViewById(R.id.tvCAccount);
                mTvCPhone = (TextView) view.findViewById(R.id.tvCPhone);
                mTvCAddress = (TextView) view.findViewById(R.id.tvCAddress);
                mTvCEmail = (TextView) view.findViewById(R.id.tvCEmail);
                mTvCEmployee = (TextView) view.findViewById(R.id.tvCEmployee);

                //obtencion de la informacion de los areas convertida en texto para guardarla
                name = mTvCname.getText().toString();
                accont = mTvCAcct.getText().toString();
                phone = mTvCPhone.getText().toString();
                address = mTvCAddress.getText().toString();
                employee = mTvCEmployee.getText().toString();

                try {
                    correo = mTvCEmail.getText().toString();
                    // A customer without email is recognised by a text of exactly one space; any
                    // other value, including "", just re-arms the click.
                    if (correo.equals(" ")){
                        questDialog.setTitle("Cliente sin correo...");
                        // Not cancellable, so pressed is only reset through the Yes or No buttons.
                        questDialog.setCancelable(false);
                        questDialog.setContentView(R.layout.quest);
                        quest = (TextView) questDialog.findViewById(R.id.tvQuest);
                        mBtYes = (Button) questDialog.findViewById(R.id.btYes);
                        mBtNo = (Button) questDialog.findViewById(R.id.btNo);
                        quest.setText("Este cliente no tiene correo, ¿desea actualizarlo?");
                        //Evento para el boton NO
                        mBtNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pressed = "0";
                                questDialog.dismiss();
                            }
                        });
                        //Evento para el boton SI
                        mBtYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // pressed stays "1" here until the mail dialog is cancelled or its
                                // result is handled.
                                updateMail(accont);
                                questDialog.dismiss();
                            }
                        });
                        questDialog.show();
                    }else {
                        pressed = "0";
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Returning false lets the item click fire too; the pressed flag is what stops it
                // from opening QuoteActivity.
                return false;
            }
        });
    }
    //Metodo que muestra el dialogo para ingresar el correo del cliente y solicitar su actualizacion
    public static void updateMail(final String account){
        CLA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mailDialog.setTitle("Ingrese el correo del cliente...");
                mailDialog.setCancelable(false);
                mailDialog.setContentView(R.layout.mailupdate);
                mEtCorreo = (EditText) mailDialog.findViewById(R.id.etCorreo);
                mBtCancel = (Button) mailDialog.findViewById(R.id.btCancel);
                mBtUpdate = (Button) mailDialog.findViewById(R.id.btUpdate);
                //Evento para el boton bntCancel
                mBtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pressed = "0";
                        mailDialog.dismiss();
                    }
                });
                //Eento para el boton mBtUpdate para actualizar el mail en la DB
                mBtUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Validar si mEtCorreo esta vacio
                        String stcorreo = mEtCorreo.getText().toString();
                        // An empty entry is ignored and the dialog stays open.
                        if (!TextUtils.isEmpty(stcorreo)){
                            // Stored before the update result arrives, so resultados sends the new
                            // email to QuoteActivity.
                            correo = stcorreo;
                            // "CLA" tells LoginActivity which screen to report the result to, via
                            // resultados.
                            LoginActivity.updateMail(account, stcorreo, "CLA");
                        }
                    }
                });
                mailDialog.show();
            }
        });
    }
    /**
     * Callback for the email update: 0 means success; anything else shows an error and leaves the
     * dialog open for another try.
     */
    public static void resultados(final Integer result) {
        CLA.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.equals(0)) {
                    Toast.makeText(CuslistActivity.CLA, "Se actualizo el correo con exito", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(CuslistActivity.CLA, QuoteActivity.class);
                    intent.putExtra("custname", name);
                    intent.putExtra("custaccount", accont);
                    intent.putExtra("custphone", phone);
                    intent.putExtra("custaddress", address);
                    intent.putExtra("custemail", correo);
                    intent.putExtra("custemployee", employee);
                    // Opens QuoteActivity with the selected customer and the new email, and closes
                    // this list.
                    CLA.startActivity(intent);
                    CLA.finish();
                }else{
                    Toast.makeText(CuslistActivity.CLA, "Error al actualizar el correo, Reintentar", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
