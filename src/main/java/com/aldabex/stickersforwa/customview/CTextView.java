package com.aldabex.stickersforwa.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.aldabex.stickersforwa.R;

/**
 * Font attributes are read from the XML layout and applied once, during inflation.
 */
public class CTextView extends AppCompatTextView {


    public CTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(context, attrs);
    }


    /**
     * read font attributes from xml and delegate
     */
    private void applyFontAttributes(Context context, AttributeSet attrs) {
        //read font attributes from xml
        TypedArray refTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CTextView);
        // Null when the layout does not set fontPath, and then the default typeface stays.
        String fontName = refTypedArray.getString(R.styleable.CTextView_fontPath);

        //delegate
        if (fontName != null) {
            setFontStyle(fontName);
        }

        // Recycle only after the string has been read; the TypedArray must not be used afterwards.
        refTypedArray.recycle();
    }


    /**
     * loads the typeface from the given asset path, skipped in edit mode
     */
    public void setFontStyle(String fontPath) {
        // The layout preview cannot load app assets.
        if (!isInEditMode()) {
            // fontPath is relative to the assets folder; a missing file makes createFromAsset
            // throw.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
        }
    }
}
