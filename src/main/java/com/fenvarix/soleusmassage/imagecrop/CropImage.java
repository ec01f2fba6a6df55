/*
 * onCreate decodes the file, takes the largest centred crop of the requested aspect, shows it and
 * keeps it in cropped. Save overwrites the source file with that crop as JPEG at quality 90;
 * Cancel leaves the file untouched. The same path comes in and goes out, so the caller reads the
 * result from the place where it wrote the input.
 */
package com.fenvarix.soleusmassage.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fenvarix.soleusmassage.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at "image-path" to the largest centred region of aspect "aspectX":"aspectY".
 * Save writes the crop back to that path and returns it as "image-path"; Cancel returns
 * RESULT_CANCELED.
 */
public class CropImage extends Activity {
    private String imagePath;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);

        imagePath = getIntent().getStringExtra("image-path");
        // Both default to 1, which gives a square crop when the caller sets no aspect.
        int aspectX = getIntent().getIntExtra("aspectX", 1);
        int aspectY = getIntent().getIntExtra("aspectY", 1);

        Bitmap source = BitmapFactory.decodeFile(imagePath);
        // Width is the smaller of the full width and the width a full-height crop would need;
        // multiplying before dividing keeps the integer maths exact enough. For a 300x300 image at
        // 3:2, min(300, 300*3/2 = 450) = 300, and height = 300*2/3 = 200. For a 200x400 image,
        // min(200, 600) = 200, and height = 400/3 = 133, rounded down.
        int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
        int height = width * aspectY / aspectX;
        // Half the leftover space on each axis centres the crop: for 300x300 cut to 300x200, x = 0
        // and y = 50.
        cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(cropped);

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void save() {
        try {
            FileOutputStream output = new FileOutputStream(imagePath);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, output);
            output.close();
            // The result repeats the input path, where the crop now lives.
            setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
        } catch (IOException e) {
            Log.e("CropImage", "cannot save the crop", e);
            // On a write failure the caller sees a cancel; finish below runs in both cases.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
