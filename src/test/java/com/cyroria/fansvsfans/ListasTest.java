/*
 * Robolectric tests of the launcher's two list fragments, the championship screen and the
 * RecyclerViewActivos adapter, each on an empty database with signed-in user "yo". A helper adds
 * championships with chosen votes, creator, status and creation time. The tests then idle the main
 * looper until rows appear, scroll to load further pages and call the swipe-refresh listener
 * directly. They also tap rows to check the intent and the screen that opens a championship.
 */
package com.cyroria.fansvsfans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The launcher's two lists, opening a championship, and the public paging adapter. */
@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    /**
     * Emptied by baseVacia before each test; used to add documents and to switch the network off.
     */
    private FirebaseFirestore db;

    @Before
    public void setUp() throws Exception {
        db = Ayuda.baseVacia();
        System.setProperty("firebase.auth.uid", "yo");
    }

    /**
     * Gives eight entrant names derived from the title and returns the new id; getResult() is read
     * at once, so the add must already be complete. fecha is in milliseconds, and a larger value
     * is newer.
     */
    private String campeonato(String titulo, String creadorID, int votos, String status, long fecha) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("titulo", titulo);
        doc.put("creador", "creador de " + titulo);
        doc.put("creadorID", creadorID);
        doc.put("votostotales", votos);
        doc.put("status", status);
        doc.put("fechacreacion", new Timestamp(fecha));
        for (int i = 1; i <= 8; i++) {
            doc.put("nombre" + i, titulo + " personaje " + i);
        }
        return db.collection("Campeonatos").add(doc).getResult().getId();
    }

    private static MainActivity abrirInicio() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A first row in the most-voted list means its query has answered; the user's own list may
        // still be loading, so tests that need it wait again.
        Ayuda.esperarHasta(() -> masVotados(activity).recyclerView.getChildCount() > 0);
        return activity;
    }

    private static MasvotingFragment masVotados(MainActivity activity) {
        return (MasvotingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contenedormasvoting);
    }

    private static MiscampeonatosFragment misCampeonatos(MainActivity activity) {
        return (MiscampeonatosFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contenedormiscampeonatos);
    }

    private static List<String> titulos(RecyclerView lista) {
        List<String> titulos = new ArrayList<>();
        // getCurrentList returns every item the paging adapter has loaded, including rows not laid
        // out on screen.
        for (DocumentSnapshot doc : ((com.firebase.ui.firestore.paging.FirestorePagingAdapter<?, ?>) lista.getAdapter()).getCurrentList()) {
            titulos.add(doc.getString("titulo"));
        }
        return titulos;
    }

    private static String primeraFila(RecyclerView lista) {
        // The first laid-out child is the top row only while the list has not been scrolled.
        return ((TextView) lista.getChildAt(0).findViewById(R.id.titulo)).getText().toString();
    }

    private static void refrescar(View fragmento) throws Exception {
        // mListener is a private field of SwipeRefreshLayout; calling its onRefresh runs the
        // fragment's refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragmento.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    @Test
    public void inicioMuestraLasDosListasYAbreCrear() throws Exception {
        campeonato("mío", "yo", 3, "activo", 1000);
        MainActivity activity = abrirInicio();
        Ayuda.esperarHasta(() -> misCampeonatos(activity).recyclerView.getChildCount() > 0);

        assertEquals("mío", primeraFila(masVotados(activity).recyclerView));
        assertEquals("mío", primeraFila(misCampeonatos(activity).recyclerView));
        activity.findViewById(R.id.botoncrear).performClick();
        assertEquals(crearcampeonato.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void masVotadosSoloActivosPorVotosPaginadosYRefrescados() throws Exception {
        // Thirty active championships with votes 1 to 30, plus a terminado one with 500 votes that
        // must never appear.
        for (int votos = 1; votos <= 30; votos++) {
            campeonato("c" + votos, "otro", votos, "activo", votos);
        }
        campeonato("cerrado", "otro", 500, "terminado", 0);
        MainActivity activity = abrirInicio();
        RecyclerView lista = masVotados(activity).recyclerView;
        View fragmento = activity.findViewById(R.id.contenedormasvoting);
        TextView nohaymas = fragmento.findViewById(R.id.masresultados);

        assertEquals(View.VISIBLE, lista.getVisibility());
        assertEquals("c30", primeraFila(lista));
        // The first load holds 10 rows, and the masresultados notice stays hidden until the end is
        // reached.
        assertEquals(10, lista.getAdapter().getItemCount());
        assertEquals(View.GONE, nohaymas.getVisibility());
        // Each round scrolls to the last loaded row so the next page is fetched, then waits for
        // more rows or for the notice, as in 10, 20, 30 and then the notice.
        for (int i = 0; i < 10 && nohaymas.getVisibility() != View.VISIBLE; i++) {
            int antes = lista.getAdapter().getItemCount();
            lista.scrollToPosition(antes - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Ayuda.esperarHasta(() -> lista.getAdapter().getItemCount() > antes || nohaymas.getVisibility() == View.VISIBLE);
        }
        List<String> esperados = new ArrayList<>();
        for (int votos = 30; votos >= 1; votos--) {
            esperados.add("c" + votos);
        }
        // All thirty come back ordered by votes, c30 down to c1.
        assertEquals(esperados, titulos(lista));
        assertEquals(View.VISIBLE, nohaymas.getVisibility());

        // A new active championship with 99 votes must lead the list once refreshed.
        campeonato("nuevo", "otro", 99, "activo", 0);
        refrescar(fragmento);
        Ayuda.esperarHasta(() -> titulos(lista).get(0).equals("nuevo"));
        assertEquals("nuevo", titulos(lista).get(0));
    }

    @Test
    public void misCampeonatosSoloDelUsuarioMasRecientesPrimero() throws Exception {
        // Only yo's championships are listed, newest fechacreacion first whatever their status or
        // votes: reciente at 2000 comes before viejo at 1000.
        campeonato("viejo", "yo", 50, "activo", 1000);
        campeonato("ajeno", "otro", 10, "activo", 3000);
        campeonato("reciente", "yo", 1, "terminado", 2000);
        MainActivity activity = abrirInicio();
        Ayuda.esperarHasta(() -> misCampeonatos(activity).recyclerView.getVisibility() == View.VISIBLE);

        assertEquals(List.of("reciente", "viejo"), titulos(misCampeonatos(activity).recyclerView));
        View fragmento = activity.findViewById(R.id.contenedormiscampeonatos);
        // textNo, the empty notice, stays hidden while there are rows.
        assertEquals(View.GONE, fragmento.findViewById(R.id.textNo).getVisibility());

        campeonato("otro más", "yo", 0, "activo", 5000);
        refrescar(fragmento);
        Ayuda.esperarHasta(() -> titulos(misCampeonatos(activity).recyclerView).size() == 3);
        assertEquals("otro más", titulos(misCampeonatos(activity).recyclerView).get(0));
    }

    @Test
    public void sinCampeonatosPropiosSeMuestraElAviso() throws Exception {
        // Only another user's championship exists, so the user's own list hides and textNo shows.
        campeonato("ajeno", "otro", 10, "activo", 3000);
        MainActivity activity = abrirInicio();
        View fragmento = activity.findViewById(R.id.contenedormiscampeonatos);
        Ayuda.esperarHasta(() -> fragmento.findViewById(R.id.textNo).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, fragmento.findViewById(R.id.textNo).getVisibility());
        assertEquals(View.GONE, misCampeonatos(activity).recyclerView.getVisibility());
    }

    @Test
    public void sinRedLasListasQuedanOcultasSinCerrarse() throws Exception {
        campeonato("mío", "yo", 3, "activo", 1000);
        // The network is off before the launcher opens, so both lists and the empty notice must
        // stay hidden.
        db.disableNetwork();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, masVotados(activity).recyclerView.getVisibility());
        assertEquals(View.GONE, misCampeonatos(activity).recyclerView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contenedormiscampeonatos).findViewById(R.id.textNo).getVisibility());
    }

    @Test
    public void tocarUnaFilaAbreEseCampeonato() throws Exception {
        campeonato("segundo", "otro", 5, "activo", 0);
        // primero has more votes, so it is the first row; its id is kept to check the extra.
        String id = campeonato("primero", "otro", 9, "activo", 0);
        MainActivity activity = abrirInicio();

        masVotados(activity).recyclerView.getChildAt(0).findViewById(R.id.contenedor).performClick();
        Intent abierto = shadowOf(activity).getNextStartedActivity();
        assertEquals(Campeonatos.class.getName(), abierto.getComponent().getClassName());
        assertEquals(id, abierto.getStringExtra("idCampeonato"));

        Campeonatos campeonato = Robolectric.buildActivity(Campeonatos.class, abierto).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("primero", ((TextView) campeonato.findViewById(R.id.titulocampeonato)).getText().toString());
        String personajes = ((TextView) campeonato.findViewById(R.id.personajes)).getText().toString();
        // One line per nombre field, the eighth being "8. " plus nombre8.
        assertEquals(8, personajes.split("\n").length);
        assertEquals("8. primero personaje 8", personajes.split("\n")[7]);
    }

    @Test
    public void recyclerViewActivosMuestraFilasYAbreLaTocada() throws Exception {
        campeonato("bajo", "otro", 1, "activo", 0);
        String alto = campeonato("alto", "otro", 7, "activo", 0);
        // positivo serves only as a host whose content is replaced by a bare RecyclerView.
        AppCompatActivity activity = Robolectric.buildActivity(positivo.class).setup().get();
        RecyclerView lista = new RecyclerView(activity);
        lista.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(lista);
        // The query has no status filter and ordered by votes, with pages of 5, so both documents
        // arrive in the first page.
        Query query = db.collection("Campeonatos").orderBy("votostotales", Query.Direction.DESCENDING);
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(5).build();
        lista.setAdapter(new RecyclerViewActivos(new FirestorePagingOptions.Builder<activos>()
                .setLifecycleOwner(activity).setQuery(query, config, activos.class).build()));
        Ayuda.esperarHasta(() -> lista.getChildCount() == 2);

        assertEquals("alto", primeraFila(lista));
        // Rows show votostotales as text together with the creator name.
        assertEquals("7", ((TextView) lista.getChildAt(0).findViewById(R.id.votostotales)).getText().toString());
        assertEquals("creador de alto", ((TextView) lista.getChildAt(0).findViewById(R.id.creador)).getText().toString());
        lista.getChildAt(0).findViewById(R.id.contenedor).performClick();
        Intent abierto = shadowOf(activity).getNextStartedActivity();
        assertNotNull(abierto);
        // Tapping a row's contenedor starts the championship screen with that row's document id.
        assertEquals(alto, abierto.getStringExtra("idCampeonato"));
    }
}
