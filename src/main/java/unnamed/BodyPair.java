package unnamed;

/** Two bodies searched together for a mutual conjunction. */
public final class BodyPair {
    public AbstractBodyModel first;
    public AbstractBodyModel second;
}
