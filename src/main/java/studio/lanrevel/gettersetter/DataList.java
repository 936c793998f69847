/*
 * Holds one int id behind a getter and setter; it is 0 until set.
 */
package studio.lanrevel.gettersetter;

/** One background entry: the drawable id of its thumbnail. */
public class DataList {
    private int img_id;

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }
}
