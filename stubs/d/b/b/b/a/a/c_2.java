// Stand-in for the auth proxy options (Play services, not served here): carries nothing.
package d.b.b.b.a.a;

public final class c_2 {
}
