package com.solsaria.com.ui.users;

import androidx.lifecycle.q;
import androidx.lifecycle.x;

/**
 * Sets message to a fixed string when created.
 */
public class UsersViewModel extends x {

    private q<String> message;

    public UsersViewModel() {
        message = new q<>();
        message.b("This is users fragment");
    }

}
