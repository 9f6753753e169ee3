/*
 * Plain holder for a gene entry: identity and location text, exon and intron counts, one count per
 * variant class, and related lists whose element types are Serializable so the lists fit a Bundle.
 */
package cn.com.jalvetix.model;

import java.util.ArrayList;

/**
 * A gene's detail: names, location, variant counts and its related diseases, literature and
 * products (ArrayLists, since they travel in Bundles).
 */
public class KnowledgeGeneDetailModel {

    public String code;
    public String symbol;
    public String name;
    public String alias;
    public String exomeNo;
    public String chromosomalLocation;
    public int exonCount;
    public int intronCount;
    /**
     * Per-class variant counts are ints, so a class the source leaves out stays 0 and cannot be
     * told apart from a real zero.
     */
    public int missenseNonsense;
    public int splicing;
    public int regulatory;
    public int smallDeletions;
    public int smallInsertions;
    public int smallIndels;
    public int grossDeletions;
    public int grossInsertionsDuplications;
    public int complexRearrangements;
    public int repeatVariations;
    public int publicTotal;
    public ArrayList<KnowledgeListModel> relatedDisease;
    public ArrayList<KnowledgeListModel> document;
    public ArrayList<ProductModel> relatedProduct;
}
