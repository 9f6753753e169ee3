/*
 * Declares no members; implementing it adds nothing callable.
 */
package cn.com.jalvetix.interf;

public interface ISetTitle {
}
