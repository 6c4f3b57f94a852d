// Stand-in for the auth proxy API implementation (Play services, not served here): empty.
package d.b.b.b.d.c;

public final class e_2 implements d.b.b.b.a.a.d.a_2 {
}
