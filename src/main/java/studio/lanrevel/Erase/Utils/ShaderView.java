package studio.lanrevel.Erase.Utils;

import android.content.Context;
import android.view.View;

// SKELETON: to be written (issue 4).
public class ShaderView extends View {
    public ShaderView(Context context) { super(context); }
}
