/*
 * Callback receiving the list position of the server row whose check changed.
 */
package app.evdalin.update;

public interface SpinnerItemCheckListener {
    void onCheckChange(int position);
}
