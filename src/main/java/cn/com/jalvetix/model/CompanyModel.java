/*
 * Plain public fields; area is a list of id strings, read by position.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * A hospital or company found by name: area holds its province, city and district ids.
 */
public class CompanyModel {
    public String id;
    public String name;
    public String detailAddress;
    public List<String> area;
}
