package br.ufg.minhaufg.util.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The constructors keep the given list itself, not a copy, and getItems returns that same list.
 */
public abstract class SortedRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Comparator<T> {
    private ArrayList<T> items;
    private Context context;
    private Activity activity;

    public SortedRecyclerAdapter(Context context) {
        this(context, new ArrayList<T>(), null);
    }

    public SortedRecyclerAdapter(Context context, ArrayList<T> items) {
        this(context, items, null);
    }

    public SortedRecyclerAdapter(Context context, ArrayList<T> items, Activity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = items.get(holder.getAdapterPosition());
        bindItem(holder, item);
        bindItemDetails(holder, item);
    }

    @Override
    public int compare(T obj1, T obj2) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * The argument list is sorted in place, so the caller's list is reordered as well.
     * A copy is appended, so the adapter's own list (from the constructor or getItems) may be passed.
     */
    public void replaceItems(ArrayList<T> items) {
        Collections.sort(items, this);
        items = new ArrayList<>(items);

        clearItems();
        appendItems(items);
    }

    /**
     * Appends without sorting, so added items keep their own order after the existing ones.
     */
    public void addItems(ArrayList<T> items) {
        appendItems(items);
    }

    /**
     * Clearing and appending each end with notifyDataSetChanged(), so replaceItems calls it twice.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    private void appendItems(ArrayList<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    protected abstract void bindItem(VH holder, T item);

    protected abstract void bindItemDetails(VH holder, T item);
}
