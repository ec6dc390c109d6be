package br.ufg.minhaufg.features.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.models.MenuItem;
import br.ufg.minhaufg.util.ui.adapter.SortedRecyclerAdapter;

import java.util.ArrayList;

/**
 * Binds MenuItem tiles. A tap starts the item's activity.
 */
class ServicesAdapter extends SortedRecyclerAdapter {
    public ServicesAdapter(Context context, ArrayList<MenuItem> services) {
        super(context, services);
    }

    public ServiceViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_service, parent, false);
        return new ServiceViewHolder(view);
    }

    protected void setClickListener(ServiceViewHolder holder, final MenuItem service) {
        holder
                .itemView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Items with no activity class ignore taps.
                        if (service.getActivityToBeLaunched() != null) {
                            Intent intent = new Intent(getContext(), service.getActivityToBeLaunched());

                            getContext().startActivity(intent);
                        }
                    }
                });

    }

    protected void fillView(ServiceViewHolder holder, MenuItem item) {
        holder
                .getIconView()
                .setImageDrawable(ContextCompat.getDrawable(getContext(), item.getImageSrc()));

        holder.getTitleView().setText(item.getName());

        View root = holder.getRootView();
        // The color string must be one Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or
        // it throws IllegalArgumentException.
        root.setBackgroundColor(Color.parseColor(item.getColorHexCode()));
    }

    @Override
    protected void bindItemDetails(RecyclerView.ViewHolder holder, Object item) {
        // Items must be MenuItem and holders ServiceViewHolder, or these casts throw
        // ClassCastException. onCreateViewHolder only ever returns ServiceViewHolder.
        setClickListener((ServiceViewHolder)holder, (MenuItem)item);
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
        fillView((ServiceViewHolder) holder, (MenuItem) item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }
}
