/*
 * A plain data holder for one purchasable item. Only index is set at construction; getProduct then
 * copies name2 and price2 from the platform's lists, and other public fields are left for channel
 * code to fill. toString lists every field.
 */
package com.bradeza.paysdk;

public class Product {
    public String date;
    public String description;
    public String extraData;
    public String id;
    public boolean isQuery;
    public String name;
    public String name2;
    public String order;
    public String orderType;
    public String price;
    public String price2;
    public String tradeId;
    /**
     * Position in the platform's product name and price arrays.
     */
    public int index;

    public Product(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "Product [index=" + this.index + ", id=" + this.id + ", tradeId=" + this.tradeId + ", name=" + this.name + ", price=" + this.price + ", order=" + this.order + ", description=" + this.description + ", extraData=" + this.extraData + ", orderType=" + this.orderType + ", date=" + this.date + ", isQuery=" + this.isQuery + ", name2=" + this.name2 + ", price2=" + this.price2 + "]";
    }
}
