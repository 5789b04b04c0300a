package unnamed;

public class MoonImageRenderer {
}
