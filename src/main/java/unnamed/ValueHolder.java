/*
 * Stores a type code and a value, and as a SettingsListener returns the stored value for any
 * context, whatever its type.
 */
package unnamed;

public final class ValueHolder implements SettingsListener {

    public ValueHolder(int type, Object value) {
      this.type = type;
      this.value = value;
   }

    /**
     * Always returns the held value.
     */
    @Override
   public final Object getValue(ComponentContext context) {
      int type = this.type;
      Object result = this.value;

      return result;
   }
   public final int type;
   public final Object value;
}
