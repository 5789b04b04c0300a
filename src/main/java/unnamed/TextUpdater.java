/*
 * Puts the name of a chosen object into one of the dialog's two text fields. The value arrives
 * either through the androidx Observer or through the ValueConsumer2 interface. Types 0 and 2
 * write editObj1, while type 1 and every other type write editObj2. Integers up to 10 become names
 * through ViewUtils.getPlanetName, AsteroidCalculator values supply their own name field, and
 * anything else is ignored.
 */
package unnamed;

public final class TextUpdater implements ValueConsumer2, androidx.lifecycle.Observer<Object> {

    public final int type;
    public final AngularDistanceDialogFragment dialog;

    public TextUpdater(final AngularDistanceDialogFragment dialog, final int type) {
        this.type = type;
        this.dialog = dialog;
    }

    /**
     * Observer callback that forwards to accept, so both routes update the same field.
     */
    @Override
    public final void onChanged(final Object o) {
        accept(o);
    }

    // Small integers select a built-in object; otherwise the value carries its own name
    @Override
    public final void accept(final Object o) {
        AsteroidCalculator asteroidCalculator;
        switch (this.type) {
            case 0: {
                if ((o instanceof Integer)) {
                    final Integer n = (Integer)o;
                    // Only values up to 10 are looked up: 12 skips setText and reaches the closing
                    // break with the field unchanged, while negative values still pass this test.
                    if (n <= 10) {
                        this.dialog.editObj1.setText(ViewUtils.getPlanetName(this.dialog.requireContext(), n));
                        break;
                    }
                } else if (o instanceof AsteroidCalculator) {
                    asteroidCalculator = (AsteroidCalculator)o;
                    this.dialog.editObj1.setText(asteroidCalculator.name);
                    break;
                }
                break;
            }
            case 1: {
                if ((o instanceof Integer)) {
                    final Integer n = (Integer)o;
                    if (n <= 10) {
                        this.dialog.editObj2.setText(ViewUtils.getPlanetName(this.dialog.requireContext(), n));
                        break;
                    }
                } else if (o instanceof AsteroidCalculator) {
                    asteroidCalculator = (AsteroidCalculator)o;
                    this.dialog.editObj2.setText(asteroidCalculator.name);
                    break;
                }
                break;
            }
            case 2: {
                if ((o instanceof Integer)) {
                    final Integer n = (Integer)o;
                    if (n <= 10) {
                        this.dialog.editObj1.setText(ViewUtils.getPlanetName(this.dialog.requireContext(), n));
                        break;
                    }
                } else if (o instanceof AsteroidCalculator) {
                    asteroidCalculator = (AsteroidCalculator)o;
                    this.dialog.editObj1.setText(asteroidCalculator.name);
                    break;
                }
                break;
            }
            // Covers type 3 and any type beyond it; as the switch's last branch it needs no
            // breaks.
            default: {
                if (o instanceof Integer) {
                    final Integer n = (Integer)o;
                    if (n <= 10) {
                        this.dialog.editObj2.setText(ViewUtils.getPlanetName(this.dialog.requireContext(), n));
                    }
                }
                else if (o instanceof AsteroidCalculator) {
                    asteroidCalculator = (AsteroidCalculator)o;
                    this.dialog.editObj2.setText(asteroidCalculator.name);
                }
            }
        }
    }
}
