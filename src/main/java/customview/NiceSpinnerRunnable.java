/*
 * Opens the spinner's drop-down when run, so callers can defer the opening by posting it.
 */
package customview;

class NiceSpinnerRunnable implements Runnable {
    final NiceSpinner spinner;

    NiceSpinnerRunnable(NiceSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void run() {
        spinner.showDropDown();
    }
}
