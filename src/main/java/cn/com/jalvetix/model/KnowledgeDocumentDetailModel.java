/*
 * Plain holder of a literature entry and its reported findings; each finding joins one gene
 * variant to one disease, so a gene reported with two diseases needs two rows.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * A literature entry's detail and the gene variants / diseases it reports.
 */
public class KnowledgeDocumentDetailModel {

    public String id;
    public String name;
    public String author;
    public String journal;
    public String publishDate;
    public String summary;
    public List<ReportGeneAndDisease> reportGeneAndDisease;

    /**
     * Flat row that links a variant's gene and a disease by their ids and names; nothing here
     * checks that the pair matches.
     */
    public static class ReportGeneAndDisease {
        public String geneId;
        public String geneSymbol;
        public String locus;
        public String referBase;
        public String mutationBase;
        public String aminoAcid;
        public String ribotide;
        public String vfs;
        public String diseaseId;
        public String diseaseName;
    }
}
