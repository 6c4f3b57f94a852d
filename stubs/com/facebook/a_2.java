// Stand-in for the Facebook AccessToken (not served here): holds the token string.
package com.facebook;

public class a_2 {
    private final String token;

    public a_2(String token) {
        this.token = token;
    }

    /** getToken */
    public String j() {
        return token;
    }
}
