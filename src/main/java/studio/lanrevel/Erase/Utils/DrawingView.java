package studio.lanrevel.Erase.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

// SKELETON: to be written (issue 4).
public class DrawingView extends View {
    public ProgressDialog pd;

    public interface UndoRedoListener {
        void enableUndo(boolean enable, int count);
        void enableRedo(boolean enable, int count);
    }

    public interface ActionListener {
        void onActionCompleted(int action);
        void onAction(int action);
    }

    public DrawingView(Context context) { super(context); }
    public void setImageBitmap(Bitmap bitmap) { }
    public void enableTouchClear(boolean enable) { }
    public void setMODE(int mode) { }
    public void setShaderView(ShaderView shaderView) { }
    public void setUndoRedoListener(UndoRedoListener listener) { }
    public void setActionListener(ActionListener listener) { }
    public void undoChange() { }
    public void redoChange() { }
    public Bitmap getFinalBitmap() { return null; }
    public void enableInsideCut(boolean enable) { }
    public boolean isRectBrushEnable() { return false; }
    public void enableRectBrush(boolean enable) { }
    public int getOffset() { return 0; }
    public void setOffset(int offset) { }
    public void setRadius(int radius) { }
    public void setThreshold(int threshold) { }
    public void updateThreshHold() { }
    public void updateOnScale(float scale) { }
}
