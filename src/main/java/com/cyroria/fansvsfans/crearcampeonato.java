/*
 * Builds an eight-entry championship from a form and saves it to Firestore. Tapping an image slot
 * picks and crops a square image, shows it in that slot and stores its URI in the "AlmacenadoUri"
 * preferences under the slot's number; onCreate clears those preferences first. On submit, once
 * all eight slots hold a URI and the fields pass validation, Funcionprincipal reads the form into
 * fields and recibiendofotos uploads the eight images in parallel. Each download URL reaches
 * onSuccess8, which waits for all eight, asks a time service for the current time, derives three
 * round end times from the chosen duration and adds one document to "Campeonatos". The creator's
 * name and accent-stripped country come from a listener on the user's document that init sets up.
 */
package com.cyroria.fansvsfans;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.Timestamp;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

/**
 * Activity behind the create-championship screen. Its fields are shared state between the click
 * handlers, the AsyncTask and the Firebase listeners, so the order in which they are filled
 * matters: names and cleared URLs in onPreExecute, then the uploads, then the document write once
 * every URL is in.
 */
public class crearcampeonato extends AppCompatActivity {
    private FirebaseFirestore mFirestore;
    private DocumentReference myRef;
    /**
     * Holds the per-field rules registered in init; validate() checks them all on submit and marks
     * the fields that fail.
     */
    private AwesomeValidation awesomeValidation;
    private NestedScrollView scrollcrear;
    private CircleImageView fotopersonaje1;
    private CircleImageView fotopersonaje2;
    private CircleImageView fotopersonaje3;
    private CircleImageView fotopersonaje4;
    private CircleImageView fotopersonaje5;
    private CircleImageView fotopersonaje6;
    private CircleImageView fotopersonaje7;
    private CircleImageView fotopersonaje8;
    /**
     * Slot view that the next finished crop is drawn into; each slot's click handler sets it
     * before the picker opens.
     */
    private CircleImageView currentImageView;
    /**
     * Preference key, "1" to "8", of the last tapped slot. onActivityResult stores the crop URI
     * under it, and recibiendofotos reads the same key back for that slot's upload.
     */
    private String almacenador;
    private EditText creardescripcion;
    private EditText crearpersonaje1;
    private EditText crearpersonaje2;
    private EditText crearpersonaje3;
    private EditText crearpersonaje4;
    private EditText crearpersonaje5;
    private EditText crearpersonaje6;
    private EditText crearpersonaje7;
    private EditText crearpersonaje8;
    private EditText creartitulo;
    /**
     * Shows the live character count of the description.
     */
    private TextView editcount;
    private ExtendedFloatingActionButton extended_fab_crear;
    /**
     * Lowercased entrant names, read from the form in onPreExecute; they go into the document and
     * into each image's storage path.
     */
    private String nombre1;
    private String nombre2;
    private String nombre3;
    private String nombre4;
    private String nombre5;
    private String nombre6;
    private String nombre7;
    private String nombre8;
    /**
     * Download URLs of the eight uploads. They are reset to null at the start of each submit and
     * filled one by one by the upload listeners, so all eight being non-null means this submit's
     * uploads are done.
     */
    private String url1;
    private String url2;
    private String url3;
    private String url4;
    private String url5;
    private String url6;
    private String url7;
    private String url8;
    /**
     * Made once per activity instance and appended to every storage path, so paths from different
     * visits to this screen differ, while a second submit on the same screen with the same names
     * reuses the same paths.
     */
    private String uniqueID = UUID.randomUUID().toString();
    /**
     * URI of the latest finished crop only; crops for the other slots are kept in the preferences.
     */
    private Uri ImageResultadoUri;
    private String titulo;
    /**
     * Modal progress dialog shown for the whole submit.
     */
    private ProgressDialog loadingBar;
    private String descripcion;
    /**
     * Storage folder that every image upload goes into.
     */
    private StorageReference carpeta;
    /**
     * Upload tasks are kept in fields so each success listener can chain the download-URL request
     * onto its own task.
     */
    private UploadTask uploadTask;
    private UploadTask uploadTask2;
    private UploadTask uploadTask3;
    private UploadTask uploadTask4;
    private UploadTask uploadTask5;
    private UploadTask uploadTask6;
    private UploadTask uploadTask7;
    private UploadTask uploadTask8;
    /**
     * Creation time parsed from the time service's answer; if parsing fails it keeps whatever it
     * held before.
     */
    private Timestamp fechacreacion;
    /**
     * Current submit task; the upload listeners reach it through this field.
     */
    private Funcionprincipal funcionprincipal;
    private String mensaje;
    /**
     * Creator's name, set by the user-document listener from init; null until that listener has
     * delivered a snapshot.
     */
    private String username;
    /**
     * Uid of the signed-in user; names the user document read in init and is saved as "creadorID".
     */
    private String userID;
    /**
     * Id that Firestore gives the new championship document; written back into it as IDcampeonato.
     */
    private String documentoID;
    /**
     * Creator's country with accents and any other non-ASCII characters removed, saved as "pais".
     */
    private String cadenaSinAcentos;
    private String Pais;
    /**
     * Length of one round in milliseconds, derived from the spinner choice.
     */
    private long sumatiempo;
    /**
     * End times of rounds one to three, kept as text in the formatter's pattern.
     */
    private String tiempofinal1;
    private String tiempofinal2;
    private String tiempofinal3;
    /**
     * Duration picker. Its labels are compared as text when the end times are computed, so the
     * options and the comparisons must use the same string resources.
     */
    Spinner spinnertiempo;


