/*
 * Reads its options from the SelectionSpec singleton, queries MediaStore on a worker thread, and
 * hands the file paths back to the main thread for the grid. mPaths holds the grid's contents and
 * changes only on the main thread. mSelectedPaths records taps in order, and that order drives
 * both the numbered badges and the order of the returned list. Any change to the selection rebinds
 * the grid and refreshes the Done button.
 */
package com.selletix.choosepic.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.choosepic.PicChooser;
import com.selletix.choosepic.SelectionSpec;
import com.selletix.choosepic.util.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The chooser screen: a grid of the pictures in MediaStore of the types SelectionSpec asks for,
 * newest first. Tapping a picture selects or deselects it, up to maxSelectable; "Done" returns
 * RESULT_OK with the chosen file paths in PicChooser.EXTRA_RESULT_SELECTION_PATH, in the order
 * chosen. Back returns RESULT_CANCELED.
 */
public class PictureChooseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The shared singleton, read once in onCreate; it has to be filled in before this screen
     * starts.
     */
    private SelectionSpec mSpec;
    private final List<String> mPaths = new ArrayList<>();
    /**
     * Kept in tap order, so index+1 is a picture's badge number. It is an ArrayList because
     * putStringArrayListExtra takes one.
     */
    private final ArrayList<String> mSelectedPaths = new ArrayList<>();
    private PictureAdapter mAdapter;
    private TextView mApplyButton;
    /**
     * The pixel side of one grid cell: the screen width divided by the column count.
     */
    private int mItemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSpec = SelectionSpec.getInstance();
        super.onCreate(savedInstanceState);
        // The orientation is locked only when the spec asks for it.
        if (mSpec.needOrientationRestriction()) {
            setRequestedOrientation(mSpec.orientation);
        }
        setContentView(R.layout.activity_picture_choose);

        findViewById(R.id.picture_choose_back).setOnClickListener(this);
        mApplyButton = findViewById(R.id.picture_choose_apply);
        mApplyButton.setOnClickListener(this);

        // A grid expected size decides the column count; otherwise spanCount does.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // A spanCount of zero or less falls back to 3 columns.
        int spanCount = mSpec.spanCount > 0 ? mSpec.spanCount : 3;
        if (mSpec.gridExpectedSize > 0) {
            // For example, screen 1080 and gridExpectedSize 250 give 4.32, which rounds to 4
            // columns. max(1) keeps one column when the rounding gives 0.
            spanCount = Math.max(1, Math.round(screenWidth / (float) mSpec.gridExpectedSize));
        }
        // Integer division, so up to spanCount-1 pixels are left over; 1080/7 gives 154 with 2
        // left.
        mItemSize = screenWidth / spanCount;

        RecyclerView recyclerView = findViewById(R.id.picture_choose_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        mAdapter = new PictureAdapter();
        recyclerView.setAdapter(mAdapter);
        // The button starts disabled with the plain label, because nothing is chosen yet.
        updateApplyButton();

        loadPictures();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.picture_choose_back) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.picture_choose_apply) {
            // With nothing chosen, Done does nothing.
            if (mSelectedPaths.isEmpty()) {
                return;
            }
            Intent result = new Intent();
            // Copying means later changes to the selection cannot reach the returned extra.
            result.putStringArrayListExtra(PicChooser.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(mSelectedPaths));
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    /**
     * Reads the file paths off the main thread, then shows them.
     */
    private void loadPictures() {
        // Bound to the main looper so the result is applied on the UI thread, where the adapter
        // may be notified.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> paths = queryPictures();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The whole list is replaced before the grid is notified.
                        mPaths.clear();
                        mPaths.addAll(paths);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, "PictureChoose").start();
    }

    private List<String> queryPictures() {
        List<String> paths = new ArrayList<>();
        // The external Files collection holds files of every kind, so the MIME filter below
        // narrows it.
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.MediaColumns.DATA};
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (mSpec.mimeTypeSet != null) {
            for (MimeType type : mSpec.mimeTypeSet) {
                // Adds one placeholder per type: two types give "?,?" and so "mime_type IN (?,?)",
                // with each type's toString as an argument.
                selection.append(selection.length() == 0 ? "" : ",").append("?");
                args.add(type.toString());
            }
        }
        // With no types the clause is null, so every file in the collection is listed.
        String where = args.isEmpty() ? null : MediaStore.MediaColumns.MIME_TYPE + " IN (" + selection + ")";
        // try-with-resources closes the cursor, and DATE_MODIFIED DESC puts the newest first.
        try (Cursor cursor = getContentResolver().query(uri, projection, where,
                args.toArray(new String[0]), MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows whose DATA is null or whose file no longer exists are skipped.
                    if (path != null && new File(path).exists()) {
                        paths.add(path);
                    }
                }
            }
        } catch (Exception e) {
            // No readable media store (e.g. no storage permission): the grid stays empty.
        }
        return paths;
    }

    /**
     * Single selection replaces the chosen picture; otherwise the count is capped at
     * maxSelectable.
     */
    private void toggle(String path) {
        // Removing a picture shifts the badge numbers of the pictures chosen after it down by one.
        if (mSelectedPaths.contains(path)) {
            mSelectedPaths.remove(path);
        } else if (mSpec.singleSelectionModeEnabled()) {
            mSelectedPaths.clear();
            mSelectedPaths.add(path);
        } else if (mSelectedPaths.size() >= mSpec.maxSelectable) {
            Toast.makeText(this, R.string.remote_images_count_limit, Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelectedPaths.add(path);
        }
        // The whole grid rebinds because other pictures' badge numbers may have changed.
        mAdapter.notifyDataSetChanged();
        updateApplyButton();
    }

    private void updateApplyButton() {
        // "Done (2/9)" while pictures are chosen.
        String done = getString(R.string.title_setting_language_done);
        mApplyButton.setEnabled(!mSelectedPaths.isEmpty());
        // Locale.ENGLISH keeps the digits ASCII whatever the device language is.
        mApplyButton.setText(mSelectedPaths.isEmpty() ? done
                : String.format(Locale.ENGLISH, "%s (%d/%d)", done, mSelectedPaths.size(), mSpec.maxSelectable));
    }

    private class PictureAdapter extends RecyclerView.Adapter<PictureViewHolder> {

        @NonNull
        @Override
        public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PictureChooseActivity.this).inflate(R.layout.picture_choose_item, parent, false);
            // The cell height is set to the column width so cells come out square.
            view.getLayoutParams().height = mItemSize;
            return new PictureViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final PictureViewHolder holder, int position) {
            final String path = mPaths.get(position);
            // thumbnailScale shrinks the decode size; a 270px cell at 0.5 decodes a 135px
            // thumbnail.
            int resize = (int) (mItemSize * mSpec.thumbnailScale);
            mSpec.imageEngine.loadThumbnail(PictureChooseActivity.this, resize, null, holder.imageView, Uri.fromFile(new File(path)));

            // A position in the selection list, or -1 when the picture isn't chosen.
            int order = mSelectedPaths.indexOf(path);
            if (order < 0) {
                holder.checkView.setVisibility(View.INVISIBLE);
            } else {
                holder.checkView.setVisibility(View.VISIBLE);
                // A countable chooser numbers the chosen pictures from 1.
                holder.checkView.setText(mSpec.countable ? String.valueOf(order + 1) : "");
            }
            // The listener is set again on every bind so a recycled holder toggles its current
            // path.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mPaths.size();
        }
    }

    private static class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView checkView;

        PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.picture_choose_thumbnail);
            checkView = itemView.findViewById(R.id.picture_choose_check);
        }
    }
}
