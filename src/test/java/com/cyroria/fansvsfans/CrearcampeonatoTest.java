/*
 * Robolectric tests of the championship creation screen, each on an empty database holding one
 * signed-in user's profile. Photos reach the activity through the real gallery result and cropper
 * result path. The form is filled by view name, and the network time request is answered from a
 * UDP socket on this machine. Together the tests cover keeping a cropped photo, a valid submit
 * with its stored fields and times, and each form rule. They also cover missing or unreadable
 * photos and a database or time server that does not answer.
 */
package com.cyroria.fansvsfans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/** The create screen as the app opens it, on the stand-ins and an SNTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CrearcampeonatoTest {

    /** 10.01.2026, 10:00:00 UTC. */
    private static final long NOW = 1768039200000L;

    /**
     * Bound to a free loopback port in setUp and named by sntp.host and sntp.port; answerTime
     * reads from it and tearDown closes it.
     */
    private DatagramSocket sntp;
    /**
     * Given to the storage layer through firebase.storage.dir; uploaded photos are expected in its
     * fotoscampeonato folder.
     */
    private File storage;
    private File image;

    @Before
    public void setUp() throws Exception {
        // Fixes the default zone for each test; one test changes it again before opening the
        // screen.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        storage = Files.createTempDirectory("storage").toFile();
        System.setProperty("firebase.storage.dir", storage.getPath());
        // The activity reads users/ana1 for the creator name and country; baseVacia empties the
        // database first, so this profile is all each test starts with.
        System.setProperty("firebase.auth.uid", "ana1");
        Map<String, Object> user = new HashMap<>();
        user.put("username", "Ana");
        user.put("pais", "Perú");
        Ayuda.baseVacia().collection("users").document("ana1").set(user);
        image = File.createTempFile("foto", ".png");
        BufferedImage picture = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(picture, "png", image);
        // Port 0 lets the system choose a free port, which is then published through sntp.port so
        // the client sends its request here.
        sntp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("sntp.host", "localhost");
        System.setProperty("sntp.port", String.valueOf(sntp.getLocalPort()));
    }

    @After
    public void tearDown() {
        // Closing the socket also ends any answerTime thread still blocked in receive, which then
        // falls into its empty catch.
        sntp.close();
    }

    /** Answers one SNTP request with the time NOW. */
    private void answerTime() {
        new Thread(() -> {
            try {
                // 48 bytes is the size of an NTP packet without extension fields.
                DatagramPacket request = new DatagramPacket(new byte[48], 48);
                sntp.receive(request);
                NtpV3Impl asked = new NtpV3Impl();
                asked.setDatagramPacket(request);
                NtpV3Impl reply = new NtpV3Impl();
                // The client accepts only a server-mode reply with a nonzero transmit timestamp
                // and rejects anything else.
                reply.setMode(NtpV3Packet.MODE_SERVER);
                reply.setVersion(3);
                reply.setStratum(1);
                reply.setOriginateTimeStamp(asked.getTransmitTimeStamp());
                reply.setReceiveTimeStamp(TimeStamp.getNtpTime(NOW));
                reply.setTransmitTime(TimeStamp.getNtpTime(NOW));
                DatagramPacket answer = reply.getDatagramPacket();
                // The reply goes back to the address and port the request came from, because the
                // client sends from a port the system picks.
                answer.setSocketAddress(request.getSocketAddress());
                sntp.send(answer);
            } catch (Exception ignored) {
                // the socket was closed
            }
        }).start();
    }

    private crearcampeonato open() {
        // setup() runs create, start, resume and the first layout; idling the main looper then
        // delivers callbacks already posted to the main thread.
        crearcampeonato activity = Robolectric.buildActivity(crearcampeonato.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends View> T view(Activity activity, String name) {
        // Views are looked up by resource name, so a slot number can be built into the id, as in
        // fotopersonaje3.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Taps the slot, answers the gallery with the image and the cropper with its real result. */
    private void pickPhoto(crearcampeonato activity, int slot) {
        view(activity, "fotopersonaje" + slot).performClick();
        // Tapping a slot must start a gallery pick for result. The returned image makes the
        // activity start the cropper, and the real cropper activity is built from that intent, so
        // its actual result code and data are what the activity receives.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Clearing the queue keeps later peeks, such as the wait for positivo, from finding these
        // intents.
        shadowOf(activity).clearNextStartedActivities();
    }

    private void pickAllPhotos(crearcampeonato activity) {
        for (int slot = 1; slot <= 8; slot++) {
            pickPhoto(activity, slot);
        }
    }

    private static void fill(Activity activity, String titulo, String descripcion, String... nombres) {
        ((EditText) view(activity, "creartitulo")).setText(titulo);
        ((EditText) view(activity, "creardescripcion")).setText(descripcion);
        // With no names given, slot i gets "Personaje i"; when names are given there must be eight
        // of them, read as nombres[i - 1].
        for (int i = 1; i <= 8; i++) {
            ((EditText) view(activity, "crearpersonaje" + i)).setText(nombres.length > 0 ? nombres[i - 1] : "Personaje " + i);
        }
    }

    private static TextView snackbarText(Activity activity) {
        // The Snackbar's text view lives in the decor view and is null until a snackbar is shown,
        // which is what the tests wait on.
        return activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
    }

    private static List<DocumentSnapshot> campeonatos() throws Exception {
        // getResult() is read without waiting, so the query task must already be complete.
        return FirebaseFirestore.getInstance().collection("Campeonatos").whereEqualTo("creadorID", "ana1").get()
                .getResult().getDocuments();
    }

    @Test
    public void pickedPhotoIsCroppedShownInItsSlotAndKept() throws Exception {
        crearcampeonato activity = open();
        pickPhoto(activity, 3);

        // The crop's URI is kept in the AlmacenadoUri preferences under the slot number as key;
        // slot 1 was never picked, so its key is absent.
        String kept = activity.getSharedPreferences("AlmacenadoUri", Context.MODE_PRIVATE).getString("3", null);
        assertNotNull(kept);
        android.graphics.Bitmap cropped = android.graphics.BitmapFactory.decodeFile(Uri.parse(kept).getPath());
        // The 300 by 200 source comes back as a 100 by 100 crop.
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        // Border width 7 marks a slot holding a photo; the other tests expect 8 for a slot in
        // error and 0 once that error is dismissed.
        assertEquals(7, ((CircleImageView) view(activity, "fotopersonaje3")).getBorderWidth());
        assertNull(activity.getSharedPreferences("AlmacenadoUri", Context.MODE_PRIVATE).getString("1", null));

        // Slot 4: a photo is picked, then its crop is cancelled.
        view(activity, "fotopersonaje4").performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Cancelling the crop with no data stores nothing for slot 4.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(activity.getSharedPreferences("AlmacenadoUri", Context.MODE_PRIVATE).getString("4", null));
    }

    @Test
    public void validSubmitAddsTheChampionshipAndOpensPositivo() throws Exception {
        // Set after setUp's UTC default, yet the times expected below still count from NOW in UTC,
        // so the stored times must not follow the device's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Lima"));
        crearcampeonato activity = open();
        pickAllPhotos(activity);
        fill(activity, "Mejor Delantero", "Quién gana", "Messi", "Pelé", "Cruyff", "Zidane", "Ronaldo", "Eusebio", "Puskas", "Maradona");
        ((Spinner) view(activity, "spinnerduracioncampeonato")).setSelection(1);
        // Spinner position 1 is expected to give 12 hours, checked below as three 4-hour rounds.
        // The answering thread starts before the tap, so it is already waiting for the request.
        answerTime();
        view(activity, "extended_fab_crear").performClick();
        // The time request, uploads and write run off the main thread, so the main looper is idled
        // until an activity start is queued.
        Ayuda.esperarHasta(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(positivo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<DocumentSnapshot> docs = campeonatos();
        assertEquals(1, docs.size());
        DocumentSnapshot doc = docs.get(0);
        // Title, description and names are stored lower-cased, and the creator comes from the
        // profile. The country loses its accent, so Perú is stored as Peru.
        assertEquals("mejor delantero", doc.getString("titulo"));
        assertEquals("quién gana", doc.getString("descripcion"));
        assertEquals("pelé", doc.getString("nombre2"));
        assertEquals("Ana", doc.getString("creador"));
        assertEquals("Peru", doc.getString("pais"));
        assertEquals("activo", doc.getString("status"));
        assertEquals(doc.getId(), doc.getString("IDcampeonato"));
        // 12 hours: three rounds of 4 hours from 10:00.
        assertEquals("10.01.2026, 14:00:00", doc.getString("time1"));
        assertEquals("10.01.2026, 18:00:00", doc.getString("time2"));
        assertEquals("10.01.2026, 22:00:00", doc.getString("time3"));
        // fechacreacion is the server's time NOW, not the machine clock.
        assertEquals(1, FirebaseFirestore.getInstance().collection("Campeonatos").whereEqualTo("fechacreacion", new Date(NOW)).get().getResult().size());
        // Votes start at zero, read through the same activos mapping the lists use.
        assertEquals(0, doc.toObject(activos.class).getVotostotales());
        String[] nombres = {"messi", "pelé", "cruyff", "zidane", "ronaldo", "eusebio", "puskas", "maradona"};
        for (int slot = 1; slot <= 8; slot++) {
            // Each image field holds a file URI in the fotoscampeonato folder. The file's name
            // starts with the lower-cased name and slot, e.g. messi1, and the file is not empty.
            File stored = new File(Uri.parse(doc.getString("imagen" + slot)).getPath());
            assertEquals(new File(storage, "fotoscampeonato").getPath(), stored.getParent());
            assertTrue(stored.getName().startsWith(nombres[slot - 1] + slot));
            assertTrue(stored.length() > 0);
        }
    }

    @Test
    public void formRulesRejectBadFieldsAndCountTheDescription() throws Exception {
        crearcampeonato activity = open();
        pickAllPhotos(activity);
        View crear = view(activity, "extended_fab_crear");
        EditText titulo = view(activity, "creartitulo");
        EditText descripcion = view(activity, "creardescripcion");
        EditText nombre5 = view(activity, "crearpersonaje5");

        // A title of only spaces counts as empty and gets the titulo error; a two-letter title
        // gets titulolargo.
        fill(activity, "   ", "");
        crear.performClick();
        assertEquals(activity.getString(R.string.titulo), String.valueOf(titulo.getError()));

        fill(activity, "ab", "");
        crear.performClick();
        assertEquals(activity.getString(R.string.titulolargo), String.valueOf(titulo.getError()));

        // 101 characters: editcount shows the count as typed, and submit clears the title error
        // and rejects the description.
        String larga = new String(new char[101]).replace('\0', 'x');
        fill(activity, "Buen título", larga);
        assertEquals("101", ((TextView) view(activity, "editcount")).getText().toString());
        crear.performClick();
        assertNull(titulo.getError());
        assertEquals(activity.getString(R.string.descripcionlarga), String.valueOf(descripcion.getError()));

        // A name that is a single space fails on its own slot's field.
        fill(activity, "Buen título", "corta", "a", "b", "c", "d", " ", "f", "g", "h");
        crear.performClick();
        assertEquals(activity.getString(R.string.crearpersonaje), String.valueOf(nombre5.getError()));

        // No rejected submit disables the button or writes a document.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crear.isEnabled());
        assertEquals(0, campeonatos().size());
    }

    @Test
    public void submitWithoutAnyPhotoMarksEverySlotUntilOk() throws Exception {
        crearcampeonato activity = open();
        // An empty description is accepted, so only the missing photos stop this submit.
        fill(activity, "Sin fotos", "");
        view(activity, "extended_fab_crear").performClick();
        Ayuda.esperarHasta(() -> snackbarText(activity) != null);

        assertEquals(activity.getString(R.string.imageneserror), snackbarText(activity).getText().toString());
        for (int slot = 1; slot <= 8; slot++) {
            assertEquals(8, ((CircleImageView) view(activity, "fotopersonaje" + slot)).getBorderWidth());
        }
        // The snackbar's action clears the error border on all eight slots.
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        for (int slot = 1; slot <= 8; slot++) {
            assertEquals(0, ((CircleImageView) view(activity, "fotopersonaje" + slot)).getBorderWidth());
        }

        // One photo of eight is not enough either.
        pickPhoto(activity, 8);
        // With only slot 8 filled, the same error comes back.
        view(activity, "extended_fab_crear").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.imageneserror), snackbarText(activity).getText().toString());
        assertEquals(0, campeonatos().size());
    }

    @Test
    public void failedUploadGetsItsSlotsErrorWritesNothingAndCanBeRetried() throws Exception {
        crearcampeonato activity = open();
        pickAllPhotos(activity);
        String crop3 = activity.getSharedPreferences("AlmacenadoUri", Context.MODE_PRIVATE).getString("3", null);
        // Deleting slot 3's crop makes its upload fail while the other seven files remain
        // readable.
        assertTrue(new File(Uri.parse(crop3).getPath()).delete());
        fill(activity, "Falta una", "");
        View crear = view(activity, "extended_fab_crear");
        crear.performClick();
        Ayuda.esperarHasta(() -> snackbarText(activity) != null);

        assertEquals(activity.getString(R.string.errorcrear3), snackbarText(activity).getText().toString());
        assertEquals(8, ((CircleImageView) view(activity, "fotopersonaje3")).getBorderWidth());
        // The button stays disabled while the error snackbar shows and is enabled by its action.
        assertFalse(crear.isEnabled());
        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(crear.isEnabled());

        // A fresh crop for slot 3 lets the retry succeed, and exactly one document exists
        // afterwards, so the failed attempt wrote nothing.
        pickPhoto(activity, 3);
        answerTime();
        crear.performClick();
        Ayuda.esperarHasta(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(positivo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, campeonatos().size());
        assertNotNull(campeonatos().get(0).getString("imagen3"));
    }

    @Test
    public void userWithoutCountryOrWhileOfflineCanStillOpenTheScreen() throws Exception {
        // A profile without pais, and then a disabled database network, must each still leave the
        // screen open.
        FirebaseFirestore.getInstance().collection("users").document("ana1").set(Map.of("username", "Ana"));
        assertFalse(open().isFinishing());
        FirebaseFirestore.getInstance().disableNetwork();
        assertFalse(open().isFinishing());
    }

    @Test
    public void failedAddHidesTheLoadingAndEnablesSubmit() throws Exception {
        crearcampeonato activity = open();
        pickAllPhotos(activity);
        fill(activity, "Sin red", "");
        answerTime();
        // The time answer is arranged, but the database network is off, so the add fails and
        // reports a toast.
        FirebaseFirestore.getInstance().disableNetwork();
        View crear = view(activity, "extended_fab_crear");
        crear.performClick();
        Ayuda.esperarHasta(() -> ShadowToast.getLatestToast() != null);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(crear.isEnabled());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void unansweredTimeRequestOpensOffline() throws Exception {
        // There is no answerTime here, so the client's five-second timeout ends the request,
        // within esperarHasta's ten-second limit.
        crearcampeonato activity = open();
        pickAllPhotos(activity);
        fill(activity, "Sin hora", "");
        View crear = view(activity, "extended_fab_crear");
        crear.performClick();
        Ayuda.esperarHasta(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The time failure opens activity_offline, writes nothing and undoes the loading state.
        assertEquals(activity_offline.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, campeonatos().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(crear.isEnabled());
    }
}
