// Stand-in for the Matisse image picker library (not served).
package com.zhihu.matisse;

import android.app.Activity;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fgh.hjt.R;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The picker: a grid of the device's images (newest first) of the set-up's types. Tapping an
 * image chooses it or takes it back, up to the set-up's count; an image a filter rejects is not
 * chosen and the filter's reason is shown. Done returns the chosen files' paths (RESULT_OK);
 * cancel or back returns nothing. With capture set up, one entry has the camera app take a photo
 * into the strategy's folder; the photo taken is returned as a chosen image.
 */
public class PickerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    static final String EXTRA_RESULT_PATHS = "extra_result_selection_path";
    private static final int REQUEST_CAPTURE = 24;

    private SelectionCreator spec;
    private List<Item> items = new ArrayList<>();
    private List<Item> chosen = new ArrayList<>();
    private TextView doneButton;
    private GridAdapter adapter;
    private int cellSize;
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionCreator.current != null ? SelectionCreator.current : Matisse.from(this);
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
        setContentView(R.layout.matisse_activity_picker);

        // This stub shows a single grid of every matching image. The library's picker also has an
        // album list and a preview screen, and neither exists here.
        GridView grid = findViewById(R.id.matisse_picker_grid);
        doneButton = findViewById(R.id.matisse_picker_done);
        findViewById(R.id.matisse_picker_cancel).setOnClickListener(this);
        doneButton.setOnClickListener(this);
        View capture = findViewById(R.id.matisse_picker_capture);
        capture.setVisibility(spec.capture ? View.VISIBLE : View.GONE);
        capture.setOnClickListener(this);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int columns = spec.gridExpectedSize > 0 ? Math.max(1, screenWidth / spec.gridExpectedSize) : 3;
        cellSize = screenWidth / columns;
        grid.setNumColumns(columns);

        loadItems();
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        findViewById(R.id.matisse_picker_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        updateDoneButton();
    }

    /**
     * The device's images of the set-up's types, from the media store.
     */
    private void loadItems() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                Item item = new Item(cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3));
                for (MimeType type : spec.mimeTypes) {
                    if (type.getMimeTypeName().equals(item.mimeType)) {
                        items.add(item);
                        break;
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item = items.get(position);
        if (chosen.remove(item)) {
            adapter.notifyDataSetChanged();
            updateDoneButton();
            return;
        }
        for (Filter filter : spec.filters) {
            IncapableCause cause = filter.filter(this, item);
            if (cause != null) {
                Toast.makeText(this, cause.message, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (chosen.size() >= spec.maxSelectable) {
            Toast.makeText(this, getString(R.string.matisse_picker_max, spec.maxSelectable), Toast.LENGTH_SHORT).show();
            return;
        }
        chosen.add(item);
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.matisse_picker_done) {
            ArrayList<String> paths = new ArrayList<>();
            for (Item item : chosen) {
                paths.add(item.path);
            }
            returnPaths(paths);
        } else if (v.getId() == R.id.matisse_picker_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.matisse_picker_capture) {
            capture();
        }
    }

    private void returnPaths(ArrayList<String> paths) {
        Intent data = new Intent();
        // Only the list of file paths goes into the result. The library's picker also returns the
        // chosen content URIs, so code that reads those gets nothing from this stub.
        data.putStringArrayListExtra(EXTRA_RESULT_PATHS, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Has the camera app write a photo to a new file, given to it as a content URI of the
     * strategy's FileProvider.
     */
    private void capture() {
        File dir = spec.captureStrategy.isPublic
                ? new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
                : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        captureFile = new File(dir, "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            ArrayList<String> paths = new ArrayList<>();
            // After a capture, only the photo's path is returned. The library also returns its
            // content URI alongside the path.
            paths.add(captureFile.getAbsolutePath());
            returnPaths(paths);
        }
    }

    private void updateDoneButton() {
        doneButton.setEnabled(!chosen.isEmpty());
        doneButton.setText(getString(R.string.matisse_picker_done, chosen.size(), spec.maxSelectable));
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.matisse_item_picker, parent, false);
                view.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            }
            Item item = items.get(position);
            ImageView thumbnail = view.findViewById(R.id.matisse_item_thumbnail);
            TextView check = view.findViewById(R.id.matisse_item_check);
            spec.imageEngine.loadThumbnail(PickerActivity.this, (int) (cellSize * spec.thumbnailScale), thumbnail, item.getContentUri());
            int index = chosen.indexOf(item);
            if (index < 0) {
                check.setVisibility(View.GONE);
            } else {
                check.setVisibility(View.VISIBLE);
                check.setText(spec.countable ? String.valueOf(index + 1) : "\u2713");
            }
            return view;
        }
    }
}
