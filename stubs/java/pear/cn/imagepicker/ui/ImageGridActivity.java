package pear.cn.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import pear.cn.imagepicker.bean.ImageItem;

/**
 * Stand-in for the image picker's screen: a list of the pictures in the device's camera and pictures folders to
 * check, and a button that returns the checked ones as {@link ImageItem}s in the extra "extra_result_items" with
 * result code 1004. Back returns nothing.
 */
public class ImageGridActivity extends Activity {

    private final ArrayList<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String type : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            // Only files directly in these two folders are listed, not those in subfolders such as
            // DCIM/Camera, unlike the library's picker, which finds the device's images through
            // the media store.
            File[] files = Environment.getExternalStoragePublicDirectory(type).listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)")) {
                    images.add(file);
                }
            }
        }
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, images));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageItem> picked = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    if (list.isItemChecked(i)) {
                        ImageItem item = new ImageItem();
                        item.path = images.get(i).getPath();
                        picked.add(item);
                    }
                }
                setResult(1004, new Intent().putExtra("extra_result_items", picked));
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
