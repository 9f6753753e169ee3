/*
 * verifyToken is a public field while expiredIn sits behind a getter and setter; both come from
 * the same answer.
 */
package cn.com.jalvetix.model;

/**
 * Verify token and SMS code answer: the token for the code request, and the code's lifetime in
 * seconds.
 */
public class RegisterCodeModel {

    public String verifyToken;
    /**
     * Seconds, held as an int, so it reads 0 when absent.
     */
    private int expiredIn;

    public int getExpiredIn() {
        return expiredIn;
    }

    public void setExpiredIn(int expiredIn) {
        this.expiredIn = expiredIn;
    }
}