    /**
     * Request code for the system image picker; the cropper's result comes back with CropImage's
     * own request code.
     */
    private static final int ImageBack = 1;

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crearcampeonato);
        init();
        Toolbar toolbar = findViewById(R.id.toolbarcrearcampeonato);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.crearcampeonato));

        // Starts each visit with no stored crops, so slot URIs left from an earlier visit cannot
        // count toward the eight needed to submit.
        SharedPreferences Almacenado = getSharedPreferences("AlmacenadoUri", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Almacenado.edit();
        editor.clear();
        editor.apply();

        spinnertiempo = findViewById(R.id.spinnerduracioncampeonato);
        // Options in the order one day, twelve hours, six hours, three hours; the spinner starts
        // on the first, one day.
        String[] opciones = {getResources().getString(R.string.undia), getResources().getString(R.string.docehoras), getResources().getString(R.string.seishoras), getResources().getString(R.string.treshoras)};
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, opciones);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnertiempo.setAdapter(dataAdapter1);

        // Submit runs three gates in order: all eight images present, then field validation, then
        // the submit task. A failed gate stops the later ones.
        extended_fab_crear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before any snackbar or progress dialog appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(extended_fab_crear.getWindowToken(), 0);
                // ImageResultadoUri holds only the most recent crop, so the stored slot URIs are
                // counted too: all eight slots need an image.
                if (ImageResultadoUri == null || getSharedPreferences("AlmacenadoUri", Context.MODE_PRIVATE).getAll().size() < 8) {
                    // Missing images: all eight slots get a thick accent border, including slots
                    // that already hold an image, and the OK action on the snackbar clears them.
                    // Example: cropping slots 1 to 5 leaves five keys, 5 < 8, so this branch runs;
                    // cropping slot 3 twice still counts as one key.
                    fotopersonaje1.setBorderWidth(8);
                    fotopersonaje1.setBorderColor(getResources().getColor(R.color.colorAccent));
                    fotopersonaje2.setBorderWidth(8);
                    fotopersonaje2.setBorderColor(getResources().getColor(R.color.colorAccent));
                    fotopersonaje3.setBorderWidth(8);
                    fotopersonaje3.setBorderColor(getResources().getColor(R.color.colorAccent));
                    fotopersonaje4.setBorderWidth(8);
                    fotopersonaje4.setBorderColor(getResources().getColor(R.color.colorAccent));
                    fotopersonaje5.setBorderWidth(8);
                    fotopersonaje5.setBorderColor(getResources().getColor(R.color.colorAccent));
                    fotopersonaje6.setBorderWidth(8);
                    fotopersonaje6.setBorderColor(getResources().getColor(R.color.colorAccent));
                    fotopersonaje7.setBorderWidth(8);
                    fotopersonaje7.setBorderColor(getResources().getColor(R.color.colorAccent));
                    fotopersonaje8.setBorderWidth(8);
                    fotopersonaje8.setBorderColor(getResources().getColor(R.color.colorAccent));
                    Snackbar.make(scrollcrear, getResources().getString(R.string.imageneserror), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fotopersonaje1.setBorderWidth(0);
                                    fotopersonaje2.setBorderWidth(0);
                                    fotopersonaje3.setBorderWidth(0);
                                    fotopersonaje4.setBorderWidth(0);
                                    fotopersonaje5.setBorderWidth(0);
                                    fotopersonaje6.setBorderWidth(0);
                                    fotopersonaje7.setBorderWidth(0);
                                    fotopersonaje8.setBorderWidth(0);
                                }
                            }).show();
                } else if (awesomeValidation.validate()) {
                    // A new task object for each submit, since an AsyncTask instance can be
                    // executed only once.
                    funcionprincipal = new Funcionprincipal();
                    try {
                        // get() waits only until doInBackground returns. That method just starts
                        // the uploads, so the rest of the work finishes later in their listeners.
                        funcionprincipal.execute().get();
                        // The button stays disabled until the user acknowledges an upload-failure
                        // snackbar, or the time request or the write fails.
                        extended_fab_crear.setEnabled(false);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Live character count for the description; the validator in init caps the description at
        // 100 characters.
        creardescripcion.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed from the whole text on every change, so pastes and deletions are
                // counted the same way.
                int len = creardescripcion.getText().toString().toLowerCase().length();
                editcount.setText(len + "");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });


        // Each slot records its key and view before opening the picker, then gets a thin highlight
        // border. Tapping another slot before a crop finishes moves both, so the crop lands in the
        // slot tapped last.
        fotopersonaje1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                almacenador = "1";
                currentImageView = fotopersonaje1;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, ImageBack);
                fotopersonaje1.setBorderWidth(7);
                fotopersonaje1.setBorderColor(getResources().getColor(R.color.banner));
            }


        });

        // Slots two to eight repeat slot one, each with its own key and view.
        fotopersonaje2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                almacenador = "2";
                currentImageView = fotopersonaje2;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, ImageBack);
                fotopersonaje2.setBorderWidth(7);
                fotopersonaje2.setBorderColor(getResources().getColor(R.color.banner));
            }


        });

        fotopersonaje3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                almacenador = "3";
                currentImageView = fotopersonaje3;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, ImageBack);
                fotopersonaje3.setBorderWidth(7);
                fotopersonaje3.setBorderColor(getResources().getColor(R.color.banner));
            }


        });
        fotopersonaje4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                almacenador = "4";
                currentImageView = fotopersonaje4;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, ImageBack);
                fotopersonaje4.setBorderWidth(7);
                fotopersonaje4.setBorderColor(getResources().getColor(R.color.banner));
            }


        });
        fotopersonaje5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                almacenador = "5";
                currentImageView = fotopersonaje5;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, ImageBack);
                fotopersonaje5.setBorderWidth(7);
                fotopersonaje5.setBorderColor(getResources().getColor(R.color.banner));
            }


        });
        fotopersonaje6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                almacenador = "6";
                currentImageView = fotopersonaje6;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, ImageBack);
                fotopersonaje6.setBorderWidth(7);
                fotopersonaje6.setBorderColor(getResources().getColor(R.color.banner));
            }


        });
        fotopersonaje7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                almacenador = "7";
                currentImageView = fotopersonaje7;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, ImageBack);
                fotopersonaje7.setBorderWidth(7);
                fotopersonaje7.setBorderColor(getResources().getColor(R.color.banner));
            }


        });
        fotopersonaje8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                almacenador = "8";
                currentImageView = fotopersonaje8;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, ImageBack);
                fotopersonaje8.setBorderWidth(7);
                fotopersonaje8.setBorderColor(getResources().getColor(R.color.banner));
            }


        });

    }


    /**
     * Submit job. onPreExecute fixes the form values into fields and clears old URLs on the UI
     * thread. doInBackground starts the uploads and returns at once, and everything after that
     * happens in Firebase and time-service listeners. The Boolean result is always null, and
     * onPostExecute ignores it.
     */
    private class Funcionprincipal extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismissed when the document write succeeds or fails, on a time-service error, in
            // each upload failure listener and in onFailure.
            loadingBar.show();
            // The default dialog body is replaced by the custom progress layout, and the
            // transparent window background leaves only that layout visible.
            loadingBar.setContentView(R.layout.progressbar_layout);
            loadingBar.setCancelable(false);
            loadingBar.setCanceledOnTouchOutside(false);
            Objects.requireNonNull(loadingBar.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Capitalization flags for the title and description keyboards; the values saved below
            // are lowercased anyway.
            creartitulo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            creardescripcion.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);


            // Title, description and names are saved in lowercase. Example: a title typed as
            // "Final Four" is stored as "final four".
            titulo = creartitulo.getText().toString().toLowerCase();
            descripcion = creardescripcion.getText().toString().toLowerCase();
            nombre1 = crearpersonaje1.getText().toString().toLowerCase();
            nombre2 = crearpersonaje2.getText().toString().toLowerCase();
            nombre3 = crearpersonaje3.getText().toString().toLowerCase();
            nombre4 = crearpersonaje4.getText().toString().toLowerCase();
            nombre5 = crearpersonaje5.getText().toString().toLowerCase();
            nombre6 = crearpersonaje6.getText().toString().toLowerCase();
            nombre7 = crearpersonaje7.getText().toString().toLowerCase();
            nombre8 = crearpersonaje8.getText().toString().toLowerCase();
            // URLs from an earlier, failed submit must not stand in for this one's.
            url1 = url2 = url3 = url4 = url5 = url6 = url7 = url8 = null;

        }

        @Override
        protected Boolean doInBackground(String... strings) {



            // Every slot's URL leads to onSuccess8, which goes on only once all eight URLs of this
            // submit are in, so the document is written once, with all eight.
            recibiendofotos(new Callbackresultados() {
                @Override
                public void onSuccess(String mensaje) {
                    onSuccess8(mensaje);
                }

                @Override
                public void onSuccess2(String mensaje) {
                    onSuccess8(mensaje);
                }

                @Override
                public void onSuccess3(String mensaje) {
                    onSuccess8(mensaje);
                }

                @Override
                public void onSuccess4(String mensaje) {
                    onSuccess8(mensaje);
                }

                @Override
                public void onSuccess5(String mensaje) {
                    onSuccess8(mensaje);
                }

                @Override
                public void onSuccess6(String mensaje) {
                    onSuccess8(mensaje);
                }

                @Override
                public void onSuccess7(String mensaje) {
                    onSuccess8(mensaje);
                }

                // Triggered by each upload's URL. Everything from here on runs in Firebase's
                // success listener on the main thread.
                @Override
                public void onSuccess8(String mensaje) {
                    if (url1 == null || url2 == null || url3 == null || url4 == null || url5 == null || url6 == null || url7 == null || url8 == null) {
                        return;
                    }

                    // The creation time comes from this time service rather than the device clock;
                    // onTimeReceived or onError is called later.
                    SNTPClient.getDate(TimeZone.getTimeZone("UTC+00"), new SNTPClient.Listener() {
                        @Override
                        public void onTimeReceived(String rawDate) {
                            // One formatter both parses rawDate and formats the three end times,
                            // so they share one pattern and one zone.
                            SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss", Locale.getDefault());
                            // rawDate is in UTC, whatever the device's time zone.
                            sdf2.setTimeZone(TimeZone.getTimeZone("UTC+00"));
                            System.out.println("fechacreacion2: " + rawDate);

                            try {
                               Date date = sdf2.parse(rawDate);
                                // java.sql.Timestamp built from the parsed instant in
                                // milliseconds.
                                fechacreacion = new Timestamp(date.getTime());

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // Each of the three rounds lasts a third of the selected duration
                            try {
                                // The selection is matched against the same four resources that
                                // filled the spinner. One day: 28800000 ms is 8 hours per round,
                                // so a start at 10:00:00 gives time1 18:00:00.
                                String seleccion = spinnertiempo.getSelectedItem().toString();
                                if (seleccion.equals(getResources().getString(R.string.undia))) {
                                    sumatiempo = 28800000;
                                    // rawDate is parsed again in each branch, giving the same
                                    // instant as fechacreacion. format accepts the long
                                    // millisecond count as a Number.
                                    long time = sdf2.parse(rawDate).getTime();
                                    long fin = time + sumatiempo;
                                    tiempofinal1 = sdf2.format(fin);
                                    System.out.println("Tiempo 1: " + tiempofinal1);
                                } else if (seleccion.equals(getResources().getString(R.string.docehoras))) {
                                    // Twelve hours: 14400000 ms is 4 hours per round, so a
                                    // 10:00:00 start gives time1 14:00:00.
                                    sumatiempo = 14400000;
                                    long time = sdf2.parse(rawDate).getTime();
                                    long fin = time + sumatiempo;
                                    tiempofinal1 = sdf2.format(fin);
                                    System.out.println("Tiempo 1: " + tiempofinal1);
                                } else if (seleccion.equals(getResources().getString(R.string.seishoras))) {
                                    // Six hours: 7200000 ms is 2 hours per round.
                                    sumatiempo = 7200000;
                                    long time = sdf2.parse(rawDate).getTime();
                                    long fin = time + sumatiempo;
                                    tiempofinal1 = sdf2.format(fin);
                                    System.out.println("Tiempo 1: " + tiempofinal1);
                                } else if (seleccion.equals(getResources().getString(R.string.treshoras))) {
                                    // Three hours: 3600000 ms is 1 hour per round.
                                    sumatiempo = 3600000;
                                    long time = sdf2.parse(rawDate).getTime();
                                    long fin = time + sumatiempo;
                                    tiempofinal1 = sdf2.format(fin);
                                    System.out.println("Tiempo 1: " + tiempofinal1);
                                }


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            try {
                                // Round two ends two round lengths after the start. One day: a
                                // 10:00:00 start plus 16 hours gives 02:00:00, and the date moves
                                // to the next day.
                                String seleccion = spinnertiempo.getSelectedItem().toString();
                                if (seleccion.equals(getResources().getString(R.string.undia))) {
                                    sumatiempo = 28800000;
                                    long time = sdf2.parse(rawDate).getTime();
                                    long fin = time + sumatiempo + sumatiempo;
                                    tiempofinal2 = sdf2.format(fin);
                                    System.out.println("Tiempo 2: " + tiempofinal2);
                                } else if (seleccion.equals(getResources().getString(R.string.docehoras))) {
                                    sumatiempo = 14400000;
                                    long time = sdf2.parse(rawDate).getTime();
                                    long fin = time + sumatiempo + sumatiempo;
                                    tiempofinal2 = sdf2.format(fin);
                                    System.out.println("Tiempo 2: " + tiempofinal2);
                                } else if (seleccion.equals(getResources().getString(R.string.seishoras))) {
                                    sumatiempo = 7200000;
                                    long time = sdf2.parse(rawDate).getTime();
                                    long fin = time + sumatiempo + sumatiempo;
                                    tiempofinal2 = sdf2.format(fin);
                                    System.out.println("Tiempo 2: " + tiempofinal2);
                                } else if (seleccion.equals(getResources().getString(R.string.treshoras))) {
                                    sumatiempo = 3600000;
                                    long time = sdf2.parse(rawDate).getTime();
                                    long fin = time + sumatiempo + sumatiempo;
                                    tiempofinal2 = sdf2.format(fin);
                                    System.out.println("Tiempo 2: " + tiempofinal2);
                                }


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            try {
                                // Round three ends three round lengths after the start, which is
                                // the whole chosen duration. One day: 3 × 8 hours = 24 hours, so a
                                // 10:00:00 start ends at 10:00:00 the next day; three hours: 3 × 1
                                // hour.
                                String seleccion = spinnertiempo.getSelectedItem().toString();
                                if (seleccion.equals(getResources().getString(R.string.undia))) {
                                    sumatiempo = 28800000;
                                    long time = sdf2.parse(rawDate).getTime();
                                    long fin = time + sumatiempo + sumatiempo + sumatiempo;
                                    tiempofinal3 = sdf2.format(fin);
                                    System.out.println("Tiempo 3: " + tiempofinal3);
                                } else if (seleccion.equals(getResources().getString(R.string.docehoras))) {
                                    sumatiempo = 14400000;
                                    long time = sdf2.parse(rawDate).getTime();
                                    long fin = time + sumatiempo + sumatiempo + sumatiempo;
                                    tiempofinal3 = sdf2.format(fin);
                                    System.out.println("Tiempo 3: " + tiempofinal3);
                                } else if (seleccion.equals(getResources().getString(R.string.seishoras))) {
                                    sumatiempo = 7200000;
                                    long time = sdf2.parse(rawDate).getTime();
                                    long fin = time + sumatiempo + sumatiempo + sumatiempo;
                                    tiempofinal3 = sdf2.format(fin);
                                    System.out.println("Tiempo 3: " + tiempofinal3);
                                } else if (seleccion.equals(getResources().getString(R.string.treshoras))) {
                                    sumatiempo = 3600000;
                                    long time = sdf2.parse(rawDate).getTime();
                                    long fin = time + sumatiempo + sumatiempo + sumatiempo;
                                    tiempofinal3 = sdf2.format(fin);
                                    System.out.println("Tiempo 3: " + tiempofinal3);
                                }


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Document body for the new championship; the string fields are the
                            // values read from the form in onPreExecute.
                            Map<String, Object> campeonato = new HashMap<>();
                            campeonato.put("titulo", titulo);
                            campeonato.put("descripcion", descripcion);
                            campeonato.put("nombre1", nombre1);
                            campeonato.put("nombre2", nombre2);
                            campeonato.put("nombre3", nombre3);
                            campeonato.put("nombre4", nombre4);
                            campeonato.put("nombre5", nombre5);
                            campeonato.put("nombre6", nombre6);
                            campeonato.put("nombre7", nombre7);
                            campeonato.put("nombre8", nombre8);
                            // Fourteen vote counters, the vote total and the report count all
                            // start at zero.
                            campeonato.put("voto1", 0);
                            campeonato.put("voto2", 0);
                            campeonato.put("voto3", 0);
                            campeonato.put("voto4", 0);
                            campeonato.put("voto5", 0);
                            campeonato.put("voto6", 0);
                            campeonato.put("voto7", 0);
                            campeonato.put("voto8", 0);
                            campeonato.put("voto9", 0);
                            campeonato.put("voto10", 0);
                            campeonato.put("voto11", 0);
                            campeonato.put("voto12", 0);
                            campeonato.put("voto13", 0);
                            campeonato.put("voto14", 0);
                            campeonato.put("votostotales", 0);
                            campeonato.put("reportes", 0);
                            // Download URLs set by this submit's upload callbacks.
                            campeonato.put("imagen1", url1);
                            campeonato.put("imagen2", url2);
                            campeonato.put("imagen3", url3);
                            campeonato.put("imagen4", url4);
                            campeonato.put("imagen5", url5);
                            campeonato.put("imagen6", url6);
                            campeonato.put("imagen7", url7);
                            campeonato.put("imagen8", url8);
                            // Every new championship starts with status "activo".
                            campeonato.put("status", "activo");
                            // Stored as a java.sql.Timestamp built from the SNTP time parsed in
                            // UTC.
                            campeonato.put("fechacreacion", fechacreacion);
                            // End times are stored as formatted text, not timestamps. A block
                            // whose parse failed leaves its field with the value it held before,
                            // which is null on a first submit.
                            campeonato.put("time1", tiempofinal1);
                            campeonato.put("time2", tiempofinal2);
                            campeonato.put("time3", tiempofinal3);
                            // creador and pais hold whatever the user-document listener has set by
                            // now, or null if it has not delivered a snapshot yet.
                            campeonato.put("creador", username);
                            campeonato.put("creadorID", userID);
                            campeonato.put("pais", cadenaSinAcentos);


                            // add lets Firestore choose the document id. On success the screen
                            // moves on and the id is written back in a separate update.
                            mFirestore.collection("Campeonatos").add(campeonato).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                                @Override
                                public void onSuccess(DocumentReference documentReference) {
                                    // finish runs before the dialog is dismissed and before the id
                                    // update is sent; that update has no listener of its own.
                                    Intent finalizarcrear = new Intent(getApplicationContext(), positivo.class);
                                    startActivity(finalizarcrear);
                                    finish();
                                    loadingBar.dismiss();
                                    documentoID = documentReference.getId();
                                    // A second write adds IDcampeonato, so for a moment the
                                    // document exists without that field.
                                    myRef = mFirestore.collection("Campeonatos")
                                            .document(documentoID);
                                    myRef
                                            .update("IDcampeonato", documentoID);



                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // Write failure: the error text is shown in a toast and the
                                    // submit button is turned back on. Submitting again uploads
                                    // the images and asks for the time again.
                                    String error = e.toString();
                                    Toast.makeText(crearcampeonato.this, "Advertencia: " + error, Toast.LENGTH_SHORT).show();
                                    loadingBar.dismiss();
                                    extended_fab_crear.setEnabled(true);

                                }
                            });
                        }

                        @Override
                        public void onError(Exception ex) {
                            // On a time-service error the offline screen opens. This activity is
                            // not finished, and is ready for another submit on return.
                            Intent finalizarcrear2 = new Intent(getApplicationContext(), activity_offline.class);
                            startActivity(finalizarcrear2);
                            loadingBar.dismiss();
                            extended_fab_crear.setEnabled(true);
                        }

                    });





                }

                @Override
                public void onFailure(String mensaje) {
                    funcionprincipal.onCancelled();
                    Snackbar.make(scrollcrear, getResources().getString(R.string.errorcrear), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();
                    loadingBar.dismiss();
                }
            });

            // Null result; the outcome is reported only through the listeners above.
            return null;
        }

        /**
         * Adds nothing to the base behavior. The upload failure listeners call it, and their
         * visible effects come from their own code.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);


        }
    }

    /**
     * Starts one Storage upload per slot from the crop URIs stored under keys "1" to "8", all at
     * once, so they can finish in any order. When an upload succeeds, it asks for its download
     * URL, stores it in the matching urlN field and calls the matching callback method. When an
     * upload fails, it marks its slot, shows a slot-specific snackbar whose OK turns submit back
     * on, and dismisses the dialog. Nothing starts when no crop was made during this visit.
     */
    private void recibiendofotos(Callbackresultados callbackresultados) {
        if (ImageResultadoUri != null) {
            // The submit check in onCreate has already required all eight keys, so each slot has a
            // stored URI here.
            SharedPreferences obtenerimagen = getSharedPreferences("AlmacenadoUri", Context.MODE_PRIVATE);
            String Uriprueba = obtenerimagen.getString("1", "1");
            // Path is the lowercased name, the slot number and uniqueID. Example: the name "lobo"
            // in slot 1 is stored at fotoscampeonato/lobo1 followed by the id.
            final StorageReference FilePath = carpeta.child(nombre1 + "1" + uniqueID);
            uploadTask = FilePath.putFile(Uri.parse(Uriprueba));
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // Chains the download-URL request onto the finished upload; only its success
                    // has a listener.
                    uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                funcionprincipal.onCancelled();
                                throw Objects.requireNonNull(task.getException());
                            }
                            return FilePath.getDownloadUrl();
                        }
                    }).addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            // Set before the callback so that onSuccess8 sees this slot as done.
                            url1 = uri.toString();
                            try {

                                mensaje = "Perfecto";
                                callbackresultados.onSuccess(mensaje);

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }

            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    funcionprincipal.onCancelled();
                    fotopersonaje1.setBorderWidth(8);
                    fotopersonaje1.setBorderColor(getResources().getColor(R.color.colorAccent));
                    Snackbar.make(scrollcrear, getResources().getString(R.string.errorcrear1), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fotopersonaje1.setBorderWidth(0);
                                    extended_fab_crear.setEnabled(true);
                                }
                            }).show();

                    loadingBar.dismiss();
                }
            });

            // Slots two to eight repeat slot one, each with its own key, path, task, URL field,
            // callback method, border and message.
            String Uriprueba2 = obtenerimagen.getString("2", "2");
            final StorageReference FilePath2 = carpeta.child(nombre2 + "2" + uniqueID);
            uploadTask2 = FilePath2.putFile(Uri.parse(Uriprueba2));
            uploadTask2.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    uploadTask2.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                funcionprincipal.onCancelled();
                                throw Objects.requireNonNull(task.getException());
                            }
                            return FilePath2.getDownloadUrl();
                        }
                    }).addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            url2 = uri.toString();
                            try {

                                mensaje = "Perfecto";
                                callbackresultados.onSuccess2(mensaje);

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }

            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    funcionprincipal.onCancelled();
                    fotopersonaje2.setBorderWidth(8);
                    fotopersonaje2.setBorderColor(getResources().getColor(R.color.colorAccent));
                    Snackbar.make(scrollcrear, getResources().getString(R.string.errorcrear2), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fotopersonaje2.setBorderWidth(0);
                                    extended_fab_crear.setEnabled(true);
                                }
                            }).show();
                    loadingBar.dismiss();

                }
            });

            String Uriprueba3 = obtenerimagen.getString("3", "3");
            final StorageReference FilePath3 = carpeta.child(nombre3 + "3" + uniqueID);
            uploadTask3 = FilePath3.putFile(Uri.parse(Uriprueba3));
            uploadTask3.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    uploadTask3.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                funcionprincipal.onCancelled();
                                throw Objects.requireNonNull(task.getException());
                            }
                            return FilePath3.getDownloadUrl();
                        }
                    }).addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            url3 = uri.toString();
                            try {

                                mensaje = "Perfecto";
                                callbackresultados.onSuccess3(mensaje);

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }

            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    funcionprincipal.onCancelled();
                    fotopersonaje3.setBorderWidth(8);
                    fotopersonaje3.setBorderColor(getResources().getColor(R.color.colorAccent));
                    Snackbar.make(scrollcrear, getResources().getString(R.string.errorcrear3), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fotopersonaje3.setBorderWidth(0);
                                    extended_fab_crear.setEnabled(true);
                                }
                            }).show();
                    loadingBar.dismiss();
                }
            });

            String Uriprueba4 = obtenerimagen.getString("4", "4");
            final StorageReference FilePath4 = carpeta.child(nombre4 + "4" + uniqueID);
            uploadTask4 = FilePath4.putFile(Uri.parse(Uriprueba4));
            uploadTask4.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    uploadTask4.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                funcionprincipal.onCancelled();
                                throw Objects.requireNonNull(task.getException());
                            }
                            return FilePath4.getDownloadUrl();
                        }
                    }).addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            url4 = uri.toString();
                            try {

                                mensaje = "Perfecto";
                                callbackresultados.onSuccess4(mensaje);

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }

            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    funcionprincipal.onCancelled();
                    fotopersonaje4.setBorderWidth(8);
                    fotopersonaje4.setBorderColor(getResources().getColor(R.color.colorAccent));
                    Snackbar.make(scrollcrear, getResources().getString(R.string.errorcrear4), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fotopersonaje4.setBorderWidth(0);
                                    extended_fab_crear.setEnabled(true);
                                }
                            }).show();
                    loadingBar.dismiss();
                }
            });

            String Uriprueba5 = obtenerimagen.getString("5", "5");
            final StorageReference FilePath5 = carpeta.child(nombre5 + "5" + uniqueID);
            uploadTask5 = FilePath5.putFile(Uri.parse(Uriprueba5));
            uploadTask5.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    uploadTask5.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                funcionprincipal.onCancelled();
                                throw Objects.requireNonNull(task.getException());
                            }
                            return FilePath5.getDownloadUrl();
                        }
                    }).addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            url5 = uri.toString();
                            try {

                                mensaje = "Perfecto";
                                callbackresultados.onSuccess5(mensaje);

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }

            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    funcionprincipal.onCancelled();
                    fotopersonaje5.setBorderWidth(8);
                    fotopersonaje5.setBorderColor(getResources().getColor(R.color.colorAccent));
                    Snackbar.make(scrollcrear, getResources().getString(R.string.errorcrear5), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fotopersonaje5.setBorderWidth(0);
                                    extended_fab_crear.setEnabled(true);
                                }
                            }).show();
                    loadingBar.dismiss();
                }
            });

            String Uriprueba6 = obtenerimagen.getString("6", "6");
            final StorageReference FilePath6 = carpeta.child(nombre6 + "6" + uniqueID);
            uploadTask6 = FilePath6.putFile(Uri.parse(Uriprueba6));
            uploadTask6.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    uploadTask6.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                funcionprincipal.onCancelled();
                                throw Objects.requireNonNull(task.getException());
                            }
                            return FilePath6.getDownloadUrl();
                        }
                    }).addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            url6 = uri.toString();
                            try {

                                mensaje = "Perfecto";
                                callbackresultados.onSuccess6(mensaje);

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }

            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    funcionprincipal.onCancelled();
                    fotopersonaje6.setBorderWidth(8);
                    fotopersonaje6.setBorderColor(getResources().getColor(R.color.colorAccent));
                    Snackbar.make(scrollcrear, getResources().getString(R.string.errorcrear6), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fotopersonaje6.setBorderWidth(0);
                                    extended_fab_crear.setEnabled(true);
                                }
                            }).show();
                    loadingBar.dismiss();
                }
            });

            String Uriprueba7 = obtenerimagen.getString("7", "7");
            final StorageReference FilePath7 = carpeta.child(nombre7 + "7" + uniqueID);
            uploadTask7 = FilePath7.putFile(Uri.parse(Uriprueba7));
            uploadTask7.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    uploadTask7.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                funcionprincipal.onCancelled();
                                throw Objects.requireNonNull(task.getException());
                            }
                            return FilePath7.getDownloadUrl();
                        }
                    }).addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            url7 = uri.toString();
                            try {

                                mensaje = "Perfecto";
                                callbackresultados.onSuccess7(mensaje);

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }

            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    funcionprincipal.onCancelled();
                    fotopersonaje7.setBorderWidth(8);
                    fotopersonaje7.setBorderColor(getResources().getColor(R.color.colorAccent));
                    Snackbar.make(scrollcrear, getResources().getString(R.string.errorcrear7), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fotopersonaje7.setBorderWidth(0);
                                    extended_fab_crear.setEnabled(true);
                                }
                            }).show();
                    loadingBar.dismiss();
                }
            });

            String Uriprueba8 = obtenerimagen.getString("8", "8");
            // Last slot; its path follows the same pattern, with "8" between the name and the id.
            final StorageReference FilePath8 = carpeta.child(nombre8 + "8" + uniqueID);
            uploadTask8 = FilePath8.putFile(Uri.parse(Uriprueba8));
            uploadTask8.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    uploadTask8.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                        @Override
                        public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                            if (!task.isSuccessful()) {
                                funcionprincipal.onCancelled();
                                throw Objects.requireNonNull(task.getException());
                            }
                            return FilePath8.getDownloadUrl();
                        }
                    }).addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            // This slot calls onSuccess8 directly. Like the other seven routes, it
                            // moves on only when all eight URLs are set.
                            url8 = uri.toString();
                            try {

                                mensaje = "Perfecto";
                                callbackresultados.onSuccess8(mensaje);

                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }

            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    funcionprincipal.onCancelled();
                    fotopersonaje8.setBorderWidth(8);
                    fotopersonaje8.setBorderColor(getResources().getColor(R.color.colorAccent));
                    Snackbar.make(scrollcrear, getResources().getString(R.string.errorcrear8), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fotopersonaje8.setBorderWidth(0);
                                    extended_fab_crear.setEnabled(true);
                                }
                            }).show();
                    loadingBar.dismiss();
                }
            });





        }

    }

    /**
     * Binds the views and services, starts the user-document listener and registers the form
     * rules. requireNonNull throws here when no user is signed in, so the screen needs a signed-in
     * user.
     */
    private void init() {
        loadingBar = new ProgressDialog(this);
        // All championship images go under the "fotoscampeonato" folder.
        carpeta = FirebaseStorage.getInstance().getReference().child("fotoscampeonato");
        creartitulo = findViewById(R.id.creartitulo);
        creardescripcion = findViewById(R.id.creardescripcion);
        crearpersonaje1 = findViewById(R.id.crearpersonaje1);
        crearpersonaje2 = findViewById(R.id.crearpersonaje2);
        crearpersonaje3 = findViewById(R.id.crearpersonaje3);
        crearpersonaje4 = findViewById(R.id.crearpersonaje4);
        crearpersonaje5 = findViewById(R.id.crearpersonaje5);
        crearpersonaje6 = findViewById(R.id.crearpersonaje6);
        crearpersonaje7 = findViewById(R.id.crearpersonaje7);
        crearpersonaje8 = findViewById(R.id.crearpersonaje8);
        fotopersonaje1 = findViewById(R.id.fotopersonaje1);
        fotopersonaje2 = findViewById(R.id.fotopersonaje2);
        fotopersonaje3 = findViewById(R.id.fotopersonaje3);
        fotopersonaje4 = findViewById(R.id.fotopersonaje4);
        fotopersonaje5 = findViewById(R.id.fotopersonaje5);
        fotopersonaje6 = findViewById(R.id.fotopersonaje6);
        fotopersonaje7 = findViewById(R.id.fotopersonaje7);
        fotopersonaje8 = findViewById(R.id.fotopersonaje8);
        mFirestore = FirebaseFirestore.getInstance();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        scrollcrear = findViewById(R.id.scrollcrear);
        extended_fab_crear = findViewById(R.id.extended_fab_crear);
        editcount = findViewById(R.id.editcount);
        userID = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();
        // The signed-in user's document in "users" supplies the creator's name and country.
        final DocumentReference docRef = mFirestore.collection("users").document(userID);
       // Registering with the activity ties the listener to its lifecycle, so it is removed when
       // the activity stops. While it is active, each change to the user document updates the name
       // and country again.
       docRef.addSnapshotListener(this, new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot,
                                @Nullable FirebaseFirestoreException e) {
                // An error comes with no snapshot; the last values stand.
                if (snapshot == null) {
                    return;
                }
                // Either value is null when the document lacks that field.
                username = snapshot.getString("username");
                Pais = snapshot.getString("pais");
                // A user without a country is stored with an empty one.
                String input = Pais == null ? "" : Pais;
                // NFD splits each accented letter into a base letter plus a combining mark, and
                // removing every non-ASCII character then drops the marks. Example: "México"
                // becomes "Mexico"; letters with no ASCII base are removed entirely.
                String normalized = Normalizer.normalize(input, Normalizer.Form.NFD);
                Pattern pattern = Pattern.compile("[^\\p{ASCII}]");
                cadenaSinAcentos = pattern.matcher(normalized).replaceAll("");
                System.out.println(cadenaSinAcentos);
            }
        });




        // BASIC style marks each field that fails a rule. Every name and the title need at least
        // one non-space character; the title must also be 3 to 40 characters long, and the
        // description at most 100.
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        awesomeValidation.addValidation(this, R.id.creartitulo, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.titulo);
        awesomeValidation.addValidation(this, R.id.creartitulo , ".{3,40}", R.string.titulolargo);
        awesomeValidation.addValidation(this, R.id.creardescripcion , ".{0,100}", R.string.descripcionlarga);
        awesomeValidation.addValidation(this, R.id.crearpersonaje1, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.crearpersonaje);
        awesomeValidation.addValidation(this, R.id.crearpersonaje2, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.crearpersonaje);
        awesomeValidation.addValidation(this, R.id.crearpersonaje3, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.crearpersonaje);
        awesomeValidation.addValidation(this, R.id.crearpersonaje4, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.crearpersonaje);
        awesomeValidation.addValidation(this, R.id.crearpersonaje5, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.crearpersonaje);
        awesomeValidation.addValidation(this, R.id.crearpersonaje6, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.crearpersonaje);
        awesomeValidation.addValidation(this, R.id.crearpersonaje7, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.crearpersonaje);
        awesomeValidation.addValidation(this, R.id.crearpersonaje8, "(?m)^\\s*\\S+[\\s\\S]*$", R.string.crearpersonaje);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImageBack && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            // The crop is fixed at 1:1 with guidelines shown and a requested output size of 100 by
            // 100.
            CropImage.activity(imageUri)
                    .setRequestedSize(100, 100)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(1, 1)
                    .start(this);

        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Becomes non-null after the first finished crop; both the submit check and
            // recibiendofotos test it.
            ImageResultadoUri = result.getUri();
        }
        // Only a finished crop is shown and kept, under the most recently tapped slot; any
        // failure, such as an unreadable Uri, is caught and ignored.
        if (requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE || resultCode != RESULT_OK) {
            return;
        }
        try {
            // The bitmap is read back from the crop URI, scaled to 100 by 100 and shown. The URI
            // string, not this bitmap, is what gets uploaded later.
            Bitmap btm = MediaStore.Images.Media.getBitmap(getContentResolver(), ImageResultadoUri);
            Bitmap myBitmap = getResizeBitmap(btm);
            Glide.with(this).load(myBitmap).into(currentImageView);
            SharedPreferences Almacenado = getSharedPreferences("AlmacenadoUri", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = Almacenado.edit();
            // Cropping the same slot again overwrites its key, so the number of keys equals the
            // number of distinct slots filled.
            editor.putString(almacenador, String.valueOf(ImageResultadoUri));
            editor.apply();


        } catch (Exception e) {e.printStackTrace();
        }
    }

    /**
     * Scales to exactly 100 by 100 with filtering, without keeping the aspect ratio. A 400 by 400
     * crop shrinks evenly, while a 400 by 200 input would be stretched to a square.
     */
    public Bitmap getResizeBitmap(Bitmap btm) {
        int width = 100;
        int height = 100;
        return Bitmap.createScaledBitmap(btm, width, height, true);
    }

    /**
     * One success method per image slot, each called with "Perfecto" after that slot's URL is
     * stored. The implementation in doInBackground routes all eight to onSuccess8, and its
     * onFailure shows a general error.
     */
    private interface Callbackresultados {

        void onSuccess(String mensaje);

        void onSuccess2(String mensaje);

        void onSuccess3(String mensaje);

        void onSuccess4(String mensaje);

        void onSuccess5(String mensaje);

        void onSuccess6(String mensaje);

        void onSuccess7(String mensaje);

        void onSuccess8(String mensaje);

        void onFailure(String mensaje);

    }


}
