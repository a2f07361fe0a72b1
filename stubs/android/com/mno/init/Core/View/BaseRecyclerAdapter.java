// Stand-in for the app's base library (com.mno.init.Core): a RecyclerView adapter over a list of
// items. A subclass names the row layout (getItemLayout) and fills a row through a Ui over the
// row's view (onBindItem); a tap on a row calls the ItemSelectedListener with that row's item.
package com.mno.init.Core.View;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

    public interface ItemSelectedListener<T> {
        void onItemSelected(T item, Ui ui, int position, BaseRecyclerAdapter<T> adapter);
    }

    private List<T> items = new ArrayList<>();
    private ItemSelectedListener<T> itemSelectedListener;

    /** The row layout id. */
    public abstract int getItemLayout();

    /** Fills one row; ui is a Ui over the row's view. */
    public abstract void onBindItem(T item, Ui ui, int position);

    /** Replaces the items and redraws the list. */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void setItemSelectedListener(ItemSelectedListener<T> itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Set before onBindItem, so a subclass may still put its own listener on the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getBindingAdapterPosition();
                if (itemSelectedListener != null && current != RecyclerView.NO_POSITION) {
                    itemSelectedListener.onItemSelected(items.get(current), holder.ui, current, BaseRecyclerAdapter.this);
                }
            }
        });
        onBindItem(items.get(position), holder.ui, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Ui ui;

        public ViewHolder(View itemView) {
            super(itemView);
            ui = new Ui(itemView);
        }
    }
}
