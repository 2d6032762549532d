package com.lorretia.zjz.bean.express;

import java.util.List;

/**
 * The express types from address/express/list. An express type's id is the expressType that
 * order/print/price and photo/print/submit take; price is its fee as shown.
 */
public class ExpressListBean {
    private List<ExpressBean> data;

    public List<ExpressBean> getData() {
        return data;
    }

    public void setData(List<ExpressBean> data) {
        this.data = data;
    }

    public static class ExpressBean {
        private int id;
        private String name;
        private String price;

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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
