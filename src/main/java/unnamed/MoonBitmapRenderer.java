package unnamed;

public class MoonBitmapRenderer {
}
