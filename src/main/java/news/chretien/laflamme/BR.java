/*
 * Data-binding id table whose only entry, _all, is zero.
 */
package news.chretien.laflamme;

public class BR {
    public static final int _all = 0;
}
