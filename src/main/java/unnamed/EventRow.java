package unnamed;

/** One year of the equinox and solstice list: its four events, each a time and a type 1..4. */
public class EventRow {
    public MoonNode marchEquinox;
    public MoonNode juneSolstice;
    public MoonNode septemberEquinox;
    public MoonNode decemberSolstice;
}
