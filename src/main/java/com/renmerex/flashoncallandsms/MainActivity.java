/*
 * Main screen with the master switch. When the screen opens, the switch shows the power flag
 * stored in MyPreference, and each toggle writes the new value straight back. A click handler
 * opens SettingActivity.
 */
package com.renmerex.flashoncallandsms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.renmerex.flashoncallandsms.utils.MyPreference;

/**
 * Main screen: the master switch that turns every flash alert on or off, and the way to the
 * settings hub.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final MyPreference myPreference = MyPreference.getInstance(this);
        Switch switchPower = findViewById(R.id.switchPower);
        // The saved state is set before the listener is attached, so restoring it on open does not
        // fire a write.
        switchPower.setChecked(myPreference.isPowerButtonEnable());
        switchPower.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, so anything that reads the flag later sees the
                // latest choice.
                myPreference.setPowerButtonPref(isChecked);
            }
        });
    }

    public void SettingClickListener(View view) {
        startActivity(new Intent(this, SettingActivity.class));
    }
}
