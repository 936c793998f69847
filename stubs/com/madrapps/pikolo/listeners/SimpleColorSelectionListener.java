// Replacement for com.madrapps:pikolo, which no registry serves.
package com.madrapps.pikolo.listeners;

public class SimpleColorSelectionListener {
    public void onColorSelected(int color) {
    }
}
