/*
 * Holds a private LiveData message set to a fixed string at construction.
 */
package com.solsaria.com.ui.users;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class UsersViewModel extends ViewModel {

    private MutableLiveData<String> message;

    public UsersViewModel() {
        message = new MutableLiveData<>();
        message.setValue("This is users fragment");
    }

}
