// Stand-in for the photo selector library (com.photoselector): a small picker over the image files
// (jpg, jpeg, png, gif, webp; newest first) in the external DCIM and Pictures folders.
// Extras in: "key_max" int (most that can be ticked, default 9), "keyimages" ArrayList<PhotoModel>
// (already picked, shown ticked). Result: RESULT_OK with the Serializable ArrayList<PhotoModel>
// "photos" (ticked, in tick order) when OK is pressed; RESULT_CANCELED on back.
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Images come from a walk of the files themselves and are shown in one flat grid, while the
 * library's picker reads the MediaStore and offers album lists and a preview screen.
 */
public class PhotoSelectorActivity extends Activity {
    private final List<File> files = new ArrayList<File>();
    private final ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
    private int max;
    private TextView title;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra("key_max", 9);
        ArrayList<PhotoModel> given = getIntent().getParcelableArrayListExtra("keyimages");
        if (given != null) {
            for (PhotoModel p : given) {
                if (p.getOriginalPath() != null) {
                    PhotoModel copy = new PhotoModel(p.getOriginalPath());
                    copy.setChecked(true);
                    selected.add(copy);
                }
            }
        }
        // Folders more than three levels below DCIM or Pictures, and folders whose names start
        // with a dot, are not searched.
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 3);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 3);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        setContentView(buildViews());
        updateTitle();
    }

    private void scan(File dir, int depth) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory() && depth > 0 && !name.startsWith(".")) {
                scan(f, depth - 1);
            } else if (f.isFile() && name.matches(".*\\.(jpe?g|png|gif|webp)")) {
                files.add(f);
            }
        }
    }

    private View buildViews() {
        int pad = dp(8);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        title = new TextView(this);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("photos", new ArrayList<PhotoModel>(selected));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bar.addView(ok);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(pad / 2);
        grid.setVerticalSpacing(pad / 2);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(PhotoSelectorActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(110)));
                    ImageView image = new ImageView(PhotoSelectorActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    TextView tick = new TextView(PhotoSelectorActivity.this);
                    tick.setText("✓");
                    tick.setTextColor(Color.WHITE);
                    tick.setBackgroundColor(Color.rgb(0, 150, 0));
                    tick.setPadding(dp(6), 0, dp(6), 0);
                    cell.addView(tick, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
                }
                File f = files.get(position);
                Glide.with(PhotoSelectorActivity.this).load(f).centerCrop().into((ImageView) cell.getChildAt(0));
                cell.getChildAt(1).setVisibility(indexOf(f.getAbsolutePath()) >= 0 ? View.VISIBLE : View.GONE);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(files.get(position).getAbsolutePath());
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (files.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return root;
    }

    private void toggle(String path) {
        int i = indexOf(path);
        if (i >= 0) {
            selected.remove(i);
        } else if (selected.size() >= max) {
            Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            PhotoModel p = new PhotoModel(path);
            p.setChecked(true);
            selected.add(p);
        }
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (path.equals(selected.get(i).getOriginalPath())) {
                return i;
            }
        }
        return -1;
    }

    private void updateTitle() {
        title.setText("选择图片 (" + selected.size() + "/" + max + ")");
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
