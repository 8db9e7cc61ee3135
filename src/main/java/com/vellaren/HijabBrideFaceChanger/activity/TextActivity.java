/*
 * Lets the user type text, mirrors each change into a preview TextView and ends with RESULT_OK on
 * Done. The result intent carries no text: the caller reads the static textview, so the field must
 * still point at this activity's view when the result arrives.
 */
package com.vellaren.HijabBrideFaceChanger.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vellaren.HijabBrideFaceChanger.R;

public class TextActivity extends AppCompatActivity {

    // MainActivity draws this view into the text sticker once Done returns RESULT_OK.
    public static TextView textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // This is reassigned on each onCreate, so the TextActivity created last owns the field.
        textview = findViewById(R.id.textview);
        EditText edittext = findViewById(R.id.edittext);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every edit, so the preview always holds the full current text.
                textview.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
