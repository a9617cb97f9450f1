package com.solranor.im.components;

/**
 * Told which button closed an AlertDialogBuilder dialog: 0 for the positive button, 1 for the
 * negative one (or a dialog that could not be shown). The screens implement it under several
 * method names; onButtonClick hands the button on to each of them.
 */
public interface AlertDialogListener {

    default void onButtonClick(int which) {
        onConfirm(which);
        onDialogButton(which);
        onAlertClick(which);
        onDialogAction(which);
        onDialogClick(which);
        onQuitConfirmed(which);
        if (which == 0) {
            onPositiveClick(which);
        }
    }

    default void onConfirm(int which) {
    }

    default void onDialogButton(int which) {
    }

    default void onAlertClick(int which) {
    }

    default void onDialogAction(int which) {
    }

    default void onDialogClick(int which) {
    }

    default void onQuitConfirmed(int which) {
    }

    /** Called for the positive button only. */
    default void onPositiveClick(int which) {
    }
}
