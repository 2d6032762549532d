/*
 * Holds the address list answer as a list of nested AddressBean entries, each a flat set of fields
 * written and read through paired accessors. AddressBean is Serializable and the outer holder is
 * not, so one address on its own can be placed in a Bundle or Intent extra.
 */
package com.lorretia.zjz.bean.address;

import java.io.Serializable;
import java.util.List;

/**
 * The user's delivery addresses from address/list. isDefault 1 marks the default address.
 */
public class AddressListBean {
    /**
     * Stays null until a list is set, so callers have to check it before iterating.
     */
    private List<AddressBean> data;

    public List<AddressBean> getData() {
        return data;
    }

    public void setData(List<AddressBean> data) {
        this.data = data;
    }

    /**
     * Static, so an entry holds no hidden reference to an AddressListBean; a non-static inner
     * class would drag the non-serializable outer object into serialisation and make it fail.
     */
    public static class AddressBean implements Serializable {
        private int id;
        private String name;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String detailedAddress;
        /**
         * An int flag rather than a boolean: only 1 marks the default, and the starting value 0
         * does not equal 1, so a new entry reads as not default.
         */
        private int isDefault;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getDetailedAddress() {
            return detailedAddress;
        }

        public void setDetailedAddress(String detailedAddress) {
            this.detailedAddress = detailedAddress;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }
    }
}
