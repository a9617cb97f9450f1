/*
 * Stand-in for q.rorbin:badgeview (not served): the badge interface and its drag listener, with the
 * members the app calls.
 */
package q.rorbin.badgeview;

public interface Badge {

    interface OnDragStateChangedListener {
    }
}
