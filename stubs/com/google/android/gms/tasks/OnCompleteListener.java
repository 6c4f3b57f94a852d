// Stand-in for the Play services OnCompleteListener (not served here): called with the finished task.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
