/*
 * A plain holder for one int id behind a getter and setter; it starts at 0.
 */
package studio.lanrevel.gettersetter;

/** One sticker entry: the drawable id of the sticker. */
public class CrownDataList {
    private int crown_id;

    public int getCrown_id() {
        return crown_id;
    }

    public void setCrown_id(int crown_id) {
        this.crown_id = crown_id;
    }
}
