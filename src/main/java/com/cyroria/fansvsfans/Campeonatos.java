/*
 * Opens one championship document from the Campeonatos collection, keyed by the idCampeonato extra
 * of the launching intent. It keeps the screen's title and its numbered list of eight entrants in
 * step with the database through a snapshot listener, which fires on the first load and again on
 * every later change.
 */
package com.cyroria.fansvsfans;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

/**
 * Shows the championship named by the extra "idCampeonato": its title and its eight entrants.
 */
public class Campeonatos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campeonatos);
        final TextView titulo = findViewById(R.id.titulocampeonato);
        final TextView personajes = findViewById(R.id.personajes);
        String idCampeonato = getIntent().getStringExtra("idCampeonato");

        // Passing the activity as the first argument scopes the listener to it, so Firestore
        // removes the listener when the activity stops.
        FirebaseFirestore.getInstance().collection("Campeonatos").document(idCampeonato)
                .addSnapshotListener(this, new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                        titulo.setText(snapshot.getString("titulo"));
                        StringBuilder nombres = new StringBuilder();
                        for (int i = 1; i <= 8; i++) {
                            // Fields nombre1 to nombre8 become lines such as "3. name"; trim below
                            // drops the newline left after the eighth.
                            nombres.append(i).append(". ").append(snapshot.getString("nombre" + i)).append('\n');
                        }
                        personajes.setText(nombres.toString().trim());
                    }
                });
    }
}
