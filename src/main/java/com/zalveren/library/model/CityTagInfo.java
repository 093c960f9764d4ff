/*
 * Groups four lookup lists, for industries, interests, locations and tags, each built from small
 * nested beans with String ids and labels. Any list that was never set reads as null rather than
 * empty, so callers iterating them must check first. InterestBeanX adds a level of nesting: it
 * pairs an inner InterestBean with an itype string. LocationBean pairs one province with a list of
 * city names. IndustryBean implements Serializable, while the outer class and the other nested
 * beans do not.
 */
package com.zalveren.library.model;

import java.io.Serializable;
import java.util.List;

public class CityTagInfo {

    private List<IndustryBean> industry;
    private List<InterestBeanX> interest;
    private List<LocationBean> location;
    private List<TagsBean> tags;

    public List<IndustryBean> getIndustry() {
        return industry;
    }

    public void setIndustry(List<IndustryBean> industry) {
        this.industry = industry;
    }

    public List<InterestBeanX> getInterest() {
        return interest;
    }

    public void setInterest(List<InterestBeanX> interest) {
        this.interest = interest;
    }

    public List<LocationBean> getLocation() {
        return location;
    }

    public void setLocation(List<LocationBean> location) {
        this.location = location;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    /**
     * Only this nested bean implements Serializable. An IndustryBean can therefore be passed alone
     * where Java serialization is needed, but a CityTagInfo as a whole cannot.
     */
    public static class IndustryBean implements Serializable{

        private String ind_id;
        private String industry;

        public String getInd_id() {
            return ind_id;
        }

        public void setInd_id(String ind_id) {
            this.ind_id = ind_id;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }
    }

    /**
     * Each entry wraps one InterestBean together with an itype string. Reaching the interest text
     * therefore takes two calls, getInterest().getInterest(), and the inner bean may be null.
     */
    public static class InterestBeanX {

        private InterestBean interest;
        private String itype;

        public InterestBean getInterest() {
            return interest;
        }

        public void setInterest(InterestBean interest) {
            this.interest = interest;
        }

        public String getItype() {
            return itype;
        }

        public void setItype(String itype) {
            this.itype = itype;
        }

        public static class InterestBean {

            private String i_id;
            private String interest;

            public String getI_id() {
                return i_id;
            }

            public void setI_id(String i_id) {
                this.i_id = i_id;
            }

            public String getInterest() {
                return interest;
            }

            public void setInterest(String interest) {
                this.interest = interest;
            }
        }
    }

    /**
     * One province maps to a list of city names. The city list is stored and returned by
     * reference, and it is null when never set.
     */
    public static class LocationBean {

        private String province;
        private List<String> city;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public List<String> getCity() {
            return city;
        }

        public void setCity(List<String> city) {
            this.city = city;
        }
    }

    /**
     * Holds a tag id and its label text as Strings, returned as stored with no decoding.
     */
    public static class TagsBean {

        private String l_id;
        private String labels;

        public String getL_id() {
            return l_id;
        }

        public void setL_id(String l_id) {
            this.l_id = l_id;
        }

        public String getLabels() {
            return labels;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }
    }
}
