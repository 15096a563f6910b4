/*
 * Reads the whole file named by the "path" extra into memory, decodes it as UTF-8 and puts it into
 * one TextView, with the "name" extra as the toolbar title. There is no paging, so the full
 * content is held at once.
 */
package com.meldavia.filemanager.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.meldavia.filemanager.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows a small file (the browser sends files up to 500 KB) as text, started with the extras
 * "name" and "path".
 */
public class ViewTextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_text);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));

        TextView textView = findViewById(R.id.tvText);
        try {
            // Files and Path need API 26; bytes that are not valid UTF-8 become replacement
            // characters instead of failing.
            textView.setText(new String(Files.readAllBytes(new File(getIntent().getStringExtra("path")).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // On a read error the exception message takes the text's place, so the screen still
            // opens.
            textView.setText(e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish and then the slide-down animation, the same exit that SettingsActivity uses.
            finish();
            overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
