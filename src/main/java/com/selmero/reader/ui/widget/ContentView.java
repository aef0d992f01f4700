/*
 * Shows a vertical list of 50 centered text rows labeled 0 to 49. init fills the list, sets a
 * LinearLayoutManager and installs an inline adapter whose row count comes from the list size.
 * Each row is a TextView created in code and bound to its position number.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ContentView extends SuperRecycleView {
    private List<String> contents;

    public ContentView(Context context) {
        super(context);
        init(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The list only sets the item count; row text comes from the position, which matches each
        // entry because entry i holds "i".
        contents = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            contents.add(String.valueOf(i));
        }
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new RecyclerView.Adapter<ContentViewHolder>(){
            @Override
            public int getItemCount() {
                return contents.size();
            }

            @NonNull
            @Override
            public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                // Height 60 is in raw pixels, as LayoutParams take pixel sizes, so rows are not
                // scaled by screen density.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 60
                );
                textView.setLayoutParams(params);
                return new ContentViewHolder(textView);
            }

            @Override
            public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
                TextView textView = (TextView) holder.itemView;
                textView.setText(String.valueOf(position));
            }
        });
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to the enclosing view.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder{

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
