/*
 * Read-only model of the addable-products reply, with the error string and a list of products.
 * Each product carries a name, a description and an image reference.
 */
package link.qiwu.home.bean;

import java.util.List;

/**
 * Products that can be added: {"error":"ok","products":[...]}.
 */
public class SelectDeviceBean {
    private String error;
    /**
     * This stays null when the reply carries no products key, because nothing else assigns it.
     */
    private List<ProductsBean> products;

    public String getError() {
        return error;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public static class ProductsBean {
        private String name;
        private String description;
        private String image;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }
    }
}
