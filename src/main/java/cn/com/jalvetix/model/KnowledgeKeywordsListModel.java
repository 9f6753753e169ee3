/*
 * Wraps a single suggested keyword text, one object per suggestion.
 */
package cn.com.jalvetix.model;

/**
 * One search suggestion.
 */
public class KnowledgeKeywordsListModel {

    public String keyword;
}
