package studio.lanrevel.helper;

public interface FrameItemClickListener {
    void onframeItemClick(int position, int pos);
}
