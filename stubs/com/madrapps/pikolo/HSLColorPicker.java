// Replacement for com.madrapps:pikolo, which no registry serves: the same colour wheel as the
// colorpicker replacement, reporting each pick to a SimpleColorSelectionListener.
package com.madrapps.pikolo;

import android.content.Context;
import android.util.AttributeSet;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.madrapps.pikolo.listeners.SimpleColorSelectionListener;

public class HSLColorPicker extends ColorPickerView {
    public HSLColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only picks are forwarded; unlike pikolo, selection start and end callbacks never fire.
     */
    public void setColorSelectionListener(final SimpleColorSelectionListener listener) {
        setOnColorSelectedListener(new OnColorSelectedListener() {
            public void onColorSelected(int selectedColor) {
                listener.onColorSelected(selectedColor);
            }
        });
    }
}
