/*
 * Callback that receives one int id for a clicked item.
 */
package studio.lanrevel.helper;

public interface CrownItemClickListener {
    void onCrownItemClick(int img_id);
}
