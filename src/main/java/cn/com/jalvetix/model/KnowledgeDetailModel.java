/*
 * Plain holder for one disease or phenotype entry; all four related lists hold KnowledgeListModel,
 * which is Serializable, so each list can go into a Bundle whole.
 */
package cn.com.jalvetix.model;

import java.util.ArrayList;

/**
 * A disease's or a phenotype's detail and its related entries (ArrayLists, since they travel in
 * Bundles).
 */
public class KnowledgeDetailModel {

    public String id;
    public String name;
    public String englishName;
    public String code;
    public String description;
    public ArrayList<KnowledgeListModel> relatedDisease;
    public ArrayList<KnowledgeListModel> relatedGene;
    public ArrayList<KnowledgeListModel> relatedPhenotype;
    public ArrayList<KnowledgeListModel> document;
}
