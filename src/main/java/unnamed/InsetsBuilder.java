package unnamed;

public class InsetsBuilder extends InsetsBuilderBase {
    public InsetsBuilder() {
    }

    public InsetsBuilder(WindowInsetsCompat insets) {
        super(insets);
    }

    /**
     * Applies insets with a specified type.
     *
     * @param type          the insets type.
     * @param insetsToApply the insets to apply.
     */
    @Override
    public void applyInsets(int type, Insets insetsToApply) {
        // The library type constant is converted to the platform type before it reaches the
        // platform builder.
        platformBuilder.setInsets(InsetsTypeMapper.toPlatformType(type), insetsToApply.e());
    }
}
