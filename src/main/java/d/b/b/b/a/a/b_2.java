package d.b.b.b.a.a;

import com.google.android.gms.common.api.Api;

public final class b_2 {
    private static final Api.ClientKey<d.b.b.b.d.c.b_2> a = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<d.b.b.b.d.c.b_2, c_2> b = new e_2();
    /**
     * This Api pairs builder b with key a. The key's client type must match the type the builder
     * returns.
     */
    public static final Api<c_2> c = new Api<>("Auth.PROXY_API",
            b_2.b, b_2.a);
    public static final d.b.b.b.a.a.d.a_2 d = new d.b.b.b.d.c.e_2();
}
