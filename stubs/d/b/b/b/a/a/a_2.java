// Stand-in for the auth API holder (Play services, not served here): only its options type a_3.
package d.b.b.b.a.a;

public final class a_2 {
    public static class a_3 {
    }
}
