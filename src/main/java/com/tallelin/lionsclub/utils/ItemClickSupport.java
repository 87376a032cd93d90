/*
 * addTo builds an instance that puts one shared click listener on the RecyclerView's current
 * children. An attach listener adds it to every child attached later, which covers new and
 * recycled rows. A click maps the view back to its ViewHolder and passes the adapter position to
 * the listener set with setOnItemClickListener.
 */
package com.tallelin.lionsclub.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row taps for a RecyclerView: every row attached to it gets a click listener that reports the
 * row's adapter position to the OnItemClickListener.
 */
public class ItemClickSupport {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    /**
     * One listener object serves every row. It looks up the row's position at click time, so a row
     * that was rebound to other data reports its current position.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks before any listener is set, or after it is set to null, are ignored.
            if (mOnItemClickListener != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                int position = holder.getAdapterPosition();
                // NO_POSITION: the row is being removed or the data changed since the last layout
                if (position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                }
            }
        }
    };

    /**
     * Detach needs no work because the next attach sets the listener again.
     */
    private RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            view.setOnClickListener(mOnClickListener);
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    /**
     * Children already attached are wired here because the attach listener only fires for later
     * attachments.
     */
    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            mRecyclerView.getChildAt(i).setOnClickListener(mOnClickListener);
        }
        mRecyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * Returns the new instance so a listener can be chained:
     * addTo(rv).setOnItemClickListener(...).
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
