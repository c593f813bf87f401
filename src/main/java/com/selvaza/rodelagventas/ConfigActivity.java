/*
 * Edits and stores two sets of connection settings, a local database (DB) and an HQ database, in
 * the app's private SharedPreferences file. onCreate reads the saved values into the String fields
 * and copies the non-empty ones into the EditText fields. A tap on the save button runs
 * SaveConfig, which calls validate to copy every field back into those Strings and mark empty
 * required ones. Only if validate passes does it write them, open LoginActivity and finish. A long
 * press wipes both the stored values and the fields, and the shared pressed flag makes the tap
 * that follows a long press end without saving.
 */
package com.selvaza.rodelagventas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ConfigActivity extends AppCompatActivity {

    //Object definition
    Button mBtSave;
    /**
     * DB fields first, then the HQ fields; unlike the DB set, HQ has no instance field.
     */
    EditText mEtDes, mEtServ, mEtUser, mEtPass, mEtDB, mEtPort, mEtInst,
             mEtHQServ, mEtHQUser, mEtHQPass, mEtHQDB, mEtHQPort;

    //Variable definition
    String strDes, strInst, strServ, strUser, strPass, strDB, strPort,
            strHQServ, strHQUser, strHQPass, strHQDB, strHQPort, pressed;
    //Definicion de SharedPreferences
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        //Getting SharedPreferences from  local storage
        sharedPreferences = this.getSharedPreferences("com.selvaza.rodelagventas",Context.MODE_PRIVATE);
        // Starting at "0" makes the first plain tap on save run SaveConfig.
        pressed = "0";

        // A missing key yields "", so a first run leaves every String empty rather than null.
        try {
            //Lectura de los preferences de la DB
            strDes = sharedPreferences.getString("dbDes", "");
            strServ = sharedPreferences.getString("dbServ", "");
            strInst = sharedPreferences.getString("dbInst", "");
            strUser = sharedPreferences.getString("dbUser", "");
            strPass = sharedPreferences.getString("dbPass", "");
            strDB = sharedPreferences.getString("dbDB", "");
            strPort = sharedPreferences.getString("dbPort", "");
        } catch (Exception ex) {
        }
        try {
            //Lectura de los preferences de la HQ
            strHQServ = sharedPreferences.getString("HQServ", "");
            strHQUser = sharedPreferences.getString("HQUser", "");
            strHQPass = sharedPreferences.getString("HQPass", "");
            strHQDB = sharedPreferences.getString("HQDB", "");
            strHQPort = sharedPreferences.getString("HQPort", "");
        } catch (Exception ex) {
        }

        //Definicion de componentes visuales
        mEtDes = (EditText) findViewById(R.id.etDBDescrip);
        mEtServ = (EditText) findViewById(R.id.etDBServer);
        mEtUser= (EditText) findViewById(R.id.etDBUser);
        mEtPass = (EditText) findViewById(R.id.etDBPass);
        mEtDB = (EditText) findViewById(R.id.etDBase);
        mEtPort = (EditText) findViewById(R.id.etDBPort);
        mEtInst = (EditText) findViewById(R.id.etDBInstance);
        mEtHQServ = (EditText) findViewById(R.id.etHQServer);
        mEtHQUser = (EditText) findViewById(R.id.etHQuser);
        mEtHQPass = (EditText) findViewById(R.id.etHQPass);
        mEtHQDB = (EditText) findViewById(R.id.etHQDB);
        mEtHQPort = (EditText) findViewById(R.id.etHQPort);
        mBtSave = (Button) findViewById(R.id.btDBSave);

        //Si las variables de la DB contienen datos se rellenan los campos
        if (!TextUtils.isEmpty(strDes)){
            mEtDes.setText(strDes);
        }
        if (!TextUtils.isEmpty(strServ)){
            mEtServ.setText(strServ);
        }
        if (!TextUtils.isEmpty(strInst)){
            mEtInst.setText(strInst);
        }
        if (!TextUtils.isEmpty(strDB)){
            mEtDB.setText(strDB);
        }
        if (!TextUtils.isEmpty(strUser)){
            mEtUser.setText(strUser);
        }
        if (!TextUtils.isEmpty(strPass)){
            mEtPass.setText(strPass);
        }
        if (!TextUtils.isEmpty(strPort)){
            mEtPort.setText(strPort);
        }
        //Si las variables de HQ cuentan con datos se rellenan
        if (!TextUtils.isEmpty(strHQServ)){
            mEtHQServ.setText(strHQServ);
        }
        if (!TextUtils.isEmpty(strHQDB)){
            mEtHQDB.setText(strHQDB);
        }
        if (!TextUtils.isEmpty(strHQUser)){
            mEtHQUser.setText(strHQUser);
        }
        if (!TextUtils.isEmpty(strHQPass)){
            mEtHQPass.setText(strHQPass);
        }
        if (!TextUtils.isEmpty(strHQPort)){
            mEtHQPort.setText(strHQPort);
        }

        //Evento click del boton guardar
        mBtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "1" is set only by the long-press handler, so this branch tells a normal tap
                // from the tap delivered after a long press.
                if (pressed.equals("0")) {
                    //Ejecutas la validacion de campos si estos no estan vacios se guardar los datos de lo contrario te indicara cuales faltan
                    SaveConfig();
                }else if (pressed.equals("1")){
                    // Resetting here means only the single tap right after a long press is
                    // swallowed; the next tap saves again.
                    pressed ="0";
                }
            }
        });
        //Evento para limpiar la configuracion cuando se mantiene presionado el boton guardar
        mBtSave.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Set before clearing because onLongClick returns false, which also lets onClick
                // fire on release. Without the flag, that tap would try to save the just-emptied
                // form.
                pressed = "1";
                ClearConfig();

                // Returning false leaves the event unconsumed, so the click listener still runs
                // after this.
                return false;
            }
        });
    }
    //Metodo que limpia los campos de los edittext cuando se mantiene el boton guardar
    private void ClearConfig() {

        //Limpiesa del preference file para quita las bariables DB
        try {
            // Keys are overwritten with "" rather than removed, which onCreate reads the same as a
            // missing key. Each line opens its own editor and apply writes asynchronously.
            sharedPreferences.edit().putString("dbDes", "").apply();
            sharedPreferences.edit().putString("dbServ", "").apply();
            sharedPreferences.edit().putString("dbInst", "").apply();
            sharedPreferences.edit().putString("dbUser", "").apply();
            sharedPreferences.edit().putString("dbPass", "").apply();
            sharedPreferences.edit().putString("dbDB", "").apply();
            sharedPreferences.edit().putString("dbPort", "").apply();
            //Limpiesa de componentes visuales con las bariables DB
            mEtDes.setText("");
            mEtServ.setText("");
            mEtInst.setText("");
            mEtDB.setText("");
            mEtUser.setText("");
            mEtPass.setText("");
            mEtPort.setText("");
            //Limpiesa del preference file para quita las bariables HQ
            sharedPreferences.edit().putString("HQServ","").apply();
            sharedPreferences.edit().putString("HQUser","").apply();
            sharedPreferences.edit().putString("HQPass","").apply();
            sharedPreferences.edit().putString("HQDB","").apply();
            sharedPreferences.edit().putString("HQPort","").apply();
            //Limpiesa de componentes visuales con las bariables HQ
            mEtHQServ.setText("");
            mEtHQDB.setText("");
            mEtHQUser.setText("");
            mEtHQPass.setText("");
            mEtHQPort.setText("");
        }catch (Exception ex){
        }

        // The toast sits outside the try, so it appears even if clearing stopped partway.
        Toast.makeText(getApplicationContext(),"Se limpio la configuración", Toast.LENGTH_SHORT).show();
    }

    //Metodo que guarda los cambios en la configuracion
    private void SaveConfig(){
        //Validacion del formulario si retorna false se sale del proceso de guardado
        if (!validate()) {
            // On failure nothing is written and the activity stays open with the error marks
            // shown.
            return;
        }
        // En caso retornar true (si todos los campos tiene datos) se guardan estos
        //Guarda los preferences de la DB
        try {
            // These Strings were just refreshed from the fields by validate; the write relies on
            // validate running first.
            sharedPreferences.edit().putString("dbDes", strDes).apply();
            sharedPreferences.edit().putString("dbServ", strServ).apply();
            sharedPreferences.edit().putString("dbInst", strInst).apply();
            sharedPreferences.edit().putString("dbUser", strUser).apply();
            sharedPreferences.edit().putString("dbPass", strPass).apply();
            sharedPreferences.edit().putString("dbDB", strDB).apply();
            sharedPreferences.edit().putString("dbPort", strPort).apply();
        }catch (Exception ex){
        }
        //Guarda los preferences de la HQ
        try {
            sharedPreferences.edit().putString("HQServ",strHQServ).apply();
            sharedPreferences.edit().putString("HQUser",strHQUser).apply();
            sharedPreferences.edit().putString("HQPass",strHQPass).apply();
            sharedPreferences.edit().putString("HQDB",strHQDB).apply();
            sharedPreferences.edit().putString("HQPort",strHQPort).apply();
        }catch (Exception ex){
        }
        Toast.makeText(getApplicationContext(),"Los cambios fueron salvados", Toast.LENGTH_SHORT).show();

        //Llamada a la actividad LoginActivity
        Intent intent = new Intent(ConfigActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    //Metodo para validar los campos del formulario
    private boolean validate() {

        boolean valid = true;

        // All twelve fields are read here, including instance and both ports, which are saved but
        // never checked.
        strDes = mEtDes.getText().toString();
        strServ = mEtServ.getText().toString();
        strInst = mEtInst.getText().toString();
        strUser = mEtUser.getText().toString();
        strPass = mEtPass.getText().toString();
        strDB = mEtDB.getText().toString();
        strPort = mEtPort.getText().toString();
        strHQServ = mEtHQServ.getText().toString();
        strHQUser = mEtHQUser.getText().toString();
        strHQPass = mEtHQPass.getText().toString();
        strHQDB = mEtHQDB.getText().toString();
        strHQPort = mEtHQPort.getText().toString();



        // Every check runs without early exit, so all empty required fields are marked in one
        // pass. Nine fields are required; instance, DB port and HQ port may stay empty. Example:
        // if only the description and HQ port are blank, the description gets "Obligatorio", HQ
        // port gets nothing, and the result is false.
        if (TextUtils.isEmpty(strDes)) {
            mEtDes.setError("Obligatorio");
            valid = false;
        } else {
            // Clearing the error removes a mark left by an earlier failed save once the field is
            // filled.
            mEtDes.setError(null);
        }
        if (TextUtils.isEmpty(strServ)) {
            mEtServ.setError("Obligatorio");
            valid = false;
        } else {
            mEtServ.setError(null);
        }
        if (TextUtils.isEmpty(strUser)) {
            mEtUser.setError("Obligatorio");
            valid = false;
        } else {
            mEtUser.setError(null);
        }
        if (TextUtils.isEmpty(strPass)) {
            mEtPass.setError("Obligatorio");
            valid = false;
        } else {
            mEtPass.setError(null);
        }
        if (TextUtils.isEmpty(strDB)) {
            mEtDB.setError("Obligatorio");
            valid = false;
        } else {
            mEtDB.setError(null);
        }
        if (TextUtils.isEmpty(strHQServ)) {
            mEtHQServ.setError("Obligatorio");
            valid = false;
        } else {
            mEtHQServ.setError(null);
        }
        if (TextUtils.isEmpty(strHQUser)) {
            mEtHQUser.setError("Obligatorio");
            valid = false;
        } else {
            mEtHQUser.setError(null);
        }
        if (TextUtils.isEmpty(strHQPass)) {
            mEtHQPass.setError("Obligatorio");
            valid = false;
        } else {
            mEtHQPass.setError(null);
        }
        if (TextUtils.isEmpty(strHQDB)) {
            mEtHQDB.setError("Obligatorio");
            valid = false;
        } else {
            mEtHQDB.setError(null);
        }

        return valid;
    }
}
