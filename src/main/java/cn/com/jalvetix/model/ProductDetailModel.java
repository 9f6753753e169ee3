/*
 * Bean of a product's detail with private fields behind plain getters and setters, so a mapper
 * that uses either accessors or fields can fill it. The list getters return the stored lists
 * themselves, so changing a returned list changes this product. DiseaseBean follows the same
 * pattern for each disease the product tests for.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * A product's detail: prices in cents, testing methods and sample types as name lists, and the
 * diseases the product tests for.
 */
public class ProductDetailModel {

    private String id;
    private String testingType;
    private String name;
    private String description;
    /**
     * Cents as an int, so 129900 stands for 1299.00.
     */
    private int price;
    private String testingSubtypeName;
    /**
     * Number of genes tested; stays 0 if the source gives none.
     */
    private int testingGeneCount;
    /**
     * Method names rather than ids, so they are shown as they are.
     */
    private List<String> testingMethod;
    /**
     * Kept as text, so no unit or range is checked here.
     */
    private String testingDuration;
    private List<String> sampleType;
    private List<DiseaseBean> disease;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTestingType() {
        return testingType;
    }

    public void setTestingType(String testingType) {
        this.testingType = testingType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getTestingSubtypeName() {
        return testingSubtypeName;
    }

    public void setTestingSubtypeName(String testingSubtypeName) {
        this.testingSubtypeName = testingSubtypeName;
    }

    public int getTestingGeneCount() {
        return testingGeneCount;
    }

    public void setTestingGeneCount(int testingGeneCount) {
        this.testingGeneCount = testingGeneCount;
    }

    /**
     * Returns the stored list, not a copy, and null until a list is set.
     */
    public List<String> getTestingMethod() {
        return testingMethod;
    }

    public void setTestingMethod(List<String> testingMethod) {
        this.testingMethod = testingMethod;
    }

    public String getTestingDuration() {
        return testingDuration;
    }

    public void setTestingDuration(String testingDuration) {
        this.testingDuration = testingDuration;
    }

    /**
     * Same as the methods list: the stored list itself, or null before setSampleType.
     */
    public List<String> getSampleType() {
        return sampleType;
    }

    public void setSampleType(List<String> sampleType) {
        this.sampleType = sampleType;
    }

    /**
     * Returns the stored list, which stays null until setDisease is called.
     */
    public List<DiseaseBean> getDisease() {
        return disease;
    }

    public void setDisease(List<DiseaseBean> disease) {
        this.disease = disease;
    }

    /**
     * One tested disease: its id, display name, English name and code, each behind a getter and
     * setter.
     */
    public static class DiseaseBean {
        private String id;
        private String name;
        private String nameEn;
        private String code;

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

        public String getNameEn() {
            return nameEn;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
