package studio.lanrevel.Newtextdemo;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Shader;

// SKELETON: to be written (issue 6).
public class GradientManager {
    public GradientManager(Context context, Point size) { }
    public Shader getRandomLinearGradient() { return null; }
    public Shader getRandomRadialGradient() { return null; }
    public Shader getRandomSweepGradient() { return null; }
}
