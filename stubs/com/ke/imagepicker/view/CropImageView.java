// Replaces the image picker's crop view (outside library): only its frame shapes are used here.
package com.ke.imagepicker.view;

import android.content.Context;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }

    public CropImageView(Context context) {
        super(context);
    }
}
