/*
 * A bean with private fields and plain getters and setters, plus two nested beans: one for the
 * company block and one for each contact row. No value is checked or copied.
 */
package cn.com.jalvetix.model;

import java.util.List;

/**
 * The company's contact data and the user's business contacts.
 */
public class BusinessContactModel {
    private CompanyBean company;
    private List<BusinessInfoBean> businessInfo;

    /**
     * Null until set, e.g. when the company block is absent.
     */
    public CompanyBean getCompany() {
        return company;
    }

    public void setCompany(CompanyBean company) {
        this.company = company;
    }

    /**
     * Returns the stored list itself, so changes made through it reach this model.
     */
    public List<BusinessInfoBean> getBusinessInfo() {
        return businessInfo;
    }

    /**
     * Keeps the given list as it is.
     */
    public void setBusinessInfo(List<BusinessInfoBean> businessInfo) {
        this.businessInfo = businessInfo;
    }

    /**
     * The company contact block: name, QQ account, service phone and download address, all
     * strings.
     */
    public static class CompanyBean {
        private String companyName;
        private String businessQq;
        private String customerServicePhone;
        private String downloadUrl;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getBusinessQq() {
            return businessQq;
        }

        public void setBusinessQq(String businessQq) {
            this.businessQq = businessQq;
        }

        public String getCustomerServicePhone() {
            return customerServicePhone;
        }

        public void setCustomerServicePhone(String customerServicePhone) {
            this.customerServicePhone = customerServicePhone;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        /**
         * Stored as given; no format check is made.
         */
        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }

    /**
     * One contact: name, role and phone. roleType is text, not a number.
     */
    public static class BusinessInfoBean {
        private String name;
        private String roleType;
        private String phoneNum;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRoleType() {
            return roleType;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }
    }
}
