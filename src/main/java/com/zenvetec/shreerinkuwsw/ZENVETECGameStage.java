/*
 * The screen a running market's card opens: it shows the market's name and its open and close times.
 */
package com.zenvetec.shreerinkuwsw;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ZENVETECGameStage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("gamename") + "\n"
                + getIntent().getStringExtra("opentime") + " - " + getIntent().getStringExtra("closetime"));
        setContentView(text);
    }
}
