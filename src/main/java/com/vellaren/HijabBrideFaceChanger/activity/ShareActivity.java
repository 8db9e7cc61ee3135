/*
 * Shows the image whose content URI string arrives in the "uripath" extra. The share button offers
 * it to other apps through the system chooser as a JPEG stream, with the read grant flag so that
 * the receiving app can open the URI.
 */
package com.vellaren.HijabBrideFaceChanger.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.vellaren.HijabBrideFaceChanger.R;

public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Uri.parse throws on a null string, so the caller must set this extra.
        final Uri uri = Uri.parse(getIntent().getStringExtra("uripath"));
        ImageView image = findViewById(R.id.image);
        image.setImageURI(uri);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }
}
