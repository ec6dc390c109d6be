/*
 * Base for spinner adapters whose subclasses build each row in getItemView; the same view serves
 * the dropdown list and the closed spinner, with padding removed only in the closed one.
 */
package br.ufg.minhaufg.util.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.ufg.minhaufg.R;

import java.util.ArrayList;

public abstract class SpinnerArrayAdapter<T> extends ArrayAdapter<T> {
    protected final LayoutInflater inflater;
    protected final Context context;
    protected final ArrayList<T> items;

    public SpinnerArrayAdapter(Context context, ArrayList<T> items) {
        super(context, R.layout.row_spinner, items);
        this.context = context;
        // Keeps the same list passed to ArrayAdapter, so subclasses read rows through this field
        // by position.
        this.items = items;
        this.inflater = (LayoutInflater)this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Zeroing padding makes the selected row sit flush inside the closed spinner, while
        // dropdown rows keep the layout's padding.
        View itemView = getItemView(position, convertView, parent);
        resetPadding(itemView);
        return itemView;
    }

    private void resetPadding(View row) {
        row.setPadding(0, 0, 0, 0);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
