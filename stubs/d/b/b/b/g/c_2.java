// Stand-in for the Play services OnCompleteListener (not served here): called with the finished task.
package d.b.b.b.g;

import com.google.android.gms.tasks.Task;

public interface c_2<T> {
    void a(Task<T> task);
}
