package unnamed;

/**
 * Told by ReclickableTabHost when the already-current tab is selected again.
 */
public interface OnReClickListener {
    void onReClick(int index);
}
