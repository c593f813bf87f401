/*
 * Shows the activity_createcus layout with no further logic; onCreate only calls super and sets
 * the content view.
 */
package com.selvaza.rodelagventas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CreatecusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createcus);


    }
}
