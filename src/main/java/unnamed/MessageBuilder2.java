/*
 * Edits a message copy-on-write over an immutable default. The constructor rejects a mutable
 * default and starts from a fresh mutable instance. buildPartial freezes the working instance in
 * place through its registered schema and returns it. ensureMutable swaps a frozen instance for a
 * new mutable one merged from it. build adds an initialization check and throws
 * MissingFieldsException when that check fails.
 */
package unnamed;

public abstract class MessageBuilder2 implements Cloneable {
  public final Message2 defaultInstance;

  public Message2 instance;

  public MessageBuilder2(Message2 defaultInstance) {
    this.defaultInstance = defaultInstance;
    if (defaultInstance.isMutable()) {
      ConstantsAndHelpers.throwIllegalArgumentMessage("Default instance must be immutable.");
      throw null;
    }
    this.instance = defaultInstance.newMutableInstance();
  }

  public final Message2 build() {
    Message2 message2 = buildPartial();
    if (Message2.isInitialized(message2, true))
      return message2;
    throw new MissingFieldsException();
  }

  public final Message2 buildPartial() {
    boolean bool = this.instance.isMutable();
    Message2 message2 = this.instance;
    if (bool) {
      SchemaRegistry schemaRegistry = SchemaRegistry.INSTANCE;
      schemaRegistry.schemaFor(message2.getClass()).makeImmutable(message2);
      message2.markImmutable();
      message2 = this.instance;
    }
    return message2;
  }

  public final void ensureMutable() {
    Message2 message2 = this.instance;
    if (!message2.isMutable()) {
      Message2 message1 = this.defaultInstance.newMutableInstance();
      message2 = this.instance;
      SchemaRegistry schemaRegistry = SchemaRegistry.INSTANCE;
      schemaRegistry.schemaFor(message1.getClass()).mergeFrom(message1, message2);
      this.instance = message1;
    }
  }

  public final Object clone() {
    MessageBuilder2 messageBuilder2 = (MessageBuilder2)this.defaultInstance.dynamicMethod(5);
    // The copy shares the frozen instance with this builder, so a later ensureMutable in either
    // one copies it before any change.
    messageBuilder2.instance = buildPartial();
    return messageBuilder2;
  }
}
