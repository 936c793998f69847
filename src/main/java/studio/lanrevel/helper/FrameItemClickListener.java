/*
 * Callback that receives an image id and the clicked item's position.
 */
package studio.lanrevel.helper;

public interface FrameItemClickListener {
    void onframeItemClick(int imageId, int pos);
}
