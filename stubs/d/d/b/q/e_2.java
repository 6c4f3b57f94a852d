// Stand-in for WifiUtils' connection success listener (d.d.b.q.e_2).
package d.d.b.q;

public interface e_2 {
    void a(boolean isSuccess);
}
