/*
 * Plain holder of one list row, shared by the disease, gene, phenotype and literature lists.
 */
package cn.com.jalvetix.model;

/**
 * One row of a knowledge list (disease, gene, phenotype or literature).
 */
public class KnowledgeGeneModel {

    public String id;
    public String name;
    public String englishName;
    public String code;
}
