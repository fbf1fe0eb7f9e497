package com.renmerex.flashoncallandsms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renmerex.flashoncallandsms.adapter.ColorAdapter;
import com.renmerex.flashoncallandsms.utils.MyPreference;

/**
 * Lights the whole screen in the saved lamp colour, white when none is saved; a tap on a swatch
 * changes the colour and saves it.
 */
public class ScreenLightActivity extends AppCompatActivity implements ColorAdapter.ColorInterface {
    View layoutScreenLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_light);

        layoutScreenLight = findViewById(R.id.layoutScreenLight);
        // getLampColor() gives white when no colour is saved.
        layoutScreenLight.setBackgroundColor(MyPreference.getInstance(this).getLampColor());

        RecyclerView recyclerView = findViewById(R.id.recyclerViewColor);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ColorAdapter(this));
    }

    @Override
    public void onChangeBackgroundColor(Integer color) {
        layoutScreenLight.setBackgroundColor(color);
        MyPreference.getInstance(this).setLampColor(color);
    }
}
