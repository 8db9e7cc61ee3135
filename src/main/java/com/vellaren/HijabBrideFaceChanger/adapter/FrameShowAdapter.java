/*
 * Backs a RecyclerView with a list of asset paths. Each bound cell decodes its image straight from
 * the assets and sets a click listener that hands the path to the context. The adapter keeps the
 * list it was given rather than a copy and reads it at each bind.
 */
package com.vellaren.HijabBrideFaceChanger.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaren.HijabBrideFaceChanger.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows asset images, one a cell, and reports the asset path of a tapped one to the context it
 * was made with, which implements ThemeClick.
 */
public class FrameShowAdapter extends RecyclerView.Adapter<FrameShowAdapter.ViewHolder> {

    public interface ThemeClick {
        void themeOnClick(String path);
    }

    private final Context context;
    private final ArrayList<String> paths;

    public FrameShowAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so that the click listener below can capture the path for this position.
        final String path = paths.get(position);
        try {
            InputStream ims = context.getAssets().open(path);
            // Decodes on the UI thread at every bind. Any failure, such as a missing asset, blanks
            // the cell, so a recycled holder does not keep its old image.
            holder.image.setImageDrawable(Drawable.createFromStream(ims, null));
        } catch (Exception ex) {
            holder.image.setImageDrawable(null);
        }
        // The context is cast only when a cell is tapped, so a context that does not implement
        // ThemeClick fails at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ThemeClick) context).themeOnClick(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
