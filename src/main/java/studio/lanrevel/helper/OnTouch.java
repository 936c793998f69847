/*
 * A one-method callback through which an implementer is asked to remove a border.
 */
package studio.lanrevel.helper;

public interface OnTouch {
    void removeBorder();
}
