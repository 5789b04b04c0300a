package unnamed;

import android.widget.Button;

/**
 * Shows a donation product's price on its button: the label kept in the button's tag, then the
 * price (kind 7, the donation screen).
 */
public final class ButtonPriceRunnable implements Runnable {
    public final Button button;
    public final int kind;
    public final String price;

    public ButtonPriceRunnable(Button button, int kind, String price) {
        this.button = button;
        this.kind = kind;
        this.price = price;
    }

    @Override
    public void run() {
        Object label = button.getTag();
        String text = label != null ? label.toString() : button.getText().toString();
        if (price != null && !price.isEmpty()) {
            text = text + " " + price;
        }
        button.setText(text);
    }
}
