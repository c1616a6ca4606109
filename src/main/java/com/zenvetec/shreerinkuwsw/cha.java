/*
 * The chart screen a market card's chart link opens: it shows the market it is given.
 */
package com.zenvetec.shreerinkuwsw;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class cha extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("market"));
        setContentView(text);
    }
}
