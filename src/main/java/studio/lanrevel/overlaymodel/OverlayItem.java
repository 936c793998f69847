/*
 * An immutable pair of drawable resource ids, fixed in the constructor and only read afterwards
 * through its two getters.
 */
package studio.lanrevel.overlaymodel;

/** One overlay: the thumbnail shown in the list and the picture laid over the frame. */
public class OverlayItem {
    private final int thumbId;
    private final int drawableId;

    public OverlayItem(int thumbId, int drawableId) {
        this.thumbId = thumbId;
        this.drawableId = drawableId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
