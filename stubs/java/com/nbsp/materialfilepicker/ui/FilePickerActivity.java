// Stand-in for MaterialFilePicker's FilePickerActivity (com.nbsp.materialfilepicker.ui): lists every
// file under external storage whose name matches the filter; tapping one returns RESULT_OK with its
// absolute path in extra RESULT_FILE_PATH ("result_file_path").
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Unlike the library's picker, which browses one folder at a time, this stub lists every matching
 * file under external storage in one flat list, sorted by path and shown relative to that root.
 */
public class FilePickerActivity extends Activity {
    public static final String RESULT_FILE_PATH = "result_file_path";
    public static final String ARG_FILTER = "arg_filter";

    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Choose a file");
        String filter = getIntent().getStringExtra(ARG_FILTER);
        File root = Environment.getExternalStorageDirectory();
        collect(root, filter == null ? null : Pattern.compile(filter));
        Collections.sort(files);

        List<String> names = new ArrayList<>();
        for (File f : files) {
            names.add(f.getAbsolutePath().substring(root.getAbsolutePath().length() + 1));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, files.get(position).getAbsolutePath()));
                finish();
            }
        });
        setContentView(list);
    }

    private void collect(File dir, Pattern filter) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, filter);
            } else if (filter == null || filter.matcher(f.getName()).matches()) {
                files.add(f);
            }
        }
    }
}
