/*
 * Replacement for the OoOAlertDialog library, which no registry here serves: the callback of one
 * of the dialog's buttons.
 */
package br.com.joinersa.oooalertdialog;

public interface OnClickListener {
    void onClick();
}
