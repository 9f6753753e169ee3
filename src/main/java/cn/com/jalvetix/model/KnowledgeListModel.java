/*
 * Plain Serializable holder of a related entry, so a list of them can be put in a Bundle.
 */
package cn.com.jalvetix.model;

import java.io.Serializable;

/**
 * A related knowledge entry (disease, literature, gene or phenotype) with an optional relevance
 * score.
 */
public class KnowledgeListModel implements Serializable {

    public String id;
    public String name;
    /**
     * Integer rather than int, so an entry with no score can stay null and be told apart from a
     * score of 0.
     */
    public Integer score;
}
