/*
 * Sets up the launcher screen: two list fragments, each added once into its own container, and a
 * button that starts the championship creation screen.
 */
package com.cyroria.fansvsfans;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: the most-voted championships above the user's own, and a button that opens the
 * create screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a configuration change the fragment manager restores both fragments from saved
        // state, so adding them again would put a second copy in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contenedormasvoting, new MasvotingFragment())
                    .add(R.id.contenedormiscampeonatos, new MiscampeonatosFragment())
                    .commit();
        }
        findViewById(R.id.botoncrear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, crearcampeonato.class));
            }
        });
    }
}
