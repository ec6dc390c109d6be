/*
 * Holds a service tile's root view together with its icon and title views, looked up once at
 * creation so ServicesAdapter can bind without repeated findViewById calls.
 */
package br.ufg.minhaufg.features.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.ufg.minhaufg.R;

public class ServiceViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private ImageView iconView;
    private TextView titleView;

    public ServiceViewHolder(View v) {
        super(v);
        // The root is kept so the adapter can color the whole tile background.
        rootView = v;
        iconView = (ImageView) v.findViewById(R.id.icon);
        titleView = (TextView) v.findViewById(R.id.title);
    }

    public View getRootView() {
        return rootView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
