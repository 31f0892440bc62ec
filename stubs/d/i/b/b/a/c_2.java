package d.i.b.b.a;

/**
 * Stand-in for the ads SDK's AdRequest under its shrunk name, with its builder a (d() builds). It
 * holds nothing: no request leaves the stand-in.
 */
public class c_2 {
    public static class a {
        public c_2 d() {
            return new c_2();
        }
    }
}
