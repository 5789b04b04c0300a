/*
 * Encodes a rollout assignment into a DataEncoderContext as four named fields: rolloutVariant,
 * parameterKey, parameterValue and templateVersion. One shared INSTANCE is exposed, and the
 * FieldDescriptor constants supply the name under which each value is added.
 */
package unnamed;

import java.io.IOException;

public final class RolloutAssignmentEncoder implements ObjectEncoder {
  public static final RolloutAssignmentEncoder INSTANCE = new RolloutAssignmentEncoder();
  public static final FieldDescriptor ROLLOUT_VARIANT_KEY =
    FieldDescriptor.of("rolloutVariant");
  public static final FieldDescriptor PARAMETER_KEY =
    FieldDescriptor.of("parameterKey");
  public static final FieldDescriptor PARAMETER_VALUE =
    FieldDescriptor.of("parameterValue");
  public static final FieldDescriptor TEMPLATE_VERSION =
    FieldDescriptor.of("templateVersion");

  @Override
  public final void encode(Object value, Object context)
    throws IOException {
    // Both arguments are cast without any check. The value must be a RolloutAssignmentImpl and the
    // context a DataEncoderContext, or a ClassCastException is thrown.
    RolloutAssignment assignment = (RolloutAssignment) value;
    DataEncoderContext ctx = (DataEncoderContext) context;
    RolloutBase rolloutVariant = ((RolloutAssignmentImpl) assignment).rolloutVariant;
    ctx.add(ROLLOUT_VARIANT_KEY, rolloutVariant);
    RolloutAssignmentImpl impl = (RolloutAssignmentImpl) assignment;
    ctx.add(PARAMETER_KEY, impl.parameterKey);
    ctx.add(PARAMETER_VALUE, impl.parameterValue);
    ctx.add(TEMPLATE_VERSION, impl.templateVersion);
  }
}
