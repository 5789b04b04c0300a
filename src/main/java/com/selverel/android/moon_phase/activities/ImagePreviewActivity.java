/*
 * Shows one drawable, passed as the "imageResId" extra, in an image view whose clicks go to
 * ViewClickListener(3, this).
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.selverel.android.moon_phase.R;

import unnamed.ViewClickListener;

public class ImagePreviewActivity extends Activity {

    public static final int DEFAULT_ZERO = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        ImageView imageView = findViewById(R.id.ivPreviewImage);
        imageView.setClickable(true);
        imageView.setOnClickListener(new ViewClickListener(3, this));

        Bundle arguments = this.getIntent().getExtras();
        if (arguments != null) {
            int imageResId = arguments.getInt("imageResId", DEFAULT_ZERO);
            // A missing extra or missing bundle gives 0, which leaves the image view without an
            // image.
            if (imageResId != 0) {
                imageView.setImageResource(imageResId);
            }
        }
    }
}
