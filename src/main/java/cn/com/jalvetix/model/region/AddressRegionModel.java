/*
 * Recursive node whose children hold the next level down, province to city to district. A walker
 * must stop where children is null or empty, because nothing here fills the list.
 */
package cn.com.jalvetix.model.region;

import java.util.List;

/**
 * One province, city or district of the backend's region tree.
 */
public class AddressRegionModel {

    private String id;
    private String name;
    private List<AddressRegionModel> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AddressRegionModel> getChildren() {
        return children;
    }

    public void setChildren(List<AddressRegionModel> children) {
        this.children = children;
    }
}
