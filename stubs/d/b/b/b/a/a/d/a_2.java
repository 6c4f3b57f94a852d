// Stand-in for the auth proxy API interface (Play services, not served here): no members are called.
package d.b.b.b.a.a.d;

public interface a_2 {
}
