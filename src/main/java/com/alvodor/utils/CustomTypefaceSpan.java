/*
 * Applies a given Typeface to text for both drawing and measuring, so layout widths match what is
 * drawn. applyTypeface imitates any bold or italic style that the previous typeface had and the
 * new one lacks.
 */
package com.alvodor.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String _family, Typeface _typeface) {
        super(_family);
        typeface = _typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    private static void applyTypeface(Paint _paint, Typeface _typeface) {
        Typeface old = _paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // Style bits present before but missing from the new face. Example: old BOLD_ITALIC (3)
        // and new ITALIC (2) give 3 & ~2 = 1, so only bold is faked.
        int fake = oldStyle & ~_typeface.getStyle();

        if((fake & Typeface.BOLD) != 0) {
            _paint.setFakeBoldText(true);
        }
        if((fake & Typeface.ITALIC) != 0) {
            _paint.setTextSkewX(-0.25f);
        }

        _paint.setTypeface(_typeface);
    }
}
