// Replacement for com.github.QuadFlask:colorpicker, which no registry serves.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
