/*
 * Builds new LinearGradient, RadialGradient or SweepGradient shaders sized to the Point given at
 * construction, each with two to four random opaque colours. The context argument is not kept, and
 * every call draws fresh colours from the shared Random.
 */
package studio.lanrevel.Newtextdemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import java.util.Random;

/**
 * Random gradients in random colours that span a view of the given size.
 */
public class GradientManager {
    private Point size;
    private Random random = new Random();

    public GradientManager(Context context, Point size) {
        this.size = size;
    }

    // Two to four opaque colours spread evenly along the gradient.
    private int[] randomColors() {
        // nextInt(3) gives 0 to 2, so each array holds 2 to 4 colours.
        int[] colors = new int[2 + random.nextInt(3)];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }
        return colors;
    }

    public Shader getRandomLinearGradient() {
        // Runs corner to corner, from the top-left or from the bottom-left.
        if (random.nextBoolean()) {
            // Null positions spread the colours evenly; MIRROR reflects the gradient beyond its
            // ends.
            return new LinearGradient(0, 0, size.x, size.y, randomColors(), null, Shader.TileMode.MIRROR);
        }
        return new LinearGradient(0, size.y, size.x, 0, randomColors(), null, Shader.TileMode.MIRROR);
    }

    public Shader getRandomRadialGradient() {
        // The radius is half the longer side, e.g. 400 x 300 gives 200, so the circle reaches the
        // edges along the longer side.
        return new RadialGradient(size.x / 2f, size.y / 2f, Math.max(size.x, size.y) / 2f,
                randomColors(), null, Shader.TileMode.MIRROR);
    }

    public Shader getRandomSweepGradient() {
        return new SweepGradient(size.x / 2f, size.y / 2f, randomColors(), null);
    }
}
