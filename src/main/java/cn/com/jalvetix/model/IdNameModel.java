/*
 * Pairs an id with its display name and holds no logic.
 */
package cn.com.jalvetix.model;

/** A row of a name search list (hospitals and the like). */
public class IdNameModel {
    public String id;
    public String name;
}
