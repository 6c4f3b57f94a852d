// Stand-in for the Facebook FacebookCallback (not served here): the outcome of a Facebook login.
package com.facebook;

public interface FacebookCallback<R> {
    void onSuccess(R result);

    void onCancel();

    void onError(FacebookException error);
}
