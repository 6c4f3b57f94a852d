// Stand-in for WifiUtils' scan results listener (the name is this stand-in's own: the caller only
// passes a lambda). It receives the scan results on the main thread.
package d.d.b.r;

import android.net.wifi.ScanResult;

import java.util.List;

public interface a {
    void a(List<ScanResult> scanResults);
}
