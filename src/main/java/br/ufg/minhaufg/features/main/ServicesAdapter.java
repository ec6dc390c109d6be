/*
 * Binds MenuItem entries to ServiceViewHolder tiles, overriding the hooks of
 * SortedRecyclerAdapter. onCreateViewHolder inflates the row_service layout. bindItem fills in the
 * icon, the title and the background color. bindItemDetails attaches a click listener that starts
 * the item's activity.
 */
package br.ufg.minhaufg.features.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.ufg.minhaufg.R;
import br.ufg.minhaufg.models.MenuItem;
import br.ufg.minhaufg.util.ui.adapter.SortedRecyclerAdapter;

import java.util.ArrayList;

class ServicesAdapter extends SortedRecyclerAdapter<MenuItem, ServiceViewHolder> {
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
                        // An item whose target activity class is null still gets a listener, but a
                        // tap does nothing.
                        if (service.getActivityToBeLaunched() != null) {
                            // Explicit intent built from the adapter's context and the item's
                            // activity class.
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
        // Color.parseColor accepts strings such as "#FF0000" (red) and throws
        // IllegalArgumentException for any string it cannot parse.
        root.setBackgroundColor(Color.parseColor(item.getColorHexCode()));
    }

    @Override
    protected void bindItemDetails(ServiceViewHolder holder, MenuItem item) {
        setClickListener(holder, item);
    }

    @Override
    protected void bindItem(ServiceViewHolder holder, MenuItem item) {
        fillView(holder, item);
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }
}
