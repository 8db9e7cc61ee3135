/*
 * Lists every asset under stickers/ in a three-column grid. A tapped one is returned to the caller
 * as its asset path in the "path" extra with RESULT_OK, and the activity closes. The adapter
 * reaches themeOnClick because this activity, passed as its context, implements ThemeClick.
 */
package com.vellaren.HijabBrideFaceChanger.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaren.HijabBrideFaceChanger.R;
import com.vellaren.HijabBrideFaceChanger.adapter.FrameShowAdapter;

import java.io.IOException;
import java.util.ArrayList;

public class StickerActivity extends AppCompatActivity implements FrameShowAdapter.ThemeClick {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        ArrayList<String> stickers = new ArrayList<>();
        try {
            for (String name : getAssets().list("stickers")) {
                stickers.add("stickers/" + name);
            }
        } catch (IOException e) {
            // If listing fails, the grid stays empty.
            e.printStackTrace();
        }
        RecyclerView recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerview.setAdapter(new FrameShowAdapter(this, stickers));
    }

    @Override
    public void themeOnClick(String path) {
        setResult(RESULT_OK, new Intent().putExtra("path", path));
        finish();
    }
}
