package studio.lanrevel.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

// SKELETON: to be written (issue 5).
public class StickerView extends View {
    public interface OperationListener {
        void onDeleteClick();
        void onEdit(StickerView stickerView);
        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) { super(context); }
    public void setImageResource(int resId) { }
    public void setBitmap(Bitmap bitmap) { }
    public void setOperationListener(OperationListener listener) { }
    public void setInEdit(boolean inEdit) { }
}
