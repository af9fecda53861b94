/*
 * A standalone paging adapter that shows activos documents as listadoactivos rows and opens
 * Campeonatos with the tapped document's id. It receives no views from outside: onCreateViewHolder
 * looks up the "no more" text on the whole screen and a refresh layout inside the new row. Each
 * ViewHolder stores its context for Glide. The loading-state callback then updates whichever of
 * those views were found. onError logs each load failure's message.
 */
package com.cyroria.fansvsfans;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.firebase.ui.firestore.paging.LoadingState;
import com.google.firebase.firestore.DocumentSnapshot;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Objects;

public class RecyclerViewActivos extends FirestorePagingAdapter<activos, RecyclerViewActivos.ViewHolder> {

    /**
     * Set by the latest constructed holder of this adapter.
     */
    public Context mContext = null;
    /**
     * Static, so every instance shares one options set, and each new adapter replaces it with an
     * equivalent one.
     */
    public static RequestOptions opciones;
    /**
     * Reassigned on every onCreateViewHolder. It stays null until the first row is created, and
     * also when the screen has no masresultados view.
     */
    private TextView nohaymas;
    /**
     * Looked up inside each newly inflated row, so it is non-null only when the row layout itself
     * contains a swipeRefreshLayout.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout = null;

    public RecyclerViewActivos(@NonNull FirestorePagingOptions<activos> options) {
        super(options);
        opciones = new RequestOptions().placeholder(R.drawable.fondopersonajes).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull activos model) {

        holder.titulo.setText(model.getTitulo());
        holder.creador.setText(model.getCreador());
        holder.votostotales.setText(String.valueOf(model.getVotostotales()));
        // mContext is non-null here because the holder's constructor, which sets it, always runs
        // before that holder is bound.
        Glide.with(mContext).load(model.getImagen1()).apply(opciones).into(holder.imagenprincipal);


    }

    @Override
    protected void onError(@NonNull Exception e) {
        super.onError(e);
        // String.valueOf turns a null message into the text "null" instead of throwing.
        Log.e("MainActivity", String.valueOf(e.getMessage()));
    }

    @Override
    protected void onLoadingStateChanged(@NonNull LoadingState state) {
        super.onLoadingStateChanged(state);
        // The end text is hidden in the loading and LOADED states and shown on FINISHED, when no
        // pages remain. Every state stops the spinner, if one was found.
        switch (state) {
            case LOADING_INITIAL:
            case LOADING_MORE:
                Log.d("PAGING_LOG", "Cargado mas");
                // Both views can be null because they are looked up in the screen and the item view
                // rather than passed in.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (nohaymas != null) {
                    nohaymas.setVisibility(View.GONE);
                }

                break;
            case LOADED:
                Log.d("PAGING_LOG", "Total item cargados" + getItemCount());
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (nohaymas != null) {
                    nohaymas.setVisibility(View.GONE);
                }
                break;
            case FINISHED:
                if (nohaymas != null) {
                    nohaymas.setVisibility(View.VISIBLE);
                }
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                break;
            case ERROR:
                Log.d("PAGING_LOG", "error cargar");
                if (nohaymas != null) {
                    nohaymas.setVisibility(View.GONE);
                }
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                break;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Searches the whole screen, since masresultados sits beside the list, not inside it.
        nohaymas = parent.getRootView().findViewById(R.id.masresultados);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listadoactivos, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // The listener is set once per holder rather than on each bind. It reads the holder's
        // adapter position at click time, so a reused row maps to the item it currently shows.
        viewHolder.view_contenedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(parent.getContext(), Campeonatos.class);
                // requireNonNull throws if the current list, or its entry at that position, is
                // null.
                myIntent.putExtra("idCampeonato", Objects.requireNonNull(Objects.requireNonNull(getCurrentList()).get(viewHolder.getAdapterPosition())).getId());

                parent.getContext().startActivity(myIntent);

            }

        });


        return viewHolder;
    }

    /**
     * Inner, not static, so its constructor can write the adapter's mContext field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView titulo, creador, votostotales;

        CircleImageView imagenprincipal;

        LinearLayout view_contenedor;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);
            // Overwrites the adapter's context on every holder, so Glide uses the context of the
            // most recently created row.
            mContext = itemView.getContext();
            //widgets
            votostotales = itemView.findViewById(R.id.votostotales);
            titulo = itemView.findViewById(R.id.titulo);
            creador = itemView.findViewById(R.id.creador);
            //imagen
            imagenprincipal = itemView.findViewById(R.id.imagenprincipal);
            //boton
            view_contenedor = itemView.findViewById(R.id.contenedor);

        }


    }


}
