/*
 * Holds the signed-in user's id and numeric role behind getters and setters; role is an int, so it
 * reads 0 until set.
 */
package cn.com.jalvetix.model;

/**
 * The logged-in user, from the body's info of login, activation, reset and password change.
 */
public class LoginModel {

    private String userId;
    private int role;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
