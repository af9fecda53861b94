/*
 * Lists the championships created by the signed-in user in a paged, swipe-to-refresh list, newest
 * first by fechacreacion. When the user has created none, it shows a "nothing created" panel
 * instead. basedatocall runs from onViewCreated and builds the Firestore query, the paging
 * adapter, and a one-off read that decides between showing the list and showing the panel. Each
 * row is filled from an activos model and opens Campeonatos with the tapped document's id. The
 * loading-state callback only drives the refresh spinner. The lifecycle callbacks start and stop
 * the adapter's listening once the adapter exists.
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

public class MiscampeonatosFragment extends Fragment {

    /**
     * Both handles are obtained in onViewCreated and must be set before basedatocall runs.
     */
    private FirebaseFirestore mFirestore;
    private FirebaseAuth mAuth;

    //Data from firestore
    public FirestorePagingAdapter adapter;

    //recycler view
    public RecyclerView recyclerView;
    /**
     * Static, so all instances of this fragment share one set of Glide options, replaced by an
     * equivalent set on each onViewCreated.
     */
    public static RequestOptions opciones;
    /**
     * Set by each row holder's constructor to that row's context and used for Glide loads while
     * binding.
     */
    public Context mContext;
    /**
     * Panel for a user with no championships. Only the count check in basedatocall makes it
     * visible, and nothing here hides it again, not even a refresh.
     */
    private LinearLayout textNo;

    /**
     * Shows the spinner while pages load and triggers adapter.refresh when pulled.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_miscampeonatos, container, false);


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        recyclerView = view.findViewById(R.id.recyclerview_id);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        textNo = view.findViewById(R.id.textNo);

        mFirestore = FirebaseFirestore.getInstance();
        mAuth = FirebaseAuth.getInstance();

        //REFRESCANTES
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // Rows show the fondopersonajes drawable until the image loads, and Glide picks its disk
        // caching by source.
        opciones = new RequestOptions().placeholder(R.drawable.fondopersonajes).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        // Needs mAuth, mFirestore and the three views above to be assigned already.
        basedatocall();


    }



    private void basedatocall() {

        // Requires a signed-in user. With none, requireNonNull throws a NullPointerException and
        // the view setup fails.
        String uid = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();

        // Only documents whose creadorID equals this user's uid are shown. Equality on creadorID
        // combined with ordering on fechacreacion needs a Firestore composite index on those
        // fields, or the reads fail.
        Query query = mFirestore.collection("Campeonatos").whereEqualTo("creadorID", uid).orderBy("fechacreacion", Query.Direction.DESCENDING);

        // Without placeholders, the item count covers loaded rows only. The first page holds 10
        // and later pages 15 each. Scrolling to within two rows of the end of the first 10 fetches
        // 15 more, making 25.
        PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPrefetchDistance(2)
                .setInitialLoadSizeHint(10)
                .setPageSize(15)
                .build();

        // The view lifecycle owner also starts and stops the adapter on its own, alongside the
        // explicit calls in onStart, onResume and onStop.
        FirestorePagingOptions<activos> options = new FirestorePagingOptions.Builder<activos>()
                .setLifecycleOwner(getViewLifecycleOwner())
                .setQuery(query, config, activos.class)
                .build();

        // Reads every matching document once, apart from paging, only to count them. With 3
        // matches the list is made visible; with 0 the textNo panel is shown instead.
        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {

                // A failed read shows neither the list nor the "nothing created" panel.
                if (!task.isSuccessful()) {
                    return;
                }
                int tamaño = task.getResult().size();

                if (tamaño > 0) {

                    recyclerView.setVisibility(View.VISIBLE);

                }else {

                    //no hay datos creados
                    textNo.setVisibility(View.VISIBLE);

                }

            }
        });


        adapter = new FirestorePagingAdapter<activos, miscampeonatosViewHolder>(options) {

            @NonNull
            @Override
            public miscampeonatosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listadoactivos, parent, false);

                return new miscampeonatosViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull miscampeonatosViewHolder holder, final int position, @NonNull activos model) {

                holder.titulo.setText(model.getTitulo());
                holder.creador.setText(model.getCreador());
                holder.votostotales.setText(String.valueOf(model.getVotostotales()));
                // mContext is already set because this holder's constructor ran before its first
                // bind.
                Glide.with(mContext).load(model.getImagen1()).apply(opciones).into(holder.imagenprincipal);


                holder.view_contenedor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent myIntent = new Intent(getContext(), Campeonatos.class);
                        // Passes the tapped row's document id to Campeonatos as idCampeonato,
                        // using the position captured at bind time. requireNonNull throws if the
                        // list or that entry is null.
                        myIntent.putExtra("idCampeonato", Objects.requireNonNull(Objects.requireNonNull(getCurrentList()).get(position)).getId());
                        Objects.requireNonNull(getContext()).startActivity(myIntent);
                    }

                });


            }

            @Override
            protected void onLoadingStateChanged(@NonNull LoadingState state) {
                super.onLoadingStateChanged(state);
                // Only the spinner reacts to paging. It turns on while the first or a further page
                // loads and off on LOADED, FINISHED or ERROR, and textNo is left as the count
                // check set it.
                switch (state) {
                    case LOADING_INITIAL:
                    case LOADING_MORE:
                        Log.d("PAGING_LOG", "Cargado mas");
                        mSwipeRefreshLayout.setRefreshing(true);
                        break;
                    case LOADED:
                        Log.d("PAGING_LOG", "Total item cargados" + getItemCount());
                        mSwipeRefreshLayout.setRefreshing(false);

                        break;
                    case FINISHED:
                        mSwipeRefreshLayout.setRefreshing(false);
                        break;
                    case ERROR:
                        Log.d("PAGING_LOG", "error cargar");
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

        // Reloads paging from the first page. The count check does not run again, so the list and
        // panel visibility stay as they were.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                adapter.refresh();

            }
        });

    }

    /**
     * adapter is null until basedatocall has run, so these calls are skipped before the view is
     * set up.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            adapter.startListening();
            adapter.notifyDataSetChanged();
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
     * Stops Firestore listening while the fragment is stopped; onStart starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.stopListening();
        }
    }


    /**
     * Holds one row's views, found once at creation so each bind only fills them in.
     */
    private class miscampeonatosViewHolder extends RecyclerView.ViewHolder {


        TextView titulo, creador, votostotales;

        CircleImageView imagenprincipal;

        LinearLayout view_contenedor;

        miscampeonatosViewHolder(View itemView) {

            super(itemView);
            // Overwrites the fragment's mContext with this row's context each time a holder is
            // built.
            mContext = itemView.getContext();
            //widgets
            votostotales = itemView.findViewById(R.id.votostotales);
            titulo = itemView.findViewById(R.id.titulo);
            // A TextView only scrolls a marquee while selected, so this is what lets a
            // marquee-ellipsized title move.
            titulo.setSelected(true);
            creador = itemView.findViewById(R.id.creador);
            //imagen
            imagenprincipal = itemView.findViewById(R.id.imagenprincipal);
            //boton
            view_contenedor = itemView.findViewById(R.id.contenedor);

        }


    }


}
