// Stand-in for the engine client: a user name with a password, or a token.
package net.nxn.JXDK;

public class UserAuthentification {

    String userName;
    String password;
    String token;

    public UserAuthentification(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public static UserAuthentification fromAuthenticationToken(String token) {
        UserAuthentification auth = new UserAuthentification(null, null);
        auth.token = token;
        return auth;
    }

    public String getUserName() {
        return userName;
    }
}
