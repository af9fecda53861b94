/*
 * Shows active championships (Campeonatos documents whose status is "activo") in a paged,
 * swipe-to-refresh list, ordered by total votes with the highest first. Once the view exists,
 * basedatocall builds three things: the Firestore query, a FirestorePagingAdapter bound to that
 * query, and a one-off read that reveals the list if any document matches. The adapter fills each
 * row from an activos model and opens the Campeonatos screen with the tapped document's id. Its
 * loading-state callback drives the refresh spinner and the "no more" text. onStart, onResume and
 * onStop start and stop the adapter's listening once the adapter exists.
 */
package com.cyroria.fansvsfans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.firebase.ui.firestore.paging.LoadingState;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

public class MasvotingFragment extends Fragment {

    //ADAPTERS
    public FirestorePagingAdapter adapter;

    //recycler view
    public RecyclerView recyclerView;
    /**
     * Static, so every instance of this fragment shares one set of Glide options. Each
     * onViewCreated replaces it with an equivalent placeholder-and-disk-cache set.
     */
    public static RequestOptions opciones;
    /**
     * The fragment never sets this itself. Each row holder's constructor stores its item view's
     * context here, and onBindViewHolder hands it to Glide.
     */
    public Context mContext;
    /**
     * The "no more results" text. Only the FINISHED loading state makes it visible; every other
     * state hides it.
     */
    private TextView nohaymas;
    //Firebase Firestore
    private FirebaseFirestore mDatabase;
    /**
     * Its spinner follows the paging state, and a pull gesture reloads the adapter from the first
     * page.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_masvoting, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        mDatabase = FirebaseFirestore.getInstance();

        //recycler view

        recyclerView = view.findViewById(R.id.recyclerview_id);

        //REFRESCANTES
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        //nohaymas

        nohaymas = view.findViewById(R.id.masresultados);

        // Rows show the fondopersonajes drawable until their image arrives. AUTOMATIC lets Glide
        // choose what to keep on disk according to where the image came from.
        opciones = new RequestOptions().placeholder(R.drawable.fondopersonajes).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // Must run after the lookups above, because the adapter callbacks and the count check use
        // recyclerView, mSwipeRefreshLayout and nohaymas.
        basedatocall();

    }

    private void basedatocall() {

        // Firestore serves an equality filter on status combined with ordering on votostotales
        // only with a composite index on those two fields. Without that index, both the count read
        // and the paged reads fail.
        Query query = mDatabase.collection("Campeonatos").whereEqualTo("status","activo").orderBy("votostotales", Query.Direction.DESCENDING);


        // With placeholders off, the adapter counts only rows already loaded. The first load asks
        // for 10 documents and each later page for 15. Once binding gets within two rows of the
        // end of the first 10, the next 15 are fetched, making 25 in all.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(2)
                .setInitialLoadSizeHint(10)
                .setPageSize(15)
                .build();

        // With the fragment's view as lifecycle owner the adapter starts and stops listening by
        // itself as well as through the explicit calls below, and lets go when the view is destroyed.
        FirestorePagingOptions<activos> options = new FirestorePagingOptions.Builder<activos>()
                .setLifecycleOwner(getViewLifecycleOwner())
                .setQuery(query, config, activos.class)
                .build();


        // A separate, unpaged read of every matching document, used only to learn whether at least
        // one exists. It runs alongside the adapter's own page loads and may finish before or
        // after them.
        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                // A failed read (offline, or denied by the rules) leaves the list hidden.
                if (!task.isSuccessful()) {
                    return;
                }
                int tamaño = task.getResult().size();

                // With zero matches nothing is changed here, so the list keeps the visibility it
                // already had.
                if (tamaño > 0) {

                    recyclerView.setVisibility(View.VISIBLE);

                }
            }
        });


        // Every row uses the same listadoactivos layout, so viewType is ignored.
        adapter = new FirestorePagingAdapter<activos, masvotadosViewHolder>(options) {
            @NonNull
            @Override
            public masvotadosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listadoactivos, parent, false);
                return new masvotadosViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull masvotadosViewHolder holder, final int position, @NonNull activos model) {

                holder.titulo.setText(model.getTitulo());
                holder.creador.setText(model.getCreador());
                holder.votostotales.setText(String.valueOf(model.getVotostotales()));
                // mContext is non-null here because the holder being bound was constructed first,
                // and its constructor set the field.
                Glide.with(mContext).load(model.getImagen1()).apply(opciones).into(holder.imagenprincipal);

                holder.view_contenedor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent myIntent = new Intent(getContext(), Campeonatos.class);
                        // The tapped row's DocumentSnapshot id goes to Campeonatos as the
                        // idCampeonato extra. position is the value captured when this row was
                        // bound. requireNonNull throws if the current list or that entry is null.
                        myIntent.putExtra("idCampeonato", Objects.requireNonNull(Objects.requireNonNull(getCurrentList()).get(position)).getId());
                        Objects.requireNonNull(getContext()).startActivity(myIntent);
                    }

                });

            }


            //metodos de refrescamiento de referencia
            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                super.onLoadingStateChanged(state);

                // LOADING_INITIAL and LOADING_MORE show the spinner. LOADED means a page arrived
                // but more may follow, so the end text stays hidden. FINISHED means the query has
                // no further pages, so the end text is shown. ERROR stops the spinner and hides
                // the end text.
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:
                        Log.d("PAGING_LOG", "Cargado mas");
                        mSwipeRefreshLayout.setRefreshing(true);
                        nohaymas.setVisibility(View.GONE);
                        break;
                    case LOADED:
                        Log.d("PAGING_LOG", "Total item cargados" + getItemCount());
                        mSwipeRefreshLayout.setRefreshing(false);
                        nohaymas.setVisibility(View.GONE);
                        break;
                    case FINISHED:
                        nohaymas.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    case ERROR:
                        Log.d("PAGING_LOG", "error cargar");
                        nohaymas.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                }
            }

        };


        //recycler view tools

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Reloads paging from the first page; the one-off visibility check above is not
                // repeated.
                adapter.refresh();
            }
        });

    }


    /**
     * adapter stays null until basedatocall assigns it in onViewCreated. The check keeps these
     * lifecycle calls harmless before that.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter.startListening();
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        if (adapter != null) {
            adapter.startListening();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Stops Firestore listening while the fragment is stopped; the next onStart resumes it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.stopListening();
        }
    }


    /**
     * Looks up a row's views once per inflated row, so binding only sets text, an image and a
     * click listener.
     */
    private class masvotadosViewHolder extends RecyclerView.ViewHolder {


        TextView titulo, creador, votostotales;

        CircleImageView imagenprincipal;

        LinearLayout view_contenedor;

        masvotadosViewHolder(View itemView) {

            super(itemView);
            // Writes the fragment's shared mContext; each new holder overwrites it with its own
            // item view's context.
            mContext = itemView.getContext();
            //widgets
            votostotales = itemView.findViewById(R.id.votostotales);
            titulo = itemView.findViewById(R.id.titulo);
            // A TextView runs a marquee only while it is selected. This call matters if the
            // title's layout uses marquee ellipsizing.
            titulo.setSelected(true);
            creador = itemView.findViewById(R.id.creador);
            //imagen
            imagenprincipal = itemView.findViewById(R.id.imagenprincipal);
            //boton
            view_contenedor = itemView.findViewById(R.id.contenedor);

        }


    }


}
