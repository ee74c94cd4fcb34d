package toolkit.android.widget.overlay.dialog;

/** Told when the user answers a dialog. */
public interface DialogCallback {
    void onResult();
}
