/*
 * Builder with setters that each call copyOnWrite before writing into the built OptionsMessage
 * through its static setters.
 */
package unnamed;

public final class OptionSetter extends MessageBuilder {
    public OptionSetter(AuthCredential authCredential) {
        super(authCredential);
    }

    public final void setEnabled(boolean enabled) {
        // Must come before the write so the change lands in this builder's own instance.
        copyOnWrite();
        OptionsMessage.setEnabled((OptionsMessage) this.instance, enabled);
    }

    public final void setIndex(int index) {
        copyOnWrite();
        OptionsMessage.setIndex((OptionsMessage) this.instance, index);
    }
}
